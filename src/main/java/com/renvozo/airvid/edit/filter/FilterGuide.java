/*
 * The seen state lives in the app_settings preferences under one key and is read on each show
 * call. A null guide view makes show do nothing.
 */
package com.renvozo.airvid.edit.filter;

import android.view.View;

import com.renvozo.airvid.utils.sp.SPConfig;
import com.renvozo.airvid.widget.GuideViewGroup;
import com.renvozo.library.application.BaseApplication;

/** The filter screen's one-time hint: shown on the first visit, gone at the first touch. */
class FilterGuide {
    private static final String KEY_SHOWN = "filter_guide_shown";
    private final GuideViewGroup guideView;

    FilterGuide(GuideViewGroup guideView) {
        this.guideView = guideView;
    }

    void show() {
        if (guideView == null) {
            return;
        }
        final SPConfig settings = new SPConfig(BaseApplication.getApplication(), "app_settings");
        // When the hint was already seen, the view is hidden explicitly and no dismiss listener is
        // attached.
        if (settings.getBoolean(KEY_SHOWN, false)) {
            guideView.setVisibility(View.GONE);
            return;
        }
        guideView.setVisibility(View.VISIBLE);
        guideView.setOnDismissTipsListener(new GuideViewGroup.OnDismissTipsListener() {
            @Override
            public void onDismissTips() {
                // The listener is attached only on the path that made the hint visible, so it
                // hides the view and records the flag without checking visibility first.
                guideView.setVisibility(View.GONE);
                settings.putBoolean(KEY_SHOWN, true);
            }
        });
    }
}
