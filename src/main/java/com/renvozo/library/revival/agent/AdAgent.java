package com.renvozo.library.revival.agent;

import com.renvozo.library.revival.MtRevivalLayout;
import com.renvozo.library.revival.util.Logger;

/**
 * The agent that fills a revival layout with the ads of its space. The ad service is not rebuilt
 * here: a refresh asks for nothing and the layout stays empty.
 */
public class AdAgent {

    private final MtRevivalLayout layout;
    private boolean needImgCacheBeforeShow;

    public AdAgent(MtRevivalLayout layout) {
        this.layout = layout;
    }

    public void refresh(String reason) {
        Logger.log("AdAgent", "no ad service for space " + layout.getSpaceId());
    }

    public void setNeedImgCacheBeforeShow(boolean needImgCacheBeforeShow) {
        this.needImgCacheBeforeShow = needImgCacheBeforeShow;
    }

    public void release() {
        layout.removeAllViews();
    }
}
