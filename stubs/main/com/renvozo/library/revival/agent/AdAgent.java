package com.renvozo.library.revival.agent;

import com.renvozo.library.revival.MtRevivalLayout;
import com.renvozo.library.revival.callback.DefaultUICallback;

/**
 * Stand-in for the ad agent behind an ad slot (an ad service, not rebuilt here): it has no ads,
 * so each refresh tells the slot's default UI callback that the app's own view keeps the slot.
 */
public class AdAgent {
    public static final int NO_AD = -1;
    private final MtRevivalLayout layout;

    public AdAgent(MtRevivalLayout layout) {
        this.layout = layout;
    }

    public void refresh(String spaceId) {
        DefaultUICallback callback = layout.getDefaultUICallback();
        if (callback != null) {
            callback.a(layout.getSpaceId(), NO_AD, "no ad", 0, 0);
        }
    }

    public void release() {
    }

    public void setNeedImgCacheBeforeShow(boolean needImgCacheBeforeShow) {
    }
}
