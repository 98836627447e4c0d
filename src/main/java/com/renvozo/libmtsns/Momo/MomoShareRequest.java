package com.renvozo.libmtsns.Momo;

import com.renvozo.libmtsns.framwork.i.SnsAction;

/** What the Momo shares have in common: the tip when Momo is missing, and the thumbnail's size. */
public abstract class MomoShareRequest extends SnsAction {
    public String uninstallTip;
    public boolean showUninstallToast;
    public boolean toTimeline;
    public String imagePath;
    /** JPEG quality of the thumbnail, 0 to 100. */
    public int thumbQuality = 90;
    /** The largest thumbnail in bytes. */
    public int maxThumbSize = 32 * 1024;
}
