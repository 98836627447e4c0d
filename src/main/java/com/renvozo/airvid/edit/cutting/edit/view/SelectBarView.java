/*
 * Horizontal segmented selector that splits its width minus padding into itemCount equal columns,
 * draws each bean's text centred in its column and draws a drawable behind the selected one. Beans
 * come from setBeanList, which also sets itemCount. Touch handling highlights enabled columns as
 * the finger goes down and moves, and on release reports the selection to the OnItemClickListener.
 * setSelect and setSelectPosition change the selection from code, and the colors, text size,
 * drawable, beans and selection are kept across instance-state save and restore.
 */
package com.renvozo.airvid.edit.cutting.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.airvid.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBarView extends View {

    /**
     * 文字区域
     */
    private Rect textBounds = new Rect();

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * The caller's list is drawn and indexed directly, and itemCount caches its size.
     */
    private List<SelectBarBean> beans;
    //选择的位置
    private int selectIndex = -1;
    //有多少项
    private int itemCount = 0;

    //当前选中字符的颜色
    private int selectTextColor = getResources().getColor(R.color.white);
    //没有选中的字体的颜色
    private int unSelectTextColor = getResources().getColor(R.color.black);
    //不可点击的文字颜色
    private int unClickAbleTextColor = getResources().getColor(R.color.gray);
    //当前选中块的资源图片
    private int selectDrawableResource = R.drawable.bar_select;
    private Drawable selectDrawable = getResources().getDrawable(selectDrawableResource);//背景样式
    //背景色
    private int backColor = getResources().getColor(R.color.transparent);
    //字体大小
    private float textSize = 20;

    /**
     * True once a DOWN or MOVE has moved the highlight to an enabled item; ACTION_UP then reports
     * that item instead of taking one from the release point.
     */
    private Boolean userSelecting = false;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int index, SelectBarBean bean);
    }

    public SelectBarView(Context context) {
        super(context);
        initPaint();
    }

    public SelectBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SelectBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setOnClickItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Selects the first bean whose value equals the argument; with no match the old selection
     * stays and nothing is redrawn. The listener is not called.
     */
    public void setSelect(Object value) {
        if (beans != null) {
            itemCount = beans.size();
            for (int i = 0; i < itemCount; i++) {
                if (beans.get(i).getValue().equals(value)) {
                    selectIndex = i;
                    invalidate();
                    break;
                }
            }
        }
    }

    public int getSelectTextColor() {
        return selectTextColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public int getUnSelectTextColor() {
        return unSelectTextColor;
    }

    public void setUnSelectTextColor(int unSelectTextColor) {
        this.unSelectTextColor = unSelectTextColor;
    }

    public Drawable getSelectDrawable() {
        return selectDrawable;
    }

    //Drawable
    public void setSelectDrawableResource(int resource) {
        // The resource id is kept alongside the drawable because only the id goes into the saved
        // instance state.
        selectDrawableResource = resource;
        selectDrawable = getResources().getDrawable(selectDrawableResource);
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getUnClickAbleTextColor() {
        return unClickAbleTextColor;
    }

    public void setUnClickAbleTextColor(int unClickAbleTextColor) {
        this.unClickAbleTextColor = unClickAbleTextColor;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(180);
        paint.setStrokeWidth(0);
    }

    /**
     * A null list clears both the count and the selection; a non-null list keeps selectIndex as it
     * was.
     */
    public void setBeanList(List<SelectBarBean> list) {
        beans = list;
        if (this.beans != null) {
            itemCount = beans.size();
        } else {
            itemCount = 0;
            selectIndex = -1;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        // The background is painted first so an empty bar still shows it; the early return also
        // avoids dividing by a zero itemCount below.
        if (itemCount == 0) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        // Integer column width: a width of 400 with 20px padding on each side and 4 items gives
        // 360 / 4 = 90.
        int w = (getWidth() - paddingLeft - paddingRight) / itemCount;
        if (selectIndex != -1) {
            //画选中背景
            int l = selectIndex * w + paddingLeft + w / 2 - selectDrawable.getIntrinsicWidth() / 2;
            // Centres the drawable on the selected column at its intrinsic size, starting at the
            // top: for index 2, w 90, padding 20 and a 60px-wide drawable, left = 180 + 20 + 45 -
            // 30 = 215.
            selectDrawable.setBounds(l, 0, l + selectDrawable.getIntrinsicWidth(), selectDrawable.getIntrinsicHeight());
            selectDrawable.draw(canvas);
        }

        paint.setTextSize(textSize);
        for (int i = 0; i < itemCount; i++) {
            if (i == selectIndex) {
                //如果是当前点击的位置需要改变字符的属性
                paint.setColor(selectTextColor);
                paint.setFakeBoldText(true);
            } else {
                // Disabled items use the unclickable color unless they are the selected one.
                if (!beans.get(i).getEnabled()) {
                    paint.setColor(unClickAbleTextColor);
                } else {
                    paint.setColor(unSelectTextColor);
                }
            }
            String text = beans.get(i).getText();
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // x centres the measured text in column i; y puts the baseline half the text height
            // below the view's middle, which roughly centres the text vertically.
            canvas.drawText(text, w * i + paddingLeft + w / 2 - textBounds.width() / 2,
                    getHeight() / 2 + textBounds.height() / 2, paint);
            paint.setFakeBoldText(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (itemCount == 0) {
                    break;
                }
                // Each new gesture starts with no touch selection, so a tap on the item already
                // selected leaves userSelecting false and ACTION_UP falls back to the release
                // position.
                userSelecting = false;
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                int totalWidth = getWidth();

                // Presses left of the padding or past the last full column are ignored; the right
                // limit drops the remainder of the integer column width.
                if (event.getX() < paddingLeft || event.getX() > (totalWidth - paddingLeft - paddingRight) / itemCount * itemCount + paddingLeft) {
                    break;
                }

                // The float position is scaled to the item count: with 20px left padding, 360px
                // content and 4 items, x = 200 gives 180 / 360 * 4 = 2. The right edge gives
                // exactly itemCount and is clamped to the last item.
                int index = (int) ((event.getX() - paddingLeft) / (totalWidth - paddingLeft - getPaddingRight()) * itemCount);
                if (index == itemCount) {
                    index = itemCount - 1;
                }
                if (index != selectIndex) {
                    selectFromTouch(index);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                setSelection(event.getX());
                userSelecting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveSelection(event.getX());
                break;
        }
        // Returning true consumes the DOWN, so the MOVE and UP events of the same gesture keep
        // arriving here.
        return true;
    }

    /**
     * Uses the same bounds and index rule as ACTION_DOWN, but touches outside the columns are
     * ignored rather than clamped, so dragging off the bar keeps the last highlight.
     */
    private void moveSelection(float x) {
        if (itemCount == 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int totalWidth = getWidth();

        if (x < paddingLeft || x > (totalWidth - paddingLeft - paddingRight) / itemCount * itemCount + paddingLeft) {
            return;
        }
        int position = (int) ((x - paddingLeft) / (totalWidth - paddingLeft - paddingRight) * itemCount);
        if (position == itemCount) {
            position = itemCount - 1;
        }
        selectFromTouch(position);
    }

    private void selectFromTouch(int index) {
        if (beans == null || itemCount == 0) {
            return;
        }
        SelectBarBean bean = beans.get(index);
        // Disabled items and the current item are skipped, and userSelecting is left unchanged for
        // them.
        if (selectIndex != index && bean.getEnabled()) {
            selectIndex = index;
            userSelecting = true;
            invalidate();
        }
    }

    /**
     * Unlike DOWN and MOVE, the release point is clamped into the column range, so a release off
     * the bar maps to the first or last item.
     */
    private void setSelection(float x) {
        if (itemCount == 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int totalWidth = getWidth();
        int w = totalWidth - paddingLeft - paddingRight;
        int maxPaddingRight = paddingLeft + w / itemCount * itemCount;
        if (x < paddingLeft) {
            x = paddingLeft;
        } else if (x > maxPaddingRight) {
            x = maxPaddingRight;
        }

        int index = (int) ((x - paddingLeft) / w * itemCount);
        if (index == itemCount) {
            index = itemCount - 1;
        }
        setSelectPosition(index);
    }

    /**
     * 设置选中位置
     */
    public void setSelectPosition(int index) {
        // Out-of-range indices, including the -1 value for no selection, return without notifying
        // the listener.
        if (itemCount == 0 || index < 0 || index >= itemCount) {
            return;
        }
        if (beans != null) {
            // When the touch gesture has already chosen an item, index is ignored; otherwise index
            // is taken only if that bean is enabled.
            if (!userSelecting) {
                if (beans.get(index).getEnabled()) {
                    selectIndex = index;
                    invalidate();
                }
            }
            // The listener gets the current selection rather than index, so releasing on a
            // disabled item reports the previously selected one, if there is one.
            if (selectIndex >= 0 && selectIndex < itemCount && listener != null) {
                listener.onItemClick(selectIndex, beans.get(selectIndex));
            }
        }
    }

    /**
     * 记录当前的状态
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        bundle.putInt("TEXT_COLOR_SELECT", selectTextColor);
        bundle.putInt("TEXT_COLOR_UNSELECT", unSelectTextColor);
        bundle.putInt("TEXT_COLOR_UNCLICKABLE", unClickAbleTextColor);
        bundle.putInt("BACK_COLOR", backColor);
        bundle.putFloat("TEXT_SIZE", textSize);
        bundle.putInt("SELECT_DRAWABLE_RESOURCE", selectDrawableResource);
        bundle.putInt("SELECT_POSITION", selectIndex);
        // The list given to setBeanList is cast to ArrayList here, so it has to be an ArrayList or
        // null for state saving.
        bundle.putParcelableArrayList("BEAN_LIST", (ArrayList<? extends Parcelable>) beans);
        return bundle;
    }

    /**
     * 恢复 状态
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            selectTextColor = bundle.getInt("TEXT_COLOR_SELECT");
            unSelectTextColor = bundle.getInt("TEXT_COLOR_UNSELECT");
            unClickAbleTextColor = bundle.getInt("TEXT_COLOR_UNCLICKABLE");
            backColor = bundle.getInt("BACK_COLOR");
            textSize = bundle.getFloat("TEXT_SIZE");
            selectDrawableResource = bundle.getInt("SELECT_DRAWABLE_RESOURCE");
            // The drawable itself is not saved, so it is rebuilt from the saved resource id.
            selectDrawable = getResources().getDrawable(selectDrawableResource);
            beans = bundle.getParcelableArrayList("BEAN_LIST");
            // setBeanList must run first so itemCount is set before the bounds check in
            // setSelectPosition; if a listener is attached, the restored selection is also
            // reported to it.
            setBeanList(beans);
            setSelectPosition(bundle.getInt("SELECT_POSITION"));
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));

        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
