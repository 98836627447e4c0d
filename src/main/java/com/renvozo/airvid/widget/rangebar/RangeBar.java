/*
 * Draws a horizontal bar of evenly spaced ticks with up to three draggable thumbs (left, right and
 * middle), a line joining the left and right thumbs, and an optional progress segment measured
 * from the left thumb. It keeps every thumb on a tick index. Layout in onSizeChanged and the init
 * helpers rebuild the Bar, Thumb and ConnectingLine objects from the view's size. Touch handlers
 * move thumbs in pixels and turn positions back into indices through the bar's nearest-tick
 * lookup. Index changes go to the range and middle listeners with a source code naming the reset
 * or thumb behind them. Whether the middle thumb is hidden decides which thumbs can be dragged and
 * which get the disabled look, and setters needing pixel geometry defer until the view has a size.
 */
package com.renvozo.airvid.widget.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renvozo.airvid.R;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;

/**
 * Each thumb position lives twice: as an integer tick index and as a pixel x on its Thumb. Most
 * paths update one and derive the other with a tick spacing of barLength / (tickCount - 1),
 * counted from the left margin.
 */
public class RangeBar extends View {

    /**
     * 默认的tick个数
     */
    private int tickCount = 3;
    /**
     * 默认的tick高度
     */
    private float tickHeight = 24f;
    /**
     * 默认的bar的粗细
     */
    private float barWeight = 2f;
    /**
     * 默认的bar的颜色
     */
    private int barColor = 0xFFCCCCCC;

    /**
     * 连接左右两个图标的线的粗细
     */
    private float connectingLineWeight = 4f;

    /**
     * 连接左右两个图标的线的颜色
     */
    private int connectingLineColor = 0xFF33B5E5;
    /**
     * 进度条颜色
     */
    private int progressLineColor = 0xFF0099CC;

    /**
     * bar的一般状态的图片资源文件
     */
    private int barImage = -1;

    /**
     * 左侧的thumb一般状态的图片资源文件
     */
    private int leftThumbImageNormal = R.drawable.seek_thumb_word_normal;
    /**
     * 左侧的thumb按下状态的图片资源文件
     */
    private int leftThumbImagePressed = R.drawable.seek_thumb_word_normal;
    /**
     * 左侧的thumb不可点击状态的图片资源文件
     */
    private int leftThumbImageDisable = R.drawable.seek_thumb_word_normal;

    /**
     * 右侧的thumb一般状态的图片资源文件
     */
    private int rightThumbImageNormal = R.drawable.seek_thumb_word_normal;
    /**
     * 右侧的thumb按下状态的图片资源文件
     */
    private int rightThumbImagePressed = R.drawable.seek_thumb_word_normal;
    /**
     * 右侧的thumb不可点击状态的图片资源文件
     */
    private int rightThumbImageDisable = R.drawable.seek_thumb_word_normal;

    /**
     * 中间的thumb一般状态的图片资源文件
     */
    private int middleThumbImageNormal = R.drawable.seek_thumb_word_normal;
    /**
     * 中间的thumb按下状态的图片资源文件
     */
    private int middleThumbImagePressed = R.drawable.seek_thumb_word_normal;
    /**
     * 中间的thumb不可点击状态的图片资源文件
     */
    private int middleThumbImageDisable = R.drawable.seek_thumb_word_normal;

    /**
     * thumb的半径
     */
    private float thumbRadius = -1;
    /**
     * thumb的一般状态的颜色
     */
    private int thumbColorNormal = 0xFFFFFFFF;
    /**
     * thumb的选中状态, 也就是点击状态的颜色
     */
    private int thumbColorPressed = 0xFFFFFFFF;

    /**
     * thumb的不可点击的状态颜色
     */
    private int thumbColorDisable = 0xFFFFFFFF;

    /**
     * tickCount是否应该由xml配置, 同来标记tickCount是否是第一次被设置
     */
    private boolean firstSetTickCount = true;

    /**
     * 空间的默认宽度(单位: 像素)
     */
    private int defaultWidth = 500;
    /**
     * 控制的默认高度(单位: 像素)
     */
    private int defaultHeight = 100;

    /**
     * 左侧bar上的点的index, 下同.
     */
    private int leftIndex = 0;
    /**
     * These start from tickCount's default of 3, so the range is indices 0 to 2 with the middle at
     * 1. This works because tickCount is declared above, and Java runs field initializers in
     * order.
     */
    private int rightIndex = tickCount - 1;
    private int middleIndex = (leftIndex + rightIndex) / 2;

    /**左右之间滑动间隔*/
    private float minSpace = 0;
    /**
     * This is the minimum left-to-right spacing in ticks, used by the index setters. minSpace
     * holds the same spacing in pixels for the touch paths, and setRealMinSpace sets both.
     */
    private int minSpaceIndex = 0;
    /**中间与左边，右边之间的滑动间隔*/
    private float minMiddleSpace = 0;
    /**
     * This is the tick form of the middle spacing, used by the index setters. minMiddleSpace is
     * its pixel form for touch handling, and setRealMinMiddleSpace sets both.
     */
    private int minMiddleSpaceIndex = 0;
    /**进度条的宽度*/
    private float progress;
    /**是否显示进度条*/
    private boolean progressVisible = true;
    /**是否支持选中*/
    private boolean checkThumbEnabled = false;
    /**左边还是右边设为选中*/
    private int checkedThumb = 0;

    /**开始触摸时是否有权力去触摸此区域*/
    private boolean touchAllowed = true;
    /**是否支持连接线的点击*/
    private boolean progressSeekEnabled = false;
    /**
     * It is true from a touch-down that lands strictly between the left and right thumbs, with
     * seeking on, until the matching release. While it is set, moves change the progress instead
     * of a thumb, and a cancel is handled like a release.
     */
    private boolean progressDragging = false;

    /**左侧的thumb不显现出来*/
    private boolean hideLeftThumb = false;
    /**右侧的thumb不显现出来*/
    private boolean hideRightThumb = false;
    /**中间的thumb不显现出来*/
    private boolean hideMiddleThumb = true;

    /**点击左右图标时的触摸区域范围*/
    private float thumbExpandArea = 0;
    /**尺寸确定之前设置的进度*/
    private int pendingProgress = 0;
    /**
     * setProgress sets this when the thumbs or their spacing are not ready. onSizeChanged then
     * applies pendingProgress once and clears the flag.
     */
    private Boolean hasPendingProgress = false;

    /**
     * rangeBar的bar
     */
    private Bar tickBar;
    /**
     * left seek thumb
     */
    private Thumb leftThumb;
    /**
     * right seek thumb
     */
    private Thumb rightThumb;

    /**
     * 中间的thumb
     */
    private Thumb middleThumb;

    /**
     * connectingLine
     */
    private ConnectingLine connectingLine;

    /**
     * 当处于激活状态的thumb
     */
    private Thumb activeThumb;

    /**
     * 左右图标变化监听器
     */
    private OnRangeBarChangeListener rangeListener;
    /**
     * 中间的thumb,左右seek bar变化监听器
     */
    private OnRangeBarMiddleChangeListener middleListener;
    /**
     * 触摸事件的监听器
     */
    private OnTouchRangeBarThumbListener touchListener;
    /**进度条拖动监听器*/
    private OnProgressChangeListener progressListener;
    /**平滑滑动的相关变量*/
    private int smoothLeftTarget;
    /**
     * Targets are tick indices. Steps are the index change per post: a tenth of the distance,
     * rounded down, so a distance of 25 moves 2 ticks each time.
     */
    private int smoothRightTarget;
    private int smoothLeftStep;
    private int smoothRightStep;
    /**
     * It is built with the no-argument constructor, so it posts to the looper of the thread that
     * created the view. Both smooth runnables reschedule themselves through it.
     */
    Handler handler = new Handler();
    /**
     * Each run moves leftIndex one step toward smoothLeftTarget and reposts until it lands,
     * clamping the last step so it never overshoots. From 30 toward 5 with step 2 it passes 28, 26
     * and so on down to 6, then clamps to 5. The range listener fires once, on arrival, with
     * source 1, and requestLayout follows. If leftThumb is not built yet, all thumbs are rebuilt
     * from the current indices instead.
     */
    private Runnable smoothLeftRunnable = new Runnable() {

        @Override
        public void run() {
            if (smoothLeftTarget < leftIndex) {
                leftIndex -= smoothLeftStep;
                if (leftIndex < smoothLeftTarget) {
                    leftIndex = smoothLeftTarget;
                }

                if (leftThumb == null) {
                    initThumbs();
                } else {
                    // Index to pixel: margin + index / (tickCount - 1) × barLength. The float cast
                    // avoids integer division.
                    leftThumb.setX(getMarginLeft() + (float) leftIndex / (tickCount - 1) * getBarLength());
                }
                invalidate();
                if (smoothLeftTarget < leftIndex) {
                    handler.post(this);
                } else {
                    if (rangeListener != null) {
                        rangeListener.onRangeChanged(RangeBar.this, leftIndex, rightIndex, 1);
                    }
                    requestLayout();
                }
            } else {
                leftIndex += smoothLeftStep;
                if (leftIndex > smoothLeftTarget) {
                    leftIndex = smoothLeftTarget;
                }

                if (leftThumb == null) {
                    initThumbs();
                } else {
                    leftThumb.setX(getMarginLeft() + (float) leftIndex / (tickCount - 1) * getBarLength());
                }
                invalidate();
                if (smoothLeftTarget > leftIndex) {
                    handler.post(this);
                } else {
                    if (rangeListener != null) {
                        rangeListener.onRangeChanged(RangeBar.this, leftIndex, rightIndex, 1);
                    }
                    requestLayout();
                }
            }
        }
    };

