package com.renvozo.airvid.edit.cutting.edit.view;

import android.view.View;

import com.renvozo.airvid.utils.sp.SPConfig;
import com.renvozo.airvid.widget.GuideViewGroup;
import com.renvozo.library.application.BaseApplication;

/** The cutting screen's one-time hint (hold a clip to drag it): shown once, gone at the first touch. */
public class CuttingUserGuide {
    private static final String KEY_SHOWN = "cutting_guide_shown";
    private final GuideViewGroup guideView;
    private final SPConfig settings = new SPConfig(BaseApplication.getApplication(), "app_settings");

    public CuttingUserGuide(GuideViewGroup guideView) {
        this.guideView = guideView;
    }

    /** Shows the hint unless it was seen before. */
    public void show() {
        if (!settings.getBoolean(KEY_SHOWN, false)) {
            guideView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        guideView.setVisibility(View.GONE);
    }

    /** The first touch on the screen puts the shown hint away for good. */
    public void prepare() {
        guideView.setOnDismissTipsListener(new GuideViewGroup.OnDismissTipsListener() {
            @Override
            public void onDismissTips() {
                if (guideView.getVisibility() == View.VISIBLE) {
                    hide();
                    settings.putBoolean(KEY_SHOWN, true);
                }
            }
        });
    }
}
