package com.renvozo.airvid.share;

/** One button of the older share screen: where it shares to and its label. */
public class ShareTarget {
    private final ShareConstant constant;
    private final int labelRes;

    public ShareTarget(ShareConstant constant, int labelRes) {
        this.constant = constant;
        this.labelRes = labelRes;
    }

    public ShareConstant getConstant() {
        return constant;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