    /**
     * This mirrors the left runnable for rightIndex and reports source 2 on arrival. Each branch
     * clamps the index to the target after stepping, so the final post lands exactly on it.
     */
    private Runnable smoothRightRunnable = new Runnable() {

        @Override
        public void run() {
            if (smoothRightTarget < rightIndex) {
                rightIndex -= smoothRightStep;

                if (smoothRightTarget > rightIndex) {
                    rightIndex = smoothRightTarget;
                }

                if (rightThumb == null) {
                    initThumbs();
                } else {
                    rightThumb.setX(getMarginLeft() + (float) rightIndex / (tickCount - 1) * getBarLength());
                }
                invalidate();
                if (smoothRightTarget < rightIndex) {
                    handler.post(this);
                } else {
                    if (rangeListener != null) {
                        rangeListener.onRangeChanged(RangeBar.this, leftIndex, rightIndex, 2);
                    }
                    requestLayout();
                }
            } else {
                rightIndex += smoothRightStep;
                if (smoothRightTarget < rightIndex) {
                    rightIndex = smoothRightTarget;
                }

                if (rightThumb == null) {
                    initThumbs();
                } else {
                    rightThumb.setX(getMarginLeft() + (float) rightIndex / (tickCount - 1) * getBarLength());
                }
                invalidate();
                if (smoothRightTarget > rightIndex) {
                    handler.post(this);
                } else {
                    if (rangeListener != null) {
                        rangeListener.onRangeChanged(RangeBar.this, leftIndex, rightIndex, 2);
                    }
                    requestLayout();
                }
            }
        }
    };

