package com.renvozo.libmtsns.Line;

import com.renvozo.libmtsns.framwork.i.SnsAction;

/** Hands one local image to the installed Line app. */
public class LineShareRequest extends SnsAction {
    public String imagePath;
    public String uninstallTip;
    public boolean showUninstallToast;

    @Override
    public int getActionCode() {
        return 8001;
    }
}
