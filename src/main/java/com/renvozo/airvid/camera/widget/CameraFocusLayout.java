/*
 * Shows an animated focus ring on a camera preview at the point that was tapped, implementing the
 * FocusIndicator callbacks. initView has to run before any callback: it inflates the ring, adds it
 * centred in this layout and resizes this layout to twice the ring drawable's scaled size.
 * setFocusPosition records whether success should be shown and moves the layout using margins.
 * onFocusStart then hides the ring or replays its show animation. onFocusSuccess and onFocusFail
 * play the hide animation and reset the ring 500 ms later on a shared Handler, whose pending
 * callbacks are dropped on restart or cancel.
 */
package com.renvozo.airvid.camera.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.airvid.R;
import com.renvozo.camera.ui.FocusIndicator;
import com.renvozo.camera.util.MathUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DeviceUtils;

public class CameraFocusLayout extends RelativeLayout implements FocusIndicator {

    private Handler handler = new Handler();
    private View focusView;
    private ImageView outerView;
    private ImageView innerView;
    /**
     * Set by setFocusPosition; when false, onFocusStart keeps the ring hidden and onFocusSuccess
     * does nothing, while onFocusFail still runs the hide sequence.
     */
    private boolean focusSuccess;

    public CameraFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraFocusLayout(Context context) {
        super(context);
    }

    public void initView(Context context) {
        // Inflated without a parent so it can be added below with LayoutParams built from the
        // drawable size.
        focusView = LayoutInflater.from(context).inflate(R.layout.widget_camera_focus, null);
        outerView = (ImageView) focusView.findViewById(R.id.imgView_outer);
        innerView = (ImageView) focusView.findViewById(R.id.imgView_inner);
        focusView.setVisibility(GONE);

        Drawable drawable = getResources().getDrawable(R.drawable.focus_outer);
        if (drawable != null) {
            float density = DeviceUtils.getDensityValue();
            // The drawable's intrinsic size is multiplied by the density value; for example, a
            // 40x40 drawable at density 2.0 gives an 80x80 ring inside a 160x160 layout.
            int w = (int) (drawable.getIntrinsicWidth() * density);
            int h = (int) (drawable.getIntrinsicHeight() * density);
            LayoutParams params = new LayoutParams(w, h);
            params.addRule(CENTER_IN_PARENT);
            addView(focusView, params);

            // This view's own params are cast to RelativeLayout.LayoutParams, so it must already
            // be attached to a RelativeLayout parent when initView runs.
            params = (LayoutParams) getLayoutParams();
            params.width = w * 2;
            params.height = h * 2;
            setLayoutParams(params);
        }
    }

    @Override
    public void onFocusStart() {
        if (!focusSuccess) {
            focusView.setVisibility(GONE);
        } else {
            // Pending delayed resets from an earlier hide are removed so they cannot hide the ring
            // partway through this new animation.
            handler.removeCallbacksAndMessages(null);
            showFocusAnimation();
        }
    }

    @Override
    public void onFocusSuccess() {
        if (!focusSuccess) {
            return;
        }
        hideAfterDelay();
    }

    @Override
    public void onFocusFail() {
        hideAfterDelay();
    }

    @Override
    public void cancelFocus() {
        handler.removeCallbacksAndMessages(null);
        resetFocus();
    }

    public void showFocusAnimation() {
        focusView.setVisibility(VISIBLE);
        outerView.clearAnimation();
        innerView.clearAnimation();
        innerView.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getApplication(), R.anim.focus_inner_visible));
        outerView.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getApplication(), R.anim.focus_outer_visible));
    }

    public void hideFocusAnimation() {
        outerView.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getApplication(), R.anim.focus_outer_gone));
        innerView.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getApplication(), R.anim.focus_inner_gone));
    }

    public void resetFocus() {
        // The null checks let cancelFocus and the delayed reset run before initView has created
        // the views.
        if (outerView != null) {
            outerView.clearAnimation();
        }
        if (innerView != null) {
            innerView.clearAnimation();
        }
        if (focusView != null) {
            focusView.setVisibility(GONE);
        }
    }

    private void hideAfterDelay() {
        hideFocusAnimation();

        // resetFocus clears the animations and sets the ring to GONE 500 ms after the hide
        // animations start; cancelFocus or a successful onFocusStart removes this pending
        // callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetFocus();
            }
        }, 500);
    }

    @Override
    public void setFocusPosition(float x, float y, int width, int height, boolean focusSuccess) {
        this.focusSuccess = focusSuccess;
        LayoutParams params = (LayoutParams) getLayoutParams();
        // Left and top margins centre the layout on (x, y), clamped between minus half its size
        // and the given width or height. Example: a 160 px layout tapped at x = 50 in a 1080 px
        // area gives left = clamp(-30, -80, 1080) = -30.
        int left = MathUtils.clamp((int) (x - getWidth() / 2), -getWidth() / 2, width);
        int top = MathUtils.clamp((int) (y - getHeight() / 2), -getHeight() / 2, height);
        int right = 0;
        int bottom = 0;
        // When the layout would extend past the right or bottom edge, the overflow becomes a
        // negative margin; at x = 1050 with the same sizes, right = 1080 - 1130 = -50.
        if (x + getWidth() / 2 > width) {
            right = (int) (width - (x + getWidth() / 2));
        }
        if (y + getHeight() / 2 > height) {
            bottom = (int) (height - (y + getHeight() / 2));
        }
        params.setMargins(left, top, right, bottom);
        // Removing CENTER_IN_PARENT lets the margins set the position, and requestLayout applies
        // the change.
        params.getRules()[CENTER_IN_PARENT] = 0;
        requestLayout();
    }

    @Override
    public void resetFocusPosition() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        // Restores centring and zero margins without requesting a layout, so the change appears on
        // the next layout pass.
        params.getRules()[CENTER_IN_PARENT] = TRUE;
        params.setMargins(0, 0, 0, 0);
    }
}