    /**
     * 构造函数
     * @param context
     */
    public RangeBar(Context context) {
        // No XML attributes are read here, so every field keeps its declared default until a
        // setter changes it.
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before the first layout, and the bar and thumbs are only built
        // later, in onSizeChanged.
        applyAttributes(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    /**
     * Packs the superclass state, every configurable field and the three indices into a Bundle.
     * The key strings must match those read in onRestoreInstanceState. checkedThumb,
     * progressVisible, checkThumbEnabled, minSpaceIndex, minMiddleSpaceIndex and the listeners are
     * not stored, so they keep their current values on restore.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Debug.d("RangeBar", "onSaveInstanceState left:" + leftIndex + " right:" + rightIndex);
        Bundle bundle = new Bundle();

        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("TICK_COUNT", tickCount);
        bundle.putFloat("TICK_HEIGHT_DP", tickHeight);
        bundle.putFloat("BAR_WEIGHT", barWeight);
        bundle.putInt("BAR_COLOR", barColor);
        bundle.putFloat("CONNECTING_LINE_WEIGHT", connectingLineWeight);
        bundle.putInt("CONNECTING_LINE_COLOR", connectingLineColor);
        bundle.putInt("PROGRESS_LINE_COLOR", progressLineColor);
        bundle.putInt("LEFT_THUMB_IMAGE_NORMAL", leftThumbImageNormal);
        bundle.putInt("LEFT_THUMB_IMAGE_PRESSED", leftThumbImagePressed);
        bundle.putInt("LEFT_THUMB_IMAGE_DISABLE", leftThumbImageDisable);
        bundle.putInt("RIGHT_THUMB_IMAGE_NORMAL", rightThumbImageNormal);
        bundle.putInt("RIGHT_THUMB_IMAGE_PRESSED", rightThumbImagePressed);
        bundle.putInt("RIGHT_THUMB_IMAGE_DISABLE", rightThumbImageDisable);
        bundle.putInt("MIDDLE_THUMB_IMAGE_NORMAL", middleThumbImageNormal);
        bundle.putInt("MIDDLE_THUMB_IMAGE_PRESSED", middleThumbImagePressed);
        bundle.putInt("MIDDLE_THUMB_IMAGE_DISABLE", middleThumbImageDisable);
        bundle.putFloat("THUMB_RADIUS_DP", thumbRadius);
        bundle.putInt("THUMB_COLOR_NORMAL", thumbColorNormal);
        bundle.putInt("THUMB_COLOR_PRESSED", thumbColorPressed);
        bundle.putInt("THUMB_COLOR_DISABLE", thumbColorDisable);
        bundle.putInt("LEFT_INDEX", leftIndex);
        bundle.putInt("RIGHT_INDEX", rightIndex);
        bundle.putInt("MIDDLE_INDEX", middleIndex);
        bundle.putBoolean("FIRST_SET_TICK_COUNT", firstSetTickCount);
        bundle.putFloat("PROGRESS", progress);
        bundle.putFloat("MIN_SPACE", minSpace);
        bundle.putFloat("MIN_MIDDLE_SPACE", minMiddleSpace);
        bundle.putInt("BAR_IMAGE", barImage);
        bundle.putBoolean("PROGRESS_SEEK_ENABLE", progressSeekEnabled);
        bundle.putBoolean("HIDE_LEFT_THUMB", hideLeftThumb);
        bundle.putBoolean("HIDE_RIGHT_THUMB", hideRightThumb);
        bundle.putBoolean("HIDE_MIDDLE_THUMB", hideMiddleThumb);
        bundle.putFloat("THUMB_EXPAND_AREA", thumbExpandArea);

        return bundle;
    }

    /**
     * Only a Bundle is unpacked; any other Parcelable goes straight to the superclass. setIndexes
     * runs after the fields are restored so it clamps the saved indices against the restored
     * tickCount, rebuilds the thumbs and reports source 0 to the listeners.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Debug.d("RangeBar", "onRestoreInstanceState left:" + leftIndex + " right:" + rightIndex);
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            tickCount = bundle.getInt("TICK_COUNT");
            tickHeight = bundle.getFloat("TICK_HEIGHT_DP");
            barWeight = bundle.getFloat("BAR_WEIGHT");
            barColor = bundle.getInt("BAR_COLOR");
            connectingLineWeight = bundle.getFloat("CONNECTING_LINE_WEIGHT");
            connectingLineColor = bundle.getInt("CONNECTING_LINE_COLOR");
            progressLineColor = bundle.getInt("PROGRESS_LINE_COLOR");
            leftThumbImageNormal = bundle.getInt("LEFT_THUMB_IMAGE_NORMAL");
            leftThumbImagePressed = bundle.getInt("LEFT_THUMB_IMAGE_PRESSED");
            leftThumbImageDisable = bundle.getInt("LEFT_THUMB_IMAGE_DISABLE");
            rightThumbImageNormal = bundle.getInt("RIGHT_THUMB_IMAGE_NORMAL");
            rightThumbImagePressed = bundle.getInt("RIGHT_THUMB_IMAGE_PRESSED");
            rightThumbImageDisable = bundle.getInt("RIGHT_THUMB_IMAGE_DISABLE");
            middleThumbImageNormal = bundle.getInt("MIDDLE_THUMB_IMAGE_NORMAL");
            middleThumbImagePressed = bundle.getInt("MIDDLE_THUMB_IMAGE_PRESSED");
            middleThumbImageDisable = bundle.getInt("MIDDLE_THUMB_IMAGE_DISABLE");
            barImage = bundle.getInt("BAR_IMAGE");
            thumbRadius = bundle.getFloat("THUMB_RADIUS_DP");
            thumbColorNormal = bundle.getInt("THUMB_COLOR_NORMAL");
            thumbColorPressed = bundle.getInt("THUMB_COLOR_PRESSED");
            thumbColorDisable = bundle.getInt("THUMB_COLOR_DISABLE");
            leftIndex = bundle.getInt("LEFT_INDEX");
            rightIndex = bundle.getInt("RIGHT_INDEX");
            middleIndex = bundle.getInt("MIDDLE_INDEX");
            firstSetTickCount = bundle.getBoolean("FIRST_SET_TICK_COUNT");
            minSpace = bundle.getFloat("MIN_SPACE");
            minMiddleSpace = bundle.getFloat("MIN_MIDDLE_SPACE");
            progress = bundle.getFloat("PROGRESS");
            progressSeekEnabled = bundle.getBoolean("PROGRESS_SEEK_ENABLE");
            hideLeftThumb = bundle.getBoolean("HIDE_LEFT_THUMB");
            hideRightThumb = bundle.getBoolean("HIDE_RIGHT_THUMB");
            hideMiddleThumb = bundle.getBoolean("HIDE_MIDDLE_THUMB");
            thumbExpandArea = bundle.getFloat("THUMB_EXPAND_AREA");

            setIndexes(leftIndex, rightIndex);

            // The superclass gets the nested state it produced itself, not the whole Bundle.
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            return;
        }

        super.onRestoreInstanceState(state);
    }

    /**
     * Under both AT_MOST and EXACTLY the width takes the whole offered size. Under AT_MOST the
     * height is capped at defaultHeight, so AT_MOST 300 gives 100 pixels tall and AT_MOST 60 gives
     * 60. UNSPECIFIED falls back to 500 × 100 pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // Depending on the {@code widthMode} of the measure spec, we may or
        // may not need
        // to adjust the view width
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = defaultWidth;
        }

        // Depending on the {@code heightMode} of the measure spec, we may or
        // may not need
        // to adjust the view height
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(defaultHeight, heightSize);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = defaultHeight;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Rebuilds all drawing objects for the new size and places the thumbs from the stored indices.
     * With width 500, thumb half-width 20 and tickCount 3, the bar starts at 20, is 460 long and
     * its ticks are 230 apart, so indices 0 and 2 land at x 20 and 480. A pending progress is
     * applied last because it needs the final thumb positions.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        Context context = getContext();
        float barY = height / 2f;
        // The look depends on hideMiddleThumb. With the middle hidden, left and right use the
        // normal and pressed colors and images, and the middle gets the disabled ones for both
        // states. With the middle shown, the roles swap. initThumbs builds them the same way.
        if (hideMiddleThumb) {
            leftThumb =
                    new Thumb(context, barY, thumbColorNormal, thumbColorPressed, thumbRadius,
                            leftThumbImageNormal, leftThumbImagePressed, checkedThumb == 1, thumbExpandArea);
            rightThumb =
                    new Thumb(context, barY, thumbColorNormal, thumbColorPressed, thumbRadius,
                            rightThumbImageNormal, rightThumbImagePressed, checkedThumb == 2, thumbExpandArea);
            middleThumb =
                    new Thumb(context, barY, thumbColorDisable, thumbColorDisable, thumbRadius,
                            middleThumbImageDisable, middleThumbImageDisable, checkedThumb == 3, thumbExpandArea);
        } else {
            leftThumb =
                    new Thumb(context, barY, thumbColorDisable, thumbColorDisable, thumbRadius,
                            leftThumbImageDisable, leftThumbImageDisable, checkedThumb == 1, thumbExpandArea);
            rightThumb =
                    new Thumb(context, barY, thumbColorDisable, thumbColorDisable, thumbRadius,
                            rightThumbImageDisable, rightThumbImageDisable, checkedThumb == 2, thumbExpandArea);
            middleThumb =
                    new Thumb(context, barY, thumbColorNormal, thumbColorPressed, thumbRadius, middleThumbImageNormal,
                            middleThumbImagePressed, checkedThumb == 3, thumbExpandArea);
        }

        // After a rebuild, the left thumb is active again, which restores the default draw order
        // and hit-test order.
        activeThumb = leftThumb;

        // The bar is inset on both sides by the larger half-width of the left and middle thumbs,
        // so a thumb of that half-width centred on the first tick starts at x 0. The right thumb's
        // size is not used.
        float marginLeft = Math.max(middleThumb.getHalfWidth(), leftThumb.getHalfWidth());
        float barLength = width - 2 * marginLeft;

        tickBar =
                new Bar(context, marginLeft, barY, barLength, tickCount, tickHeight,
                        barWeight, barColor, barImage);
        float leftX = leftIndex * (barLength / (tickCount - 1)) + marginLeft;
        float rightX = rightIndex * (barLength / (tickCount - 1)) + marginLeft;
        leftThumb.setX(leftX);
        rightThumb.setX(rightX);
        // A hidden middle thumb is parked halfway between the other two; a visible one goes to its
        // own index.
        middleThumb.setX(hideMiddleThumb ? (leftThumb.getX() + rightThumb.getX()) / 2
                : middleIndex * (barLength / (tickCount - 1)) + marginLeft);

        // Indices are read back from the pixel positions just set. Only a difference updates them
        // and fires the listeners with source 0.
        int leftIdx = tickBar.getNearestTickIndex(leftThumb);
        int rightIdx = tickBar.getNearestTickIndex(rightThumb);
        int middleIdx = tickBar.getNearestTickIndex(middleThumb);

        if (leftIdx != leftIndex || rightIdx != rightIndex) {
            leftIndex = leftIdx;
            rightIndex = rightIdx;
            if (rangeListener != null) {
                rangeListener.onRangeChanged(this, leftIndex, rightIndex, 0);
            }
        }
        // 中间的图标
        if (!hideMiddleThumb) {
            if (middleIdx != middleIndex) {
                middleIndex = middleIdx;
                if (middleListener != null) {
                    middleListener.onMiddleThumbChanged(this, middleIndex, 0);
                }
            }
        }

        // The connecting line needs only the new vertical centre, because its ends come from the
        // thumbs passed to draw.
        connectingLine =
                new ConnectingLine(barY, connectingLineWeight, connectingLineColor, progressLineColor);
        if (hasPendingProgress) {
            setBarProgress(pendingProgress);
            hasPendingProgress = false;
        }
    }

    /**
     * Paints in layers: ticks, the line between the left and right thumbs, the progress segment
     * from the left thumb, then the thumbs. Later draws cover earlier ones, so the left thumb is
     * drawn over the right when activeThumb is left or null, and the right is on top otherwise.
     * The middle is always drawn last. onSizeChanged must have built tickBar, connectingLine and
     * the thumbs before this runs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        tickBar.draw(canvas);
        connectingLine.draw(canvas, leftThumb, rightThumb);
        if (progressVisible) {
            connectingLine.drawProgress(canvas, leftThumb, progress);
        }

        if (activeThumb == null || activeThumb == leftThumb) {
            if (!hideRightThumb) {
                rightThumb.draw(canvas);
            }

            if (!hideLeftThumb) {
                leftThumb.draw(canvas);
            }

            if (!hideMiddleThumb) {
                middleThumb.draw(canvas);
            }

        } else {
            if (!hideLeftThumb) {
                leftThumb.draw(canvas);
            }

            if (!hideRightThumb) {
                rightThumb.draw(canvas);
            }

            if (!hideMiddleThumb) {
                middleThumb.draw(canvas);
            }
        }

    }

    /**
     * Returns the progress in pixels from the left thumb, not a tick index. For example it is 50
     * after setProgress(1) on a four-tick range whose thumbs are 200 pixels apart.
     */
    public float getProgressWidth() {
        return progress;
    }

    /**
     * A disabled view consumes nothing. DOWN is always consumed so the later MOVE and UP events
     * come here. A CANCEL with no progress drag and no pressed thumb is swallowed without
     * onTouchRelease, so a cancelled tap never moves a thumb to the touch point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Parent interception is allowed again once the gesture ends, undoing the request
                // made on each move.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (event.getAction() == MotionEvent.ACTION_CANCEL && !progressDragging
                        && !leftThumb.isPressed() && !rightThumb.isPressed() && !middleThumb.isPressed()) {
                    return true;
                }
                onTouchRelease(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getX());
                // Notify parent upon horizontal moves so that it does not
                // intercept
                // the touch event.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
        }

        return false;
    }

    /**
     * 设置连接线是否支持点击
     * @param enable
     */
    public void setProgressSeekEnable(boolean enable) {
        // Turning seeking off also ends a progress drag in progress, so the next move or release
        // is treated as a thumb gesture.
        progressSeekEnabled = enable;
        if (!enable) {
            progressDragging = false;
        }
    }

    /**
     * 设置是否支持选中
     * @param enable
     */
    public void setCheckThumbEnable(boolean enable) {
        // This controls whether the check methods act, whether taps move thumbs, and whether a
        // touch that moves the check may also drag. It does not uncheck a thumb that is already
        // checked.
        checkThumbEnabled = enable;
    }

    /**
     * 返回是否设置了OnRangeBarChangeListener
     */
    public boolean hasRangeListener() {
        return rangeListener != null;
    }

    /**
     * 设置就onRangeChanged的监听器
     */
    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.rangeListener = listener;
    }

    /**
     * 设置就onMiddleThumbChanged的监听器
     * @param listener
     */
    public void setOnRangeBarMiddleChangeListener(OnRangeBarMiddleChangeListener listener) {
        this.middleListener = listener;
    }

    /**
     * 设置tick的个数
     *
     * @param tickCount
     */
    public void setTickCount(int tickCount) {
        // On the first call, before code or touch has set an index, the range resets to the full
        // span. tickCount 11 gives left 0, right 10 and middle 5, and the listeners hear source 0.
        // Later calls keep the indices unless one falls outside the new range, which triggers the
        // same reset. The bar and thumbs are rebuilt either way. A count below 2 is logged and
        // tickCount becomes 2 without a rebuild.
        if (isValidTickCount(tickCount)) {
            // 设置picker上的tick个数
            this.tickCount = tickCount;

            if (firstSetTickCount) {
                leftIndex = 0;
                rightIndex = this.tickCount - 1;
                middleIndex = (leftIndex + rightIndex) / 2;

                if (rangeListener != null) {
                    rangeListener.onRangeChanged(this, leftIndex, rightIndex, 0);
                }
                if (!hideMiddleThumb) {
                    if (middleListener != null) {
                        middleListener.onMiddleThumbChanged(this, middleIndex, 0);
                    }
                }
            }

            // 如果选中的index超过了tick的范围, 需要reset index
            if (isIndexOutOfRange(leftIndex, rightIndex)) {
                leftIndex = 0;
                rightIndex = this.tickCount - 1;
                middleIndex = (leftIndex + rightIndex) / 2;

                if (rangeListener != null) {
                    rangeListener.onRangeChanged(this, leftIndex, rightIndex, 0);
                }
                if (!hideMiddleThumb) {
                    if (middleListener != null) {
                        middleListener.onMiddleThumbChanged(this, middleIndex, 0);
                    }
                }
            }

            // re-render
            initBar();
            initThumbs();
        } else {
            Log.e("RangeBar", "tickCount less than 2; invalid tickCount.");

            this.tickCount = 2;
        }

    }

    /**
     * 设置tickHeight
     *
     * @param tickHeight
     */
    public void setTickHeight(float tickHeight) {
        // Only the bar is rebuilt; the thumbs and indices are untouched. The bar weight and color
        // setters below work the same way.
        this.tickHeight = tickHeight;

        initBar();
    }

    /**
     * @param barWeight
     */
    public void setBarWeight(float barWeight) {
        this.barWeight = barWeight;

        initBar();
    }

    /**
     * 设置bar的颜色
     *
     * @param barColor
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;

        initBar();
    }

    /**
     * 设置连接线的宽度
     * @param connectingLineWeight
     */
    public void setConnectingLineWeight(float connectingLineWeight) {
        // Only the connecting line is rebuilt. It is also built with the progress color, so the
        // progress color setter uses the same path.
        this.connectingLineWeight = connectingLineWeight;

        initConnectingLine();
    }

    /**
     * 设置连接线的颜色
     * @param connectingLineColor
     */
    public void setConnectingLineColor(int connectingLineColor) {
        this.connectingLineColor = connectingLineColor;

        initConnectingLine();
    }

    /**
     * 设置进度条的颜色
     * @param color
     */
    public void setProgressLineColor(int color) {
        this.progressLineColor = color;

        initConnectingLine();
    }

    /**
     * 设置thumb的半径
     * @param thumbRadius
     */
    public void setThumbRadius(float thumbRadius) {
        // All three thumbs are recreated so the new value reaches them, and their positions are
        // recomputed from the current indices.
        this.thumbRadius = thumbRadius;

        initThumbs();
    }

    /**
     * 设置thumb的普通颜色
     * @param thumbColorNormal
     */
    public void setThumbColorNormal(int thumbColorNormal) {
        this.thumbColorNormal = thumbColorNormal;

        initThumbs();
    }

    /**
     * 设置thumb的按下时的颜色
     * @param thumbColorPressed
     */
    public void setThumbColorPressed(int thumbColorPressed) {
        this.thumbColorPressed = thumbColorPressed;

        initThumbs();
    }

    /**
     * 设置左侧的index
     *
     * @param leftThumbIndex 从0到{@code tickCount - 1}
     */
    public void setLeftThumbIndex(int leftThumbIndex) {
        // Clamps the request, then enforces spacing against the middle thumb when it is shown, or
        // else against the right thumb when that is shown, then clamps again. With rightIndex 8
        // and minSpaceIndex 3, a request of 7 becomes 8 - 3 = 5. The second clamp covers spacing
        // that pushes the index below 0. Only a real change moves the thumb, marks the indices as
        // set and reports source 1.
        int index = clampIndex(leftThumbIndex);

        if (!hideMiddleThumb && (middleIndex - index) < minMiddleSpaceIndex) {
            index = middleIndex - minMiddleSpaceIndex;
        } else if (!hideRightThumb && (rightIndex - index) < minSpaceIndex) {
            index = rightIndex - minSpaceIndex;
        }

        index = clampIndex(index);

        if (index != leftIndex) {
            leftIndex = index;
            firstSetTickCount = false;
            if (leftThumb == null) {
                initThumbs();
            } else {
                // With 11 ticks, a margin of 20 and a bar of 460, index 5 gives 5 / 10 × 460 + 20
                // = 250.
                leftThumb.setX(getMarginLeft() + (float) leftIndex / (tickCount - 1) * getBarLength());
            }

            if (rangeListener != null) {
                rangeListener.onRangeChanged(this, leftIndex, rightIndex, 1);
            }
            invalidate();
            requestLayout();
        }
    }

    /**
     * 设置左侧的index的动画
     *
     * @param leftThumbIndex 从0到{@code tickCount - 1}
     */
    public void setSmoothLeftThumbIndex(int leftThumbIndex) {
        // Uses the same spacing and clamping as setLeftThumbIndex, then animates in steps of a
        // tenth of the distance. A distance under 10 gives step 0, so the index is set at once
        // instead.
        int index = clampIndex(leftThumbIndex);

        if (!hideMiddleThumb && (middleIndex - index) < minMiddleSpaceIndex) {
            index = middleIndex - minMiddleSpaceIndex;
        } else if (!hideRightThumb && (rightIndex - index) < minSpaceIndex) {
            index = rightIndex - minSpaceIndex;
        }

        index = clampIndex(index);

        if (index != leftIndex) {
            smoothLeftTarget = index;
            smoothLeftStep = (Math.abs(smoothLeftTarget - leftIndex)) / 10;
            if (smoothLeftStep == 0) {
                setLeftThumbIndex(index);
            } else {
                handler.post(smoothLeftRunnable);
            }
        }
    }

    /**
     * 设置右侧的index
     *
     * @param rightThumbIndex 从0到{@code tickCount - 1}
     */
    public void setRightThumbIndex(int rightThumbIndex) {
        // This mirrors setLeftThumbIndex. The right index must be at least minMiddleSpaceIndex
        // above the middle when that is shown, or else minSpaceIndex above the left when that is
        // shown. With leftIndex 2 and minSpaceIndex 3, a request of 4 becomes 5. It reports source
        // 2.
        int index = clampIndex(rightThumbIndex);

        if (!hideMiddleThumb && (index - middleIndex) < minMiddleSpaceIndex) {
            index = middleIndex + minMiddleSpaceIndex;
        } else if (!hideLeftThumb && (index - leftIndex) < minSpaceIndex) {
            index = leftIndex + minSpaceIndex;
        }

        index = clampIndex(index);

        if (rightIndex != index) {
            rightIndex = index;
            firstSetTickCount = false;
            if (rightThumb == null) {
                initThumbs();
            } else {
                rightThumb.setX(getMarginLeft() + (float) rightIndex / (tickCount - 1) * getBarLength());
            }

            if (rangeListener != null) {
                rangeListener.onRangeChanged(this, leftIndex, rightIndex, 2);
            }
            invalidate();
            requestLayout();
        }
    }

    /**
     * 设置右侧的index的动画
     *
     * @param rightThumbIndex 从0到{@code tickCount - 1}
     */
    public void setSmoothRightThumbIndex(int rightThumbIndex) {
        // The right-side animation follows the same rules: a distance under 10 ticks skips the
        // animation and goes through setRightThumbIndex.
        int index = clampIndex(rightThumbIndex);

        if (!hideMiddleThumb && (index - middleIndex) < minMiddleSpaceIndex) {
            index = middleIndex + minMiddleSpaceIndex;
        } else if (!hideLeftThumb && (index - leftIndex) < minSpaceIndex) {
            index = leftIndex + minSpaceIndex;
        }

        index = clampIndex(index);

        if (rightIndex != index) {
            smoothRightTarget = index;
            smoothRightStep = (Math.abs(smoothRightTarget - rightIndex)) / 10;

            if (smoothRightStep == 0) {
                setRightThumbIndex(index);
            } else {
                handler.post(smoothRightRunnable);
            }
        }
    }

    /**
     * Keeps an index within 0 .. tickCount - 1: -3 becomes 0, and with 5 ticks 9 becomes 4.
     */
    private int clampIndex(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index >= tickCount) {
            index = tickCount - 1;
        }
        return index;
    }

