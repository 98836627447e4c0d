/*
 * Shows the guide view only while a flag in the "word" shared preferences is unset. The view is
 * hidden when it reports its tips dismissed or when a caller asks.
 */
package com.renvozo.airvid.edit.word;

import android.content.SharedPreferences;
import android.view.View;

import com.renvozo.airvid.widget.GuideViewGroup;

/** The word screen's user guide: shown the first time the text list opens, hidden on any edit. */
class GuideController {
    private static final String KEY_SHOWN = "word_guide_shown";
    private final GuideViewGroup guideView;

    GuideController(GuideViewGroup guideView) {
        this.guideView = guideView;
        guideView.setOnDismissTipsListener(new GuideViewGroup.OnDismissTipsListener() {
            @Override
            public void onDismissTips() {
                hideGuide();
            }
        });
    }

    void showGuide() {
        SharedPreferences preferences = guideView.getContext().getSharedPreferences("word", 0);
        if (!preferences.getBoolean(KEY_SHOWN, false)) {
            // The flag is written before the guide is shown, so later calls never show it again,
            // even if the guide is never dismissed.
            preferences.edit().putBoolean(KEY_SHOWN, true).apply();
            guideView.setVisibility(View.VISIBLE);
        }
    }

    void hideGuide() {
        guideView.setVisibility(View.GONE);
    }
}
