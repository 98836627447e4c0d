package com.renvozo.camera.ui;

/** Shows where and whether the camera focuses. */
public interface FocusIndicator {
    void onFocusStart();

    void onFocusSuccess();

    void onFocusFail();

    void cancelFocus();

    void setFocusPosition(float x, float y, int width, int height, boolean focusSuccess);

    void resetFocusPosition();
}
