package com.renvozo.airvid.edit.subtitle;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.renvozo.library.util.device.DeviceUtils;

/**
 * Tells the subtitle editor when the soft keyboard opens or closes: the content view's visible
 * frame is more than 100dp shorter than its root while it is open.
 */
class SubtitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SubtitleEditActivity activity;
    private final Rect visibleFrame = new Rect();
    private boolean keyboardVisible;

    SubtitleLayoutListener(SubtitleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.contentView.getWindowVisibleDisplayFrame(visibleFrame);
        int heightDiff = activity.contentView.getRootView().getHeight() - visibleFrame.height();
        boolean visible = heightDiff > DeviceUtils.dip2px(100.0f);
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            if (visible) {
                activity.onShowKeyboard();
            } else {
                activity.onHideKeyboard();
            }
        }
    }
}
