package com.renvozo.libmtsns.Twitter;

import com.renvozo.libmtsns.framwork.i.SnsAction;

/** Hands an image (and text) to the installed Twitter app. */
public class TwitterSSOShareAction extends SnsAction {
    public String imagePath;
    public String text;
    public String uninstallTips;
    public boolean showToast;

    @Override
    public int getActionCode() {
        return 7003;
    }
}
