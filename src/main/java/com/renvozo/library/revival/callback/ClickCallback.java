package com.renvozo.library.revival.callback;

/** Told when the ad in a slot is tapped. */
public interface ClickCallback {
    void onClick(String spaceId);
}
