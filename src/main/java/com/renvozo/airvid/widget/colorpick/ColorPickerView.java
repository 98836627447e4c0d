/*
 * Draws a horizontal strip of colour segments from a TypedArray, with only the outer ends rounded,
 * and lets the user drag across it to pick a segment by index. onSizeChanged derives segment
 * width, offsets and strip bounds. onTouchEvent maps the touch x to an index, and updateSelection
 * stores it and the popup position. showPopup shows a small floating preview of that colour, and
 * onDraw paints the strip plus a thumb under the finger while touching is set. The listener gets
 * the index whenever a drag enters a new segment and again on release; the popup is closed through
 * the handler.
 */
package com.renvozo.airvid.widget.colorpick;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.renvozo.airvid.R;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;

/**
 * 连续取色View
 *
 */
public class ColorPickerView extends View {
    private static final String TAG = ColorPickerView.class.getSimpleName();
    /** 按下时的滑块半径 */
    public static final float THUMB_HALF_SIZE = DeviceUtils.dip2fpx(12);
    public static final float THUMB_CIRCLE_RADIUS = DeviceUtils.dip2fpx(9);
    // 整个颜色条的高度
    private static final int DEFAULT_HEIGHT = DeviceUtils.dip2px(8);
    // 圆角半径
    private static int CORNER_RADIUS = DeviceUtils.dip2px(8);
    // 弹出色彩预览框大小
    private static int POPUP_WIDTH = DeviceUtils.dip2px(33F);
    /**
     * CORNER_RADIUS and both popup sizes are non-final statics that setThumbCircle rewrites, so
     * changing one picker changes every picker; onSizeChanged reads POPUP_WIDTH, so the call must
     * come before layout to affect the derived item width.
     */
    private static int POPUP_HEIGHT = DeviceUtils.dip2px(39F);
    /**
     * Owned by the view: setColorArray recycles the previous array, and init loads picker_colors
     * unless in edit mode.
     */
    private TypedArray colorArray = null;
    // 当前选中的选项index
    private int selectedIndex = -1;
    // 每个选项的宽度固定(就是中间那段)
    private int itemWidth = -1;
    /**
     * -1 means unset; onSizeChanged then uses DEFAULT_HEIGHT.
     */
    private int itemHeight = -1;
    // 只是中间那段矩形区域
    private Rect itemRect = new Rect(0, 0, 0, 0);
    // 首尾两端带圆角的区域
    private RectF stripRect = new RectF(itemRect);
    /**
     * Recomputed on every draw while touching.
     */
    private RectF thumbRect = new RectF();
    /**
     * Created on the first showPopup and reused after that.
     */
    private PopupWindow popupWindow = null;
    private View previewView = null;
    private OnColorSelectedListener listener = null;
    private Drawable foregroundDrawable = null;
    // 第一个选项相对View左边的水平偏移量
    private int itemXOffset = -1;
    // 颜色条相对View顶部的垂直偏移量
    private int itemYOffset = 0;
    // 选中效果图
    private Bitmap thumbBitmap = null;
    // 颜色条画笔
    private Paint fillPaint;
    private Paint bitmapPaint = new Paint();
    private Paint thumbPaint;
    /**
     * Offsets for showAsDropDown; updateSelection writes them before every showPopup call, so the
     * value set in onSizeChanged is overwritten before use.
     */
    private float popupX = 0;
    private float popupY = 0;
    /**
     * Last event x; onDraw centres the thumb on it.
     */
    private float touchX;
    /** 是否按住中 */
    private boolean touching = false;
    /** 滑块Y轴中心位置 */
    private float thumbCenterY = -1F;
    /** 滑块是否为圆形 */
    private boolean thumbCircle = false;
    /**
     * What 1 closes the popup. ACTION_UP posts it, so the close runs after the current touch
     * dispatch. The no-argument Handler binds to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissPopup();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerView);
            // Only the flag is read here; popup and corner sizes change only through
            // setThumbCircle.
            thumbCircle = a.getBoolean(0, thumbCircle);
            a.recycle();
        }
    }

    /**
     * 设置滑块是否为圆形
     * @param thumbCircle
     */
    public void setThumbCircle(boolean thumbCircle) {
        this.thumbCircle = thumbCircle;
        // Circle mode uses a 33x39 dp popup and 4 dp corners; square mode uses 52x58 dp and 8 dp.
        POPUP_WIDTH = DeviceUtils.dip2px(thumbCircle ? 33F : 52F);
        POPUP_HEIGHT = DeviceUtils.dip2px(thumbCircle ? 39F : 58F);
        CORNER_RADIUS = DeviceUtils.dip2px(thumbCircle ? 4F : 8F);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Clearing touching and redrawing removes the thumb on the next onDraw.
        touching = false;
        invalidate();
    }