    /**
     * 获得处于check状态的图标
     * @return 0无 1左 2右 3中
     */
    public int getThumbChecked() {
        return checkedThumb;
    }

    /**
     * 左侧图标设置为选择状态
     */
    public void checkLeftThumb() {
        // Does nothing unless checking is enabled and all three thumbs exist, which only holds
        // after onSizeChanged or initThumbs. Then exactly one thumb is checked. checkedThumb
        // records which one, so a later rebuild passes the state on to the new thumbs.
        if (!checkThumbEnabled) {
            return;
        }

        if (leftThumb == null || rightThumb == null || middleThumb == null) {
            return;
        }

        checkedThumb = 1;
        leftThumb.check();
        rightThumb.uncheck();
        middleThumb.uncheck();
        invalidate();
    }

    /**
     * 右侧图标设置为选择状态
     */
    public void checkRightThumb() {
        // Same guards as checkLeftThumb, recording code 2.
        if (!checkThumbEnabled) {
            return;
        }

        if (leftThumb == null || rightThumb == null || middleThumb == null) {
            return;
        }

        checkedThumb = 2;
        leftThumb.uncheck();
        rightThumb.check();
        middleThumb.uncheck();
        invalidate();
    }

    /**
     * 中间图标设置为选择状态
     */
    public void checkMiddleThumb() {
        // Same guards as checkLeftThumb, recording code 3.
        if (!checkThumbEnabled) {
            return;
        }

        if (leftThumb == null || rightThumb == null || middleThumb == null) {
            return;
        }

        checkedThumb = 3;
        leftThumb.uncheck();
        rightThumb.uncheck();
        middleThumb.check();
        invalidate();
    }

