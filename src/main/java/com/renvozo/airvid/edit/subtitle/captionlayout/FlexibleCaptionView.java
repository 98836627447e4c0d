/*
 * A TextView that draws its own copy of a SubtitleCaptionInfo. Builder makes the copy and calls
 * showCaption, which turns the stored video-pixel text size into preview pixels and applies the
 * font, padding and bubble box. A drag adds the moved fraction of the parent's size to the
 * relative centre and requests layout from the parent, a CaptionLayout, which does the placing. A
 * touch that ends without dragging is sorted into a corner click or an inside click. applyBubble
 * pulls style from a subtitle entity, and createCaptionInfo reads the shown state back in video
 * pixels.
 */
package com.renvozo.airvid.edit.subtitle.captionlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.airvid.edit.subtitle.model.SubtitleStyleData;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.airvid.utils.FontUtils;
import com.renvozo.library.util.device.DeviceUtils;

/**
 * The caption of the subtitle being edited, over the preview: its text in its style, centred at
 * the caption's relative place in the CaptionLayout. A drag moves it; a tap in its top-left corner
 * is the delete button, in its top-right corner the auto-locate button, elsewhere inside it opens
 * the style.
 */
public class FlexibleCaptionView extends TextView {

    public interface OnCaptionClickListener {
        void onInsideClick(FlexibleCaptionView captionView);

        void onLeftTopClick(FlexibleCaptionView captionView);

        void onRightTopClick(FlexibleCaptionView captionView);
    }

    public interface OnCaptionTranslateListener {
        void onGestureStart(FlexibleCaptionView captionView);

        void onGestureEnd(FlexibleCaptionView captionView);
    }

    /** Builds a caption view from a caption, its text size (preview px) kept in a range. */
    public static class Builder {
        private final Context context;
        private SubtitleCaptionInfo captionInfo;
        private float minSize;
        private float maxSize;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setCaptionInfo(SubtitleCaptionInfo captionInfo) {
            this.captionInfo = captionInfo;
            return this;
        }

        public Builder setSizeRange(float min, float max) {
            minSize = min;
            maxSize = max;
            return this;
        }

        public FlexibleCaptionView build() {
            // Works on a copy, so drags change only the view's info until it is read back through
            // createCaptionInfo. clone makes a shallow copy, so bubbleInfo is the same object as
            // the caller's.
            FlexibleCaptionView view = new FlexibleCaptionView(context, captionInfo.copy(), minSize, maxSize);
            view.showCaption();
            return view;
        }
    }

    /**
     * A 20dp square at each top corner is the click zone. Half of this, 10dp, is also the distance
     * a finger must move before a drag starts.
     */
    private static final int CORNER = DeviceUtils.dip2px(20);
    private final SubtitleCaptionInfo captionInfo;
    private final float minSize;
    private final float maxSize;
    private OnCaptionClickListener clickListener;
    private OnCaptionTranslateListener translateListener;
    /**
     * When false, onTouchEvent returns false and the view takes no touches.
     */
    private boolean enable = true;
    private float downX;
    private float downY;
    private boolean dragging;

    private FlexibleCaptionView(Context context, SubtitleCaptionInfo captionInfo, float minSize, float maxSize) {
        super(context);
        this.captionInfo = captionInfo;
        this.minSize = minSize;
        this.maxSize = maxSize;
        setGravity(Gravity.CENTER);
    }

    private void showCaption() {
        setText(captionInfo.content);
        setTextColor(captionInfo.textColor);
        // Converts video pixels to preview pixels. If the output is 1080 wide and the surface 540,
        // the scale is 2, so a size of 60 shows at 30px. Clamping happens only when maxSize is
        // above 0: with a range of 20..40, a size of 50 becomes 40. With the Builder's default
        // range of 0, no clamping is done.
        float size = captionInfo.textSize / SubtitleCaptionInfo.videoToPreviewScale();
        if (maxSize > 0) {
            size = Math.max(minSize, Math.min(maxSize, size));
        }
        // A size of 0 or less keeps the TextView's current size.
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        // Without a typeface for the name, the current one stays.
        Typeface typeface = FontUtils.getTypeface(getContext(), captionInfo.fontName);
        if (typeface != null) {
            setTypeface(typeface);
        }
        // Padding is applied before showBubble, so a bubble's padding replaces it.
        setPadding(captionInfo.padding, captionInfo.padding, captionInfo.padding, captionInfo.padding);
        showBubble(captionInfo.bubbleInfo);
    }

