package com.renvozo.libmtsns.framwork.i;

/** A request to a platform (a share, a user lookup); its listener hears how it went. */
public abstract class SnsAction {

    public SnsResult listener;

    public abstract int getActionCode();
}
