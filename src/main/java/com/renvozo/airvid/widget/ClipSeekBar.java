/*
 * A SeekBar that draws short vertical lines at given progress positions on top of its normal
 * drawing. Callers set the positions with setClipPoints and can restyle the line paint. onDraw
 * lets the SeekBar draw first, then drawClipLines maps each position to an x on the track. It
 * skips the two ends and any point under the thumb area.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.renvozo.airvid.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 略复杂的SeekBar，可用于标识传入的断点
 */
public class ClipSeekBar extends SeekBar {

    /**
     * 游标宽度的一半，用于判断断点是否与游标重叠
     */
    private int thumbWidth = 0;
    /**
     * Thumb widths in dp; setIsPinThumbType turns one of them into a half-width in pixels.
     */
    public static int pinThumbWidth = 6;
    public static int defaultThumbWidth  = 40;

    public ClipSeekBar(final Context context) {
        super(context);
        initPaint();
    }

    public ClipSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ClipSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * 画笔
     */
    private Paint clipPaint = null;

    private void initPaint() {
        clipPaint = new Paint();
        clipPaint.setColor(Color.WHITE);
        clipPaint.setStrokeWidth(4);
        clipPaint.setAntiAlias(true);
    }

    public void setIsPinThumbType(boolean isPinThumb) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);

        float scale = metrics.density;

        // The compound assignments truncate to int: at density 1.5 the pin width becomes 9 and
        // then 4, and the default becomes 60 and then 30. Before this is called thumbWidth is 0,
        // so only a point exactly 2px left of the thumb centre is hidden.
        thumbWidth = isPinThumb ? pinThumbWidth : defaultThumbWidth;
        thumbWidth *= scale;
        thumbWidth /= 2;
    }

    @Override
    synchronized protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        drawClipLines(canvas);
    }

    private void drawClipLines(Canvas canvas) {

        //不存在断点时，不画断点线
        if (getMax() <= 0 || ListUtils.isEmpty(clipPositions)) {
            return;
        }

        //计算有效进度条宽度
        float left = getPaddingLeft();
        float right = getPaddingRight();
        // Adds any extra padding offsets the view reports, so the track width excludes them.
        if (isPaddingOffsetRequired()) {
            left += getLeftPaddingOffset();
            right += getRightPaddingOffset();
        }
        float progressWidth = getWidth() - (left + right);
        // Pixels per progress unit: a 600px track with max 300 gives 2, so position 150 draws at
        // left + 300.
        float valuePerWidth = ((progressWidth * 1.0f) / getMax());
        for (Long position : clipPositions) {
            if (position != 0 && position != getMax()) {

                //1.断点为开头跟结尾不处理
                float start = left;
                float progress = start + getProgress() * valuePerWidth;
                float pos = start + position * valuePerWidth;
                // 断点与游标重叠时不做处理
                if (pos + 2 < progress - thumbWidth || pos + 2 > progress + thumbWidth) {
                    // Each line is as tall as the progress drawable's intrinsic height and centred
                    // vertically in the view.
                    float height = getProgressDrawable().getIntrinsicHeight() / 2f;
                    float y = getHeight() / 2f;

                    canvas.drawLine(pos, y - height, pos, y + height, clipPaint);
                }
            }
        }
    }

    //----------------------------------------------Clip Point--------------------------------------------------------

    /**
     * 存放所有断点
     */
    private List<Long> clipPositions;

    /**
     * The list is kept by reference, so later edits to it appear on the next redraw.
     */
    public void setClipPoints(List<Long> clipPositions) {
        this.clipPositions = clipPositions;
        invalidate();
    }

    public void setClipPoints(long[] clipPositions) {
        // A null array leaves the current points in place; clearClipPoints removes them.
        if (clipPositions == null) {
            return;
        } else {
            List<Long> positionList = new ArrayList<>();
            for (long pos : clipPositions) {
                positionList.add(pos);
            }
            setClipPoints(positionList);
        }
    }

    public void clearClipPoints() {
        clipPositions = null;
        invalidate();
    }

    public void setClipLineColor(int color) {
        clipPaint.setColor(color);
        invalidate();
    }

    public void setClipStrokeWidth(int width) {
        clipPaint.setStrokeWidth(width);
        invalidate();
    }

}
