package com.renvozo.library.ui.display;

import android.content.res.Resources;

/** dp to px with the system display density. */
public class DensityUtil {
    public static float dpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return (int) (dpToPxFloat(dp) + 0.5f);
    }
}
