package com.renvozo.libmtsns.Whatsapp;

import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.i.SnsAction;

/** Something to hand to the installed WhatsApp app: a text, an image or a video. */
public abstract class ShareContent extends SnsAction {
    public String imagePath;
    public String notInstalledTip;
    public boolean toastOnNotInstalled;

    public abstract boolean isValid();

    @Override
    public int getActionCode() {
        return 9001;
    }

    static boolean has(String s) {
        return !TextUtils.isEmpty(s);
    }
}