    /**
     * 设置左侧和右侧的index
     *
     * @param leftIndex  从0到{@code tickCount - 1}
     * @param rightIndex 从0到{@code tickCount - 1}
     */
    public void setIndexes(int leftIndex, int rightIndex) {
        // Clamps each index on its own and applies them without the spacing checks the
        // single-thumb setters use. The middle becomes their integer mean, so 1 and 4 give 2. The
        // thumbs are rebuilt rather than moved, so this also works before they exist. Listeners
        // hear source 0 even when nothing changed.
        int left = clampIndex(leftIndex);
        int right = clampIndex(rightIndex);

        if (firstSetTickCount) {
            firstSetTickCount = false;
        }

        this.leftIndex = left;
        this.rightIndex = right;
        middleIndex = (this.leftIndex + this.rightIndex) / 2;

        initThumbs();

        if (rangeListener != null) {
            rangeListener.onRangeChanged(this, this.leftIndex, this.rightIndex, 0);
        }
        if (!hideMiddleThumb) {
            if (middleListener != null) {
                middleListener.onMiddleThumbChanged(this, middleIndex, 0);
            }
        }
        invalidate();
        requestLayout();
    }

    /**
     * 获得左侧图标index
     *
     * @return leftIndex
     */
    public int getLeftIndex() {
        return leftIndex;
    }

    /**
     * 获得右侧图标的index
     *
     * @return rightIndex
     */
    public int getRightIndex() {
        return rightIndex;
    }

    /**
     * 获得中间图标的index
     *
     * @return middleIndex
     */
    public int getMiddleIndex() {
        return middleIndex;
    }

    /**
     * 获得xml中配置的属性
     *
     * @param context
     * @param attrs
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        // Initialize values from the attributes.
        final TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.RangeBar, 0, 0);
        // The integer arguments to the getters are positions in the R.styleable.RangeBar array, so
        // they must follow that array's order. The second argument is the fallback when the XML
        // omits the attribute. recycle in finally releases the TypedArray even if a getter throws.
        try {

            // num of ticks
            Integer tempTickCount =
                    attributes.getInteger(20, 3);
            // A valid count from XML also resets the range to span every tick and centres the
            // middle index. An invalid one keeps the default count of 3 and its indices.
            if (isValidTickCount(tempTickCount)) {
                tickCount = tempTickCount;

                leftIndex = 0;
                rightIndex = tickCount - 1;
                middleIndex = (leftIndex + rightIndex) / 2;

                if (rangeListener != null) {
                    rangeListener.onRangeChanged(this, leftIndex, rightIndex, 0);
                }
                if (!hideMiddleThumb) {
                    if (middleListener != null) {
                        middleListener.onMiddleThumbChanged(this, middleIndex, 0);
                    }
                }
            } else {
                Log.e("RangeBar", "tickCount less than 2; invalid tickCount. XML input ignored.");
            }

            // height of ticks
            tickHeight =
                    attributes.getDimension(21, 24f);

            // Bar weight
            barWeight =
                    attributes.getDimension(2, 2f);

            // Bar color
            barColor =
                    attributes.getColor(0, 0xFFCCCCCC);

            // Bar connecting line weight
            connectingLineWeight =
                    attributes.getDimension(4, 4f);

            // Bar connecting line color
            connectingLineColor =
                    attributes.getColor(3, 0xFF33B5E5);

            // Radius of the thumb.
            thumbRadius =
                    attributes.getDimension(16, -1f);

            // Resource id for left thumb image.
            leftThumbImageNormal =
                    attributes.getResourceId(11, R.drawable.seek_thumb_word_normal);

            // Resource id for left thumb image.
            leftThumbImagePressed =
                    attributes.getResourceId(12, R.drawable.seek_thumb_word_normal);

            // Resource id for left thumb image.
            leftThumbImageDisable =
                    attributes.getResourceId(10, R.drawable.seek_thumb_word_normal);

            // Resource id for right thumb image.
            rightThumbImageNormal =
                    attributes.getResourceId(18, R.drawable.seek_thumb_word_normal);

            // Resource id for right thumb image.
            rightThumbImagePressed =
                    attributes.getResourceId(19, R.drawable.seek_thumb_word_normal);

            // Resource id for right thumb image.
            rightThumbImageDisable =
                    attributes.getResourceId(17, R.drawable.seek_thumb_word_normal);

            // Resource id for middle thumb image.
            middleThumbImageNormal =
                    attributes.getResourceId(14, R.drawable.seek_thumb_word_normal);

            // Resource id for middle thumb image.
            middleThumbImagePressed =
                    attributes.getResourceId(15, R.drawable.seek_thumb_word_normal);

            // Resource id for middle thumb image.
            middleThumbImageDisable =
                    attributes.getResourceId(13, R.drawable.seek_thumb_word_normal);

            // Default Thumb color normal
            thumbColorNormal =
                    attributes.getColor(7, 0xFFFFFFFF);

            // Default Thumb color pressed
            thumbColorPressed =
                    attributes.getColor(8, 0xFFFFFFFF);

            // Default Thumb color disable
            thumbColorDisable =
                    attributes.getColor(6, 0xFFFFFFFF);

            progressLineColor =
                    attributes.getColor(5, 0xFF0099CC);

            thumbExpandArea =
                    attributes.getDimension(9, 0f);

            // When the XML gives no image, barImage falls back to -1, the same value as the
            // field's default.
            barImage = attributes.getResourceId(1, -1);

        } finally {
            attributes.recycle();
        }
    }

    /**
     * 初始化picker的bar
     */
    private void initBar() {
        // Uses the current view size and thumb half-widths. Before the first layout getWidth and
        // getHeight return 0, and onSizeChanged rebuilds the bar once the final size is known.
        tickBar =
                new Bar(getContext(), getMarginLeft(), getYPos(), getBarLength(), tickCount,
                        tickHeight, barWeight, barColor, barImage);
        invalidate();
    }

