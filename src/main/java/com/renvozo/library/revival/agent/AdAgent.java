package com.renvozo.library.revival.agent;

import com.renvozo.library.revival.MtRevivalLayout;
import com.renvozo.library.revival.callback.DefaultUICallback;
import com.renvozo.library.revival.util.Logger;

/**
 * The agent that fills a revival layout with the ads of its space. The ad service is not rebuilt
 * here: it has no ads, so a refresh tells the layout's default UI callback that the app's own view
 * keeps the slot.
 */
public class AdAgent {
    public static final int NO_AD = -1;

    private final MtRevivalLayout layout;
    private boolean needImgCacheBeforeShow;

    public AdAgent(MtRevivalLayout layout) {
        this.layout = layout;
    }

    public void refresh(String reason) {
        Logger.log("AdAgent", "no ad service for space " + layout.getSpaceId());
        DefaultUICallback callback = layout.getDefaultUICallback();
        if (callback != null) {
            callback.onDefaultUI(layout.getSpaceId(), NO_AD, "no ad", 0, 0);
        }
    }

    public void setNeedImgCacheBeforeShow(boolean needImgCacheBeforeShow) {
        this.needImgCacheBeforeShow = needImgCacheBeforeShow;
    }

    public void release() {
        layout.removeAllViews();
    }
}