    public int getItemColor(int index) {
        int result = 0;
        // Returns 0 for a missing array or an index out of range, such as -1 before anything has
        // been chosen.
        if (colorArray != null && index > -1 && index < colorArray.length()) {
            result = colorArray.getColor(index, 0);
        }
        return result;
    }

    public void setColorIndex(int index) {
        // No redraw is requested; the thumb colour changes on the next draw.
        selectedIndex = index;
    }

    public void setColorItemWidth(int width) {
        // A value set here, or an x offset set below, is kept by onSizeChanged instead of being
        // derived.
        itemWidth = width;
    }

    public void setColorItemXOffset(int xOff) {
        itemXOffset = xOff;
    }

    public void setColorArray(TypedArray arr) {
        // The view takes ownership: the old array is recycled, and arr is recycled later by the
        // next call.
        if (colorArray != null) {
            colorArray.recycle();
        }
        colorArray = arr;
    }

    /**
     * 初始化
     */
    private void init() {
        fillPaint = new Paint();
        fillPaint.setColor(0xFFFF0000);
        fillPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        // Soft shadow: 4 dp blur, shifted 2 dp down, in black at about 25% alpha.
        thumbPaint.setShadowLayer(DeviceUtils.dip2fpx(4F), 0, DeviceUtils.dip2fpx(2F), 0x40000000);
        setLayerType(LAYER_TYPE_SOFTWARE, null);//开启软件绘制,阴影才能生效

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(false);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_color_picker);
        Debug.d("Corvin", "Bitmap w:" + thumbBitmap.getWidth() + " h:" + thumbBitmap.getHeight());
        // sample data if no data is provided
        if (colorArray == null && !isInEditMode()) {
            colorArray = getContext().getResources().obtainTypedArray(
                    R.array.picker_colors);
        }
        foregroundDrawable = getContext().getResources().getDrawable(R.drawable.text_color_foreground);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colorArray == null) {
            canvas.drawColor(Color.GRAY);
            return;
        }
        // The first segment is a rounded rect CORNER_RADIUS wider than a segment; the square
        // second segment is painted over its right corners. With offset 50, width 98 and radius 24
        // it spans 50..172, and segment 2 covers 148..246.
        stripRect.left = itemXOffset;
        stripRect.top = itemYOffset;
        stripRect.right = stripRect.left + itemWidth + CORNER_RADIUS;
        // A zero colour leaves fillPaint with whatever colour it last held (red on the first
        // draw).
        int colorLeft = colorArray.getColor(0, 0x00000000);
        if (colorLeft != 0x00000000) {
            fillPaint.setColor(colorLeft);
        }
        canvas.drawRoundRect(stripRect, CORNER_RADIUS, CORNER_RADIUS, fillPaint);
        // draw items
        int len = colorArray.length();
        itemRect.left = (int) stripRect.left;
        // Covers indices 1..len-2, with itemRect.left advancing one width per pass. Afterwards
        // itemRect.right = offset + (len-1)*width, the start of the last segment: 50+9*98 = 932
        // for len 10.
        for (int i = 1, lastIndex = len - 1; i < lastIndex; i++) {
            itemRect.left += itemWidth;
            itemRect.right = itemRect.left + itemWidth;

            int itemColor = colorArray.getColor(i, 0x00000000);
            fillPaint.setColor(itemColor);
            canvas.drawRect(itemRect, fillPaint);
        }

        // 最后一个，画圆角
        canvas.save();
        int colorBTM = colorArray.getColor(len - 1, 0x00000000);
        fillPaint.setColor(colorBTM);
        // The clip is exactly the last segment. The rounded rect is then drawn from CORNER_RADIUS
        // further left, so its left corners fall outside the clip and only its right end shows
        // rounded. save/restore keep the clip from reaching later drawing.
        stripRect.left = itemRect.right;
        stripRect.right = stripRect.left + itemWidth;
        canvas.clipRect(stripRect);

        stripRect.left = itemRect.right - CORNER_RADIUS;
        stripRect.right = stripRect.left + itemWidth + CORNER_RADIUS;
        canvas.drawRoundRect(stripRect, CORNER_RADIUS, CORNER_RADIUS, fillPaint);
        canvas.restore();

        if (foregroundDrawable != null) {
            // Bounds were set to the whole strip in onSizeChanged, so this overlays every segment.
            foregroundDrawable.draw(canvas);
        }
        if (touching) {
            if (thumbCenterY == -1) {
                // Set on first use to the middle of the strip's height.
                thumbCenterY = itemHeight / 2F;
            }
            // With touchX 300 and a 36 px half size, the box spans 264..336.
            thumbRect.left = touchX - THUMB_HALF_SIZE;
            thumbRect.top = itemYOffset + thumbCenterY - THUMB_HALF_SIZE;
            thumbRect.right = touchX + THUMB_HALF_SIZE;
            thumbRect.bottom = itemYOffset + thumbCenterY + THUMB_HALF_SIZE;
            Debug.d(TAG, "mItemRect = " + itemRect);
            // The circle is always white; the square thumb takes the selected colour.
            if (thumbCircle) {
                thumbPaint.setColor(0xFFFFFFFF);
                canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), THUMB_CIRCLE_RADIUS, thumbPaint);
            } else {
                thumbPaint.setColor(getItemColor(selectedIndex));
                canvas.drawRoundRect(thumbRect, CORNER_RADIUS, CORNER_RADIUS, thumbPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (colorArray == null) {
            return;
        }
        int len = colorArray.length();
        if (itemWidth == -1) {
            // Leaves room for one popup width. For w 1080, popup 99 and 10 colours this gives
            // (1080-99)/10 = 98.
            itemWidth = (w - POPUP_WIDTH) / len;
        }
        if (itemHeight == -1) {
            itemHeight = DEFAULT_HEIGHT;
        }
        if (itemXOffset == -1) {
            // Centres the strip: (1080 - 980) >> 1 = 50.
            itemXOffset = (w - itemWidth * len) >> 1;
        }
        // Centres the strip vertically; onDraw reads the top from itemYOffset and the bottom from
        // stripRect.bottom set below.
        itemYOffset = (h - itemHeight) >> 1;
        itemRect.left = itemXOffset;
        itemRect.right = itemRect.left + len * itemWidth;
        itemRect.top = itemYOffset;
        itemRect.bottom = itemYOffset + itemHeight;
        stripRect.bottom = itemYOffset + itemHeight;
        if (foregroundDrawable != null) {
            foregroundDrawable.setBounds(itemRect);
            foregroundDrawable.setDither(true);
        }
        popupX = itemXOffset - (thumbBitmap.getWidth() >> 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Float division then int cast, so an x up to one width left of the strip
                // truncates to 0. For example, -30/98 gives 0; updateSelection then rejects that x
                // through its own offset check.
                int downIndex = (int) ((touchX - itemXOffset) / itemWidth);
                // Must be read before updateSelection, which overwrites selectedIndex.
                boolean isNewIndex = isNewIndex(downIndex);
                if (updateSelection(downIndex, (int) touchX, (int) event.getY())) {
                    if (isNewIndex) {
                        showPopup(downIndex);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (popupWindow != null) {
                    // The listener is told the final index on release even if it did not change.
                    handler.sendEmptyMessage(1);
                }
                if (listener != null && selectedIndex > -1) {
                    listener.onColorSelected(this, selectedIndex);
                }
                invalidate();
                // Cleared after invalidate(); the redraw runs later, so the thumb is gone by then.
                touching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                int moveIndex = (int) ((touchX - itemXOffset) / itemWidth);
                isNewIndex = isNewIndex(moveIndex);
                if (updateSelection(moveIndex, (int) touchX, (int) event.getY())) {
                    // During a drag the listener fires only when the finger enters a different
                    // segment.
                    if (isNewIndex) {
                        showPopup(moveIndex);
                        if (listener != null && selectedIndex > -1) {
                            listener.onColorSelected(this, selectedIndex);
                        }
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel closes the popup without notifying the listener.
                dismissPopup();
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events of this gesture coming here.
        return true;
    }

    private boolean isNewIndex(int index) {
        return index != selectedIndex;
    }

    private boolean updateSelection(int index, int x, int y) {
        if (colorArray == null)
            return false;
        // Indices outside the array leave the selection untouched.
        if (index >= colorArray.length() || index < 0)
            return false;

        if (isNewIndex(index)) {
            selectedIndex = index;
        }
        // Measured from the strip's left edge minus a 1 dp inset. An x left of that returns false,
        // but a new index has already been stored above.
        int xOff = x - itemXOffset - DeviceUtils.dip2px(1F);
        if (xOff >= 0) {
            // Popup x is the touch offset plus half a segment, e.g. 250 + 49 = 299.
            popupX = xOff + (itemWidth >> 1);
        } else {
            return false;
        }
        // The negative offset lifts the popup above the view's bottom edge. With popup 117, strip
        // 24, top offset 30 and a 60 px thumb bitmap this gives -(117+24+30+20) = -191.
        popupY = - (POPUP_HEIGHT + itemHeight + itemYOffset + thumbBitmap.getHeight() / 3);
        return true;
    }

    private void showPopup(int index) {
        if (popupWindow == null) {
            // The layout is chosen by thumbCircle at the first show only; later setThumbCircle
            // calls do not swap it.
            View container = View.inflate(getContext(), thumbCircle ? R.layout.widget_img_text_color_preview : R.layout.widget_img_text_color_preview_large, null);
            previewView = container.findViewById(R.id.view_preview_color);
            popupWindow = new PopupWindow(container, POPUP_WIDTH, POPUP_HEIGHT);
            int wh = DeviceUtils.dip2px(getContext(), thumbCircle ? 30 : 40);
            previewView.getLayoutParams().width = wh;
            previewView.getLayoutParams().height = wh;
        }
        // The preview's background must be a GradientDrawable or this cast throws; its fill is
        // recoloured in place.
        GradientDrawable gradientDrawable = (GradientDrawable) previewView.getBackground();
        gradientDrawable.setColor(getItemColor(index));
        previewView.setBackground(gradientDrawable);
        if (popupWindow.isShowing()) {
            // While showing, the popup snaps to the segment centre, e.g. 98 * 3.5 = 343 for index
            // 3. The first show uses the touch-based popupX instead.
            int xOff = (int) (itemWidth * (index + 0.5));
            Debug.d(TAG, "xOff = " + xOff);
            popupWindow.update(this, xOff, (int) popupY, POPUP_WIDTH, POPUP_HEIGHT);
        } else {
            popupWindow.showAsDropDown(this, (int) popupX, (int) popupY);
        }
    }

    /**
     * Called when a drag enters a new segment and on release, with the selected index.
     */
    public static interface OnColorSelectedListener {
        void onColorSelected(ColorPickerView picker, int index);
    }

}