    /**
     * 初始化picker的connecting lines
     */
    private void initConnectingLine() {
        connectingLine =
                new ConnectingLine(getYPos(), connectingLineWeight, connectingLineColor, progressLineColor);
        invalidate();
    }

    /**
     * 初始化左侧, 右侧以及中间的thumb
     */
    private void initThumbs() {
        // Recreates all three thumbs from the current indices and look. It is used whenever an
        // index, color, radius or visibility change needs new Thumb objects. Only the checked
        // state is passed on to the new thumbs, and the left thumb becomes active again.
        Context context = getContext();
        float barY = getYPos();
        if (hideMiddleThumb) {
            leftThumb =
                    new Thumb(context, barY, thumbColorNormal, thumbColorPressed, thumbRadius,
                            leftThumbImageNormal, leftThumbImagePressed, checkedThumb == 1, thumbExpandArea);
            rightThumb =
                    new Thumb(context, barY, thumbColorNormal, thumbColorPressed, thumbRadius,
                            rightThumbImageNormal, rightThumbImagePressed, checkedThumb == 2, thumbExpandArea);
            middleThumb =
                    new Thumb(context, barY, thumbColorDisable, thumbColorDisable, thumbRadius,
                            middleThumbImageDisable, middleThumbImageDisable, checkedThumb == 3, thumbExpandArea);
        } else {
            leftThumb =
                    new Thumb(context, barY, thumbColorDisable, thumbColorDisable, thumbRadius,
                            leftThumbImageDisable, leftThumbImageDisable, checkedThumb == 1, thumbExpandArea);
            rightThumb =
                    new Thumb(context, barY, thumbColorDisable, thumbColorDisable, thumbRadius,
                            rightThumbImageDisable, rightThumbImageDisable, checkedThumb == 2, thumbExpandArea);
            middleThumb =
                    new Thumb(context, barY, thumbColorNormal, thumbColorPressed, thumbRadius, middleThumbImageNormal,
                            middleThumbImagePressed, checkedThumb == 3, thumbExpandArea);
        }

        activeThumb = leftThumb;

        // 边距依赖新建的thumb的尺寸
        float marginLeft = getMarginLeft();
        float barLength = getBarLength();
        float leftX = leftIndex * (barLength / (tickCount - 1)) + marginLeft;
        float rightX = rightIndex * (barLength / (tickCount - 1)) + marginLeft;
        leftThumb.setX(leftX);
        rightThumb.setX(rightX);
        middleThumb.setX(hideMiddleThumb ? (leftThumb.getX() + rightThumb.getX()) / 2
                : middleIndex * (barLength / (tickCount - 1)) + marginLeft);

        invalidate();
    }

    /**
     * A thumb that is not built yet counts as 0, so before the first build the bar spans the whole
     * width.
     */
    private float getMarginLeft() {
        float leftRadius = leftThumb != null ? leftThumb.getHalfWidth() : 0;
        float middleRadius = middleThumb != null ? middleThumb.getHalfWidth() : 0;
        return Math.max(leftRadius, middleRadius);
    }

    /**
     * Determine the y-coordinate for the connecting line and thumb.
     * @return y-coordinate
     */
    private float getYPos() {
        return (float) getHeight() / 2;
    }

    /**
     * 获得bar的长度
     * @return barLength
     */
    private float getBarLength() {
        // This is the width minus the same inset at both ends, for example 500 - 2 × 20 = 460.
        return getWidth() - 2 * getMarginLeft();
    }

    /**
     * 索引是否超过范围
     *
     * @param leftThumbIndex
     * @param rightThumbIndex
     * @return isOutOfRange
     */
    private boolean isIndexOutOfRange(int leftThumbIndex, int rightThumbIndex) {
        // True when either index lies outside 0 .. tickCount - 1. The order of the two indices is
        // not checked.
        return ((leftThumbIndex < 0) || (leftThumbIndex >= tickCount) || (rightThumbIndex < 0) || (rightThumbIndex >= tickCount));

    }

    /**
     * 判断点击区域，是否满足点击
     * @param x
     * @param y
     */
    private void onTouchDown(float x, float y) {
        // 点击开始
        progressDragging = false;
        touchAllowed = true;
        // This is the checked thumb before the touch. It is compared at the end to detect a touch
        // that moves the check.
        int checked = checkedThumb;
        // Hit testing tries the thumbs in an order set by activeThumb, so where hit zones overlap
        // the last used thumb wins. With left or none active the order is left, middle, right;
        // with middle active it is middle, left, right; with right active it is right, middle,
        // left. Left and right can only be hit while the middle is hidden, and the middle only
        // while it is shown. A touch that misses every thumb starts a progress drag if seeking is
        // on and x is strictly between the left and right thumbs.
        if (activeThumb != null && activeThumb != leftThumb) {
            if (activeThumb == middleThumb) {
                if (!hideMiddleThumb && !middleThumb.isPressed() && middleThumb.isInTargetZone(x, y)) {
                    checkMiddleThumb();
                    selectThumb(middleThumb);
                    notifyThumbTouched(middleThumb.getX(), middleIndex);
                } else if (hideMiddleThumb && !hideLeftThumb && !leftThumb.isPressed() && leftThumb.isInTargetZone(x, y)) {
                    checkLeftThumb();
                    selectThumb(leftThumb);
                    notifyThumbTouched(leftThumb.getX(), leftIndex);
                } else if (hideMiddleThumb && !hideRightThumb && !rightThumb.isPressed() && rightThumb.isInTargetZone(x, y)) {
                    checkRightThumb();
                    selectThumb(rightThumb);
                    notifyThumbTouched(rightThumb.getX(), rightIndex);
                } else if (progressSeekEnabled &&
                        x > leftThumb.getX() && x < rightThumb.getX()) {
                    progressDragging = true;
                }
            } else if (hideMiddleThumb && !hideRightThumb && !rightThumb.isPressed() && rightThumb.isInTargetZone(x, y)) {
                checkRightThumb();
                selectThumb(rightThumb);
                notifyThumbTouched(rightThumb.getX(), rightIndex);
            } else if (!hideMiddleThumb && !middleThumb.isPressed() && middleThumb.isInTargetZone(x, y)) {
                checkMiddleThumb();
                selectThumb(middleThumb);
                notifyThumbTouched(middleThumb.getX(), middleIndex);
            } else if (hideMiddleThumb && !hideLeftThumb && !leftThumb.isPressed() && leftThumb.isInTargetZone(x, y)) {
                checkLeftThumb();
                selectThumb(leftThumb);
                notifyThumbTouched(leftThumb.getX(), leftIndex);
            } else if (progressSeekEnabled &&
                    x > leftThumb.getX() && x < rightThumb.getX()) {
                progressDragging = true;
            }
        } else if (hideMiddleThumb && !hideLeftThumb && !leftThumb.isPressed() && leftThumb.isInTargetZone(x, y)) {
            checkLeftThumb();
            selectThumb(leftThumb);
            notifyThumbTouched(leftThumb.getX(), leftIndex);
        } else if (!hideMiddleThumb && !middleThumb.isPressed() && middleThumb.isInTargetZone(x, y)) {
            checkMiddleThumb();
            selectThumb(middleThumb);
            notifyThumbTouched(middleThumb.getX(), middleIndex);
        } else if (hideMiddleThumb && !hideRightThumb && !rightThumb.isPressed() && rightThumb.isInTargetZone(x, y)) {
            checkRightThumb();
            selectThumb(rightThumb);
            notifyThumbTouched(rightThumb.getX(), rightIndex);
        } else if (progressSeekEnabled &&
                x > leftThumb.getX() && x < rightThumb.getX()) {
            progressDragging = true;
        }

        // When a progress drag starts, the listener's cancelTasks is called before any move
        // arrives.
        if (progressDragging && progressListener != null) {
            progressListener.cancelTasks();
        }
        // When checking is enabled, a touch that moves the check to another thumb only checks it.
        // touchAllowed turns false, so onTouchMove ignores the rest of the gesture. For example,
        // with the left checked, pressing the right thumb sets checkedThumb to 2, and the right
        // thumb cannot be dragged until the next touch.
        touchAllowed = !(checkThumbEnabled && checked != checkedThumb);
    }

