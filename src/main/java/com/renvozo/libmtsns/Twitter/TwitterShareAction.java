package com.renvozo.libmtsns.Twitter;

import com.renvozo.libmtsns.framwork.i.SnsAction;

/** Posts a status with one image; with runInCurrentThread the upload runs on the caller's thread. */
public class TwitterShareAction extends SnsAction {
    public String imagePath;
    public String text;
    public boolean runInCurrentThread;

    @Override
    public int getActionCode() {
        return 7001;
    }
}
