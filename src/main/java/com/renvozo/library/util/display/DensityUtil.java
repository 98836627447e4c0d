package com.renvozo.library.util.display;

import android.content.res.Resources;

/** dp to px with the system display density, as a float or rounded to an int. */
public class DensityUtil {
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPxInt(float dp) {
        return (int) (dpToPx(dp) + 0.5f);
    }
}
