package com.renvozo.airvid.edit.timeline;

import android.view.View;

import com.renvozo.airvid.utils.sp.SPConfig;
import com.renvozo.airvid.widget.GuideViewGroup;

/** The timeline screen's tips over the clip pages: shown until the first touch, once per install. */
public class UserGuideHelper implements GuideViewGroup.OnDismissTipsListener {
    private static final String KEY_SHOWN = "timeline_guide_shown";
    private final GuideViewGroup guide;
    private final SPConfig settings;

    public UserGuideHelper(GuideViewGroup guide) {
        this.guide = guide;
        settings = new SPConfig(guide.getContext(), "guide");
        guide.setVisibility(settings.getBoolean(KEY_SHOWN, false) ? View.GONE : View.VISIBLE);
        guide.setOnDismissTipsListener(this);
    }

    /** Puts the tips over the pager, which stands centred on a screen of the given height. */
    public void updateLayout(int screenHeight, int pagerHeight) {
        guide.getLayoutParams().height = pagerHeight;
        guide.requestLayout();
    }

    @Override
    public void onDismissTips() {
        guide.setVisibility(View.GONE);
        settings.putBoolean(KEY_SHOWN, true);
    }
}
