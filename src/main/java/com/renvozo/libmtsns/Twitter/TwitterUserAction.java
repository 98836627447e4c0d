package com.renvozo.libmtsns.Twitter;

import com.renvozo.libmtsns.framwork.i.SnsAction;

/** Asks for the signed-in user. */
public class TwitterUserAction extends SnsAction {
    @Override
    public int getActionCode() {
        return 7002;
    }
}
