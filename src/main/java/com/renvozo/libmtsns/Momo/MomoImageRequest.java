package com.renvozo.libmtsns.Momo;

/** Shares to Momo: image. */
public class MomoImageRequest extends MomoShareRequest {

    @Override
    public int getActionCode() {
        return 6001;
    }
}
