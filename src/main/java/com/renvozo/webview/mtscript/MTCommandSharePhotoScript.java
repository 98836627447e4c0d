package com.renvozo.webview.mtscript;

/** A page's share-photo command. No page of this program sends it, so there is nothing to release. */
public final class MTCommandSharePhotoScript {

    private MTCommandSharePhotoScript() {
    }

    public static void release() {
    }
}
