/*
 * Shows one of two one-time hints in the shared guide view, with the text for either the range bar
 * or the time spinner. Each hint has its own flag in the "app_settings" preferences, and that flag
 * is written when the hint is dismissed. After that, the hint is not shown again.
 */
package com.renvozo.airvid.edit.subtitle;

import android.view.View;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.utils.sp.SPConfig;
import com.renvozo.airvid.widget.GuideViewGroup;
import com.renvozo.library.application.BaseApplication;

/**
 * The subtitle screen's one-time hints, for the time range bar and for the time spinner: each
 * shows on its first use and goes at the first touch.
 */
class GuideHelper {
    private final GuideViewGroup guideView;

    GuideHelper(GuideViewGroup guideView) {
        this.guideView = guideView;
    }

    void showRangeBarGuide() {
        show("subtitle_guide_range_bar", R.string.subtitle_guide_range_bar);
    }

    void showTimeSpinnerGuide() {
        show("subtitle_guide_time_spinner", R.string.subtitle_guide_time_spinner);
    }

    private void show(final String key, int text) {
        final SPConfig settings = new SPConfig(BaseApplication.getApplication(), "app_settings");
        // Does nothing when there is no guide view, when a hint is already showing, or when the
        // flag is set. A second hint asked for while one is visible is dropped, not queued.
        if (guideView == null || guideView.getVisibility() == View.VISIBLE || settings.getBoolean(key, false)) {
            return;
        }
        ((TextView) guideView.findViewById(R.id.tv_subtitle_guide)).setText(text);
        guideView.setVisibility(View.VISIBLE);
        guideView.setOnDismissTipsListener(new GuideViewGroup.OnDismissTipsListener() {
            @Override
            public void onDismissTips() {
                guideView.setVisibility(View.GONE);
                // The flag is written only here, on dismissal. A hint that is never dismissed
                // shows again on its next use.
                settings.putBoolean(key, true);
            }
        });
    }
}