    private void onTouchRelease(float x, float y) {
        // A progress drag ends with onProgressEnd and leaves the thumbs where they are.
        if (progressDragging) {
            progressDragging = false;

            if (progressListener != null) {
                progressListener.onProgressEnd();
            }

        } else {
            // A pressed thumb is snapped to its nearest tick and released. Indices are not
            // recomputed here; they follow the moves handled in onTouchMove. The release listener
            // gets 1, 2 or 3 for the thumb, not an index.
            if (hideMiddleThumb && leftThumb.isPressed()) {
                snapThumb(leftThumb);
                notifyThumbReleased(1);
            } else if (hideMiddleThumb && rightThumb.isPressed()) {
                snapThumb(rightThumb);
                notifyThumbReleased(2);
            } else if (!hideMiddleThumb && middleThumb.isPressed()) {
                snapThumb(middleThumb);
                notifyThumbReleased(3);
            } else if (checkThumbEnabled) {
                return;
            } else if (hideLeftThumb) {
                return;
            } else if (hideRightThumb) {
                return;
            } else if (y < getYPos() - DeviceUtils.dip2px(6) ||
                    y > getYPos() + DeviceUtils.dip2px(6)) {
                return;
            } else {
                // Move the closest thumb to the motion event,
                // if there are no pressed thumbs
                int changeLeft;
                float leftDiff = Math.abs(leftThumb.getX() - x);
                float rightDiff = Math.abs(rightThumb.getX() - x);

                // The nearer end thumb moves, and a tie goes to the left. When the middle is
                // shown, the middle thumb moves whatever the distances.
                if (hideMiddleThumb && (leftDiff <= rightDiff)) {
                    changeLeft = 1;
                    activeThumb = leftThumb;
                    if (x < tickBar.getLeftX()) {
                        x = tickBar.getLeftX();
                    }

                    // The left thumb is kept at least minSpace pixels left of the right thumb.
                    // With the right at 300 and minSpace 100, a tap at 250 puts the left at 200
                    // before snapping.
                    if (minSpace > 0) {
                        float space = rightThumb.getX() - x;
                        if (space < minSpace) {
                            leftThumb.setX(rightThumb.getX() - minSpace);
                        } else {
                            leftThumb.setX(x);
                        }
                    } else {
                        leftThumb.setX(x);
                    }

                    snapThumb(leftThumb);
                    checkLeftThumb();
                } else if (hideMiddleThumb) {
                    changeLeft = 2;
                    activeThumb = rightThumb;
                    if (x > tickBar.getRightX()) {
                        x = tickBar.getRightX();
                    }

                    // The same rule in mirror: the right thumb stays at least minSpace pixels
                    // right of the left thumb.
                    if (minSpace > 0) {
                        float space = x - leftThumb.getX();
                        if (space < minSpace) {
                            rightThumb.setX(leftThumb.getX() + minSpace);
                        } else {
                            rightThumb.setX(x);
                        }
                    } else {
                        rightThumb.setX(x);
                    }
                    snapThumb(rightThumb);
                    checkRightThumb();
                } else {
                    changeLeft = 3;
                    activeThumb = middleThumb;
                    if (x < tickBar.getLeftX()) {
                        x = tickBar.getLeftX();
                    }
                    if (x > tickBar.getRightX()) {
                        x = tickBar.getRightX();
                    }

                    // The middle thumb is first kept minMiddleSpace past the left thumb, and only
                    // when that holds is the right side checked. With left 100, right 400,
                    // minMiddleSpace 80 and a tap at 350, it lands at 320.
                    if (minMiddleSpace > 0) {
                        float space = x - leftThumb.getX();
                        if (space < minMiddleSpace) {
                            middleThumb.setX(leftThumb.getX() + minMiddleSpace);
                        } else {
                            space = rightThumb.getX() - x;
                            if (space < minMiddleSpace) {
                                middleThumb.setX(rightThumb.getX() - minMiddleSpace);
                            } else {
                                middleThumb.setX(x);
                            }
                        }
                    } else {
                        middleThumb.setX(x);
                    }

                    snapThumb(middleThumb);
                    checkMiddleThumb();
                }

                // After snapping, indices are read back from pixel positions, and the listeners
                // get the thumb code chosen above as the source. The release listener is told even
                // when no index changed.
                int leftIdx = tickBar.getNearestTickIndex(leftThumb);
                int rightIdx = tickBar.getNearestTickIndex(rightThumb);
                int midleIdx = tickBar.getNearestTickIndex(middleThumb);

                if (leftIdx != leftIndex || rightIdx != rightIndex) {
                    leftIndex = leftIdx;
                    rightIndex = rightIdx;
                    if (rangeListener != null) {
                        rangeListener.onRangeChanged(this, leftIndex, rightIndex, changeLeft);
                    }
                }
                if (!hideMiddleThumb) {
                    // 中间的图标
                    if (midleIdx != middleIndex) {
                        middleIndex = midleIdx;
                        if (middleListener != null) {
                            middleListener.onMiddleThumbChanged(this, middleIndex, changeLeft);
                        }
                    }
                }
                notifyThumbReleased(changeLeft);
            }
        }
    }

    private void onTouchMove(float x) {
        // A gesture that onTouchDown refused is ignored here in full.
        if (!touchAllowed) {
            return;
        }

        if (progressDragging) {
            // Progress drags ignore points outside the span between the left and right thumbs.
            if (x < leftThumb.getX() || x > rightThumb.getX()) {
                return;
            }
            if (progressListener != null) {
                float viewWidth = getBarLength();
                // The reported index is counted from the bar's start, not from the left thumb, and
                // truncated. With margin 20, bar 460 and 11 ticks, x 250 gives 230 / 460 × 10 = 5.
                // This local variable shadows the field; the field is set below to the pixel
                // distance from the left thumb.
                int progress = (int) ((x - getMarginLeft()) / viewWidth * (tickCount - 1));
                progressListener.onProgressChanged2(progress);
            }
            progress = x - leftThumb.getX();
            invalidate();
        } else {
            // Only one thumb moves per event, tried in the order left, right, middle. moveThumb
            // clamps it to the bar ends, and the follow-up call pushes it back to keep the minimum
            // pixel spacing.
            if (leftThumb.isPressed()) {
                moveThumb(leftThumb, x);
                if (minSpace > 0) {
                    float space = rightThumb.getX() - leftThumb.getX();
                    if (space < minSpace) {
                        moveThumb(leftThumb, rightThumb.getX() - minSpace);
                    }
                }
            } else if (rightThumb.isPressed()) {
                moveThumb(rightThumb, x);
                if (minSpace > 0) {
                    float space = rightThumb.getX() - leftThumb.getX();
                    if (space < minSpace) {
                        moveThumb(rightThumb, leftThumb.getX() + minSpace);
                    }
                }
            } else if (middleThumb.isPressed()) {
                moveThumb(middleThumb, x);
                if (minMiddleSpace > 0) {
                    float space = rightThumb.getX() - middleThumb.getX();
                    if (space < minMiddleSpace) {
                        moveThumb(middleThumb, rightThumb.getX() - minMiddleSpace);
                    } else {
                        space = middleThumb.getX() - leftThumb.getX();
                        if (space < minMiddleSpace) {
                            moveThumb(middleThumb, leftThumb.getX() + minMiddleSpace);
                        }
                    }
                }
            }

            // Indices follow the live pixel positions during a drag, so the listeners can fire
            // many times per gesture. The range source is 1 while the left thumb is pressed and 2
            // otherwise, and middle changes always report 3.
            int leftIdx = tickBar.getNearestTickIndex(leftThumb);
            int rightIdx = tickBar.getNearestTickIndex(rightThumb);
            int midleIdx = tickBar.getNearestTickIndex(middleThumb);

            if (leftIdx != leftIndex || rightIdx != rightIndex) {
                leftIndex = leftIdx;
                rightIndex = rightIdx;
                if (rangeListener != null) {
                    rangeListener.onRangeChanged(this, leftIndex, rightIndex, leftThumb.isPressed() ? 1 : 2);
                }
            }
            if (!hideMiddleThumb) {
                // 中间的图标
                if (midleIdx != middleIndex) {
                    middleIndex = midleIdx;
                    if (middleListener != null) {
                        middleListener.onMiddleThumbChanged(this, middleIndex, 3);
                    }
                }
            }
        }
    }

    /**
     * 选中thumb
     *
     * @param thumb
     */
    private void selectThumb(Thumb thumb) {
        // 标记tickCount已不是第一次设置
        activeThumb = thumb;
        if (firstSetTickCount) {
            firstSetTickCount = false;
        }

        // A pressed thumb is what onTouchMove drags and onTouchRelease snaps. Being active also
        // puts it on top when drawn and first in the next hit test.
        thumb.press();
        invalidate();
    }

    /**
     * 移动seek bar到指定的bar上
     *
     * @param thumb
     */
    private void snapThumb(Thumb thumb) {
        // Moves the thumb onto the tick coordinate the bar reports as nearest, then clears its
        // pressed state, which ends its drag.
        thumb.setX(tickBar.getNearestTickCoordinate(thumb));
        thumb.release();
        invalidate();
    }

