package com.renvozo.libmtsns.Momo;

/** Shares to Momo: text. */
public class MomoTextRequest extends MomoShareRequest {
    public String text;

    @Override
    public int getActionCode() {
        return 6002;
    }
}
