package com.renvozo.library.revival.callback;

/** Told whether an ad slot has an ad to show (code 0) or leaves the slot to the app's own view. */
public interface DefaultUICallback {
    void onDefaultUI(String spaceId, int resultCode, String desc, int activatorWidth, int activatorHeight);
}