    /**
     * 移动thumb到指定位置
     *
     * @param thumb
     * @param x
     */
    private void moveThumb(Thumb thumb, float x) {
        // Keeps x between the bar's end coordinates, so a finger at x 5 on a bar starting at 20
        // leaves the thumb at 20. No snapping happens until release.
        if (x < tickBar.getLeftX()) {
            x = tickBar.getLeftX();
        }
        if (x > tickBar.getRightX()) {
            x = tickBar.getRightX();
        }
        thumb.setX(x);
        invalidate();
    }

    /**
     * left 和right图标的最小距离，单位为tick个数
     * @param space
     */
    public void setMinSpace(final int space) {
        // Before the first layout the width is 0 and no pixel spacing can be computed. The
        // conversion therefore waits for the next global layout, and the listener removes itself
        // after running once.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    setRealMinSpace(space);
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            setRealMinSpace(space);
        }
    }

    private void setRealMinSpace(int space) {
        // Stores the tick spacing and converts it to pixels. A bar of 460 with 5 ticks gives 115
        // per tick, so space 2 becomes 230. A negative pixel result becomes 0, but minSpaceIndex
        // keeps the raw value. Without built thumbs only the tick value changes.
        if (isValidTickCount(tickCount)) {
            minSpaceIndex = space;
            if (leftThumb != null && rightThumb != null) {
                minSpace = space * (getBarLength() / (tickCount - 1));
                if (minSpace < 0) {
                    minSpace = 0;
                }
            }
        } else {
            minSpace = 0;
            minSpaceIndex = 0;
        }
    }

    /**
     * 设置中间图标和左右图标的最小距离
     * @param space
     */
    public void setMinMiddleSpace(final int space) {
        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    setRealMinMiddleSpace(space);
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            setRealMinMiddleSpace(space);
        }
    }

    private void setRealMinMiddleSpace(int space) {
        // Same conversion as setRealMinSpace, applied to the middle spacing.
        if (isValidTickCount(tickCount)) {
            minMiddleSpaceIndex = space;
            if (leftThumb != null && rightThumb != null) {
                minMiddleSpace = space * (getBarLength() / (tickCount - 1));
                if (minMiddleSpace < 0) {
                    minMiddleSpace = 0;
                }
            }
        } else {
            minMiddleSpace = minMiddleSpaceIndex = 0;
        }
    }

    /**
     * 设置进度条的进度
     * @param progress 要设置的进度index
     */
    public void setProgress(int progress) {
        // Converts a tick count within the current range into pixels from the left thumb. With
        // indices 2 and 6 and thumbs 200 pixels apart, progress 1 gives 1 / 4 × 200 = 50. The
        // value is kept for onSizeChanged instead when it lies outside 0 .. rightIndex -
        // leftIndex, when the range is empty, or when the thumbs are missing or not apart.
        if (progress < 0 || progress >rightIndex - leftIndex || (rightIndex - leftIndex <= 0) ||
                rightThumb == null || leftThumb == null || (rightThumb.getX() - leftThumb.getX()) <= 0) {
            hasPendingProgress = true;
            pendingProgress = progress;
            return;
        }
        this.progress = (int) ((float) progress / ((float) (rightIndex - leftIndex)) * (rightThumb.getX() - leftThumb.getX()));
        invalidate();
    }

    /**
     * onSizeChanged uses this deferred form. Out-of-range values or missing thumbs are dropped
     * rather than kept again.
     */
    private void setBarProgress(int progress) {
        if (progress < 0 || progress > rightIndex - leftIndex ||
                rightThumb == null || leftThumb == null) {
            return;
        }
        this.progress = (int) ((float) progress / ((float) (rightIndex - leftIndex)) * (rightThumb.getX() - leftThumb.getX()));
        invalidate();
    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        // Only the progress segment's visibility changes; the stored progress value is kept.
        progressVisible = true;
        invalidate();
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        progressVisible = false;
        invalidate();
    }

    /**
     * 显示左侧图标
     */
    public void showLeftThumb() {
        // Showing or hiding an end thumb affects drawing and tap-to-move. It does not change the
        // thumbs' look, which depends only on hideMiddleThumb.
        hideLeftThumb = false;
        invalidate();
    }

    /**
     * 显示右侧图标
     */
    public void showRightThumb() {
        hideRightThumb = false;
        invalidate();
    }

    /**
     * 隐藏右侧侧图标
     */
    public void hideRightThumb() {
        hideRightThumb = true;
        invalidate();
    }

    /** Shows the left and right thumbs, which mark a range. */
    public void showRangeThumbs() {
        hideLeftThumb = false;
        hideRightThumb = false;
        invalidate();
    }

    /** Shows the left thumb alone, which marks one time. */
    public void showSingleThumb() {
        hideLeftThumb = false;
        hideRightThumb = true;
        invalidate();
    }

    /** Leaves no thumb checked or pressed. */
    public void resetThumbs() {
        // checkedThumb is cleared even before the thumbs exist, so thumbs built later start
        // unchecked.
        checkedThumb = 0;
        if (leftThumb != null && rightThumb != null && middleThumb != null) {
            leftThumb.uncheck();
            rightThumb.uncheck();
            middleThumb.uncheck();
        }
        invalidate();
    }

    /**
     * 显示中间图标
     */
    public void showMiddleThumb() {
        // Rebuilding swaps the looks: the middle thumb takes the normal and pressed images, and
        // the end thumbs take the disabled one. Before the thumbs exist only the flag is set, and
        // onSizeChanged builds them in the new look.
        hideMiddleThumb = false;
        if (leftThumb != null) {
            initThumbs();
        }
        invalidate();
    }

    /**
     * 判断图标左右是否选中
     * @return 0无 1左 2右 3中
     */
    public int getCurrentThumb() {
        return checkedThumb;
    }

    /**
     * The second argument is the thumb's tick index. notifyThumbReleased instead passes the thumb
     * code 1, 2 or 3.
     */
    private void notifyThumbTouched(float x, int thumbIndex) {
        if (touchListener != null) {
            touchListener.onThumbTouched(x, thumbIndex);
        }
    }

    private void notifyThumbReleased(int thumbIndex) {
        if (touchListener != null) {
            touchListener.onThumbReleased(thumbIndex);
        }
    }

    /**
     * These return 0 until the thumbs are built.
     */
    public float getThumbLeftX() {
        if (leftThumb != null) {
            return leftThumb.getX();
        }
        return 0;
    }

    public float getThumbRightX() {
        if (rightThumb != null) {
            return rightThumb.getX();
        }
        return 0;
    }

    public float getThumbMiddleX() {
        if (middleThumb != null) {
            return middleThumb.getX();
        }
        return 0;
    }

    public void setOnTouchRangeBarThumbListener(OnTouchRangeBarThumbListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * This listener is only called around progress drags that onTouchDown starts.
     */
    public void setOnChangeProgressListener(OnProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * tickCount是否合法
     *
     * @param tickCount
     * @return isValidTickCount
     */
    private boolean isValidTickCount(int tickCount) {
        // At least two ticks are needed because every position divides by tickCount - 1.
        return tickCount > 1;
    }

    /**
     * 当拖动slider时的变化监听器
     */
    public interface OnRangeBarChangeListener {

        /**
         * 当左侧图标或者右侧图标的指标改变时回调此接口
         * @param rangeBar
         * @param leftPinIndex  左侧图标的指标
         * @param rightPinIndex 右侧图标的指标
         * @param changeLeft    标记改变的来源, 0标识重新设置，1标识左侧改变，2标识右侧改变，3标识中间改变
         */
        void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, int changeLeft);
    }

    /**
     * The second argument is the change source: 0 from layout or index resets, and 3 from middle
     * drags and taps.
     */
    public interface OnRangeBarMiddleChangeListener {
        void onMiddleThumbChanged(RangeBar rangeBar, int middlePinIndex, int leftChange);
    }

    /**
     * onThumbTouched gets the thumb's x and tick index on touch-down. onThumbReleased gets 1, 2 or
     * 3 for left, right or middle on release, including after a tap-to-move.
     */
    public interface OnTouchRangeBarThumbListener {
        void onThumbTouched(float x, int thumbIndex);
        void onThumbReleased(int thumbIndex);
    }

    /**
     * The calls follow a progress drag: cancelTasks on touch-down, onProgressChanged2 with a
     * truncated tick index on each move, and onProgressEnd on release or cancel.
     */
    public interface OnProgressChangeListener {

        void cancelTasks();

        void onProgressChanged2(int progress);

        void onProgressEnd();
    }
}