    /** A bubble shows as a box behind the text (its art is the bubble material's). */
    private void showBubble(SubtitleStyleData bubbleInfo) {
        // Without a bubble, the background is cleared but the caption's padding stays.
        if (bubbleInfo == null) {
            setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        GradientDrawable box = new GradientDrawable();
        // Semi-transparent black fill with a 1dp outline in the bubble's text colour.
        box.setColor(0x99000000);
        box.setStroke(DeviceUtils.dip2px(1), bubbleInfo.textColor);
        setBackground(box);
        setPadding(bubbleInfo.padding, bubbleInfo.padding, bubbleInfo.padding, bubbleInfo.padding);
    }

    /** Shows the subtitle's text, colour and font in its bubble. */
    public void applyBubble(SubtitleEntity entity, SubtitleStyleData bubbleInfo) {
        // Takes only text, colour and font from the entity; text size, place and angle stay as
        // they are.
        captionInfo.content = entity.getContent();
        captionInfo.textColor = entity.getTextColor();
        captionInfo.fontName = entity.getFontName();
        captionInfo.fontPath = entity.getFontPath();
        captionInfo.bubbleInfo = bubbleInfo;
        showCaption();
    }

    public float getRelativeCenterX() {
        return captionInfo.relativeCenterX;
    }

    public float getRelativeCenterY() {
        return captionInfo.relativeCenterY;
    }

    /** The caption as it now shows, its sizes turned into video pixels by the given scale. */
    public SubtitleCaptionInfo createCaptionInfo(float videoToPreviewScale) {
        // Reads the live text, colour and size, multiplied by the scale. A 30px text with scale 2
        // gives 60. Width and height are taken only once the view is laid out; before that, the
        // copied values remain.
        SubtitleCaptionInfo info = captionInfo.copy();
        info.content = getText().toString();
        info.textColor = getCurrentTextColor();
        info.textSize = getTextSize() * videoToPreviewScale;
        if (getWidth() > 0) {
            info.width = (int) (getWidth() * videoToPreviewScale);
            info.height = (int) (getHeight() * videoToPreviewScale);
        }
        return info;
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    public void setTextTypeface(Typeface typeface) {
        setTypeface(typeface);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnCaptionClickListener(OnCaptionClickListener listener) {
        clickListener = listener;
    }

    public void setOnCaptionTranslateListener(OnCaptionTranslateListener listener) {
        translateListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // onGestureStart fires once per gesture, when the finger first gets more than 10dp
                // from the down point.
                if (!dragging && Math.hypot(dx, dy) > CORNER / 2F) {
                    dragging = true;
                    if (translateListener != null) {
                        translateListener.onGestureStart(this);
                    }
                }
                if (dragging && parent != null && parent.getWidth() > 0) {
                    // dx is the raw move since the last event, and the down point is reset each
                    // time, so each event adds only the new piece. A 50px move in a 1000px wide
                    // parent adds 0.05.
                    captionInfo.relativeCenterX += dx / parent.getWidth();
                    captionInfo.relativeCenterY += dy / parent.getHeight();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    parent.requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (translateListener != null) {
                        translateListener.onGestureEnd(this);
                    }
                } else if (clickListener != null) {
                    // Uses coordinates inside the view: the top-left 20dp square, then the
                    // top-right square, and anything else is an inside click.
                    if (event.getX() < CORNER && event.getY() < CORNER) {
                        clickListener.onLeftTopClick(this);
                    } else if (event.getX() > getWidth() - CORNER && event.getY() < CORNER) {
                        clickListener.onRightTopClick(this);
                    } else {
                        clickListener.onInsideClick(this);
                    }
                }
                return true;
            default:
                // Other actions are consumed; only ACTION_UP reports the end of a drag.
                return true;
        }
    }
}
