/*
 * Takes every touch on this layout and turns it into callbacks about the word items shown at
 * currentTime. An item counts as hit only when currentTime lies in its start-to-end window and its
 * config rect contains the touch point. On a press, the first hit item in list order goes to
 * onItemSelected with its list position. On a release within touchSlop of the press, onBlankClick
 * fires only if no item is hit. The caller must keep itemList and currentTime current through the
 * setters, since hit-testing reads both on every event.
 */
package com.renvozo.airvid.edit.word.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.renvozo.airvid.entity.WordItemEntity;
import com.renvozo.airvid.utils.ListUtils;

import java.util.List;

/**
 * 拦截所有事件
 */
public class WordRootLayout extends FrameLayout {
    // 当前时间
    private long currentTime = 0L;
    // 数据源
    private List<WordItemEntity> itemList;
    // down时的坐标
    private float downX, downY;
    // 最小滑动距离，用来判断Up时判断是否算点击
    private int touchSlop;

    /**
     * May be null, in which case both kinds of touch are found but not reported.
     */
    private OnItemSelectedListener listener;

    public WordRootLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WordRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WordRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setItemList(List<WordItemEntity> itemList) {
        this.itemList = itemList;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true for every action, including the press, so this view receives the rest of the
     * gesture. Moves are ignored, and selection happens on the press even if the finger then drags
     * away.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                selectItemAt((int) event.getX(), (int) event.getY());
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Both axes must move strictly less than the slop. With a slop of 8 px, a 7 px
                // drift still counts as a click but 8 px does not.
                if (Math.abs(downX - event.getX()) < touchSlop &&
                        Math.abs(downY - event.getY()) < touchSlop) {
                    dispatchBlankClick((int) event.getX(), (int) event.getY());
                }
                break;
            }
        }

        return true;
    }

    /**
     * 获取处于指定坐标的文字
     */
    private void selectItemAt(int x, int y) {
        // index is advanced for every item, including skipped ones, so the reported value is the
        // item's position in itemList. The window includes both ends: start 1000 and duration 500
        // match times 1000 through 1500. When items overlap, the earlier one in the list wins.
        if (ListUtils.isNotEmpty(itemList)) {
            int index = 0;

            for (WordItemEntity item : itemList) {
                if (currentTime >= item.getStart() &&
                        currentTime <= item.getStart() + item.getDuration() &&
                        item.getConfig() != null &&
                        item.getConfig().getRect().contains(x, y)) {
                    if (listener != null) {
                        listener.onItemSelected(index, item);
                    }
                    return;
                }

                ++index;
            }
        }
    }

    /**
     * Uses the same visibility and rect test as selectItemAt. A null or empty list therefore
     * always produces a blank click.
     */
    private void dispatchBlankClick(int x, int y) {
        if (ListUtils.isNotEmpty(itemList)) {
            for (WordItemEntity item : itemList) {
                if (currentTime >= item.getStart() &&
                        currentTime <= item.getStart() + item.getDuration() &&
                        item.getConfig() != null &&
                        item.getConfig().getRect().contains(x, y)) {
                    // 说明点在了某个文字上，则取消这次空白点击事件
                    return;
                }
            }
        }

        if (listener != null) {
            listener.onBlankClick();
        }
    }

    public interface OnItemSelectedListener {
        /**
         * 某个文字被点击
         *
         * @param index      索引
         * @param itemEntity 选中的文字
         */
        void onItemSelected(int index, WordItemEntity itemEntity);

        /**
         * 空白点击
         */
        void onBlankClick();
    }
}
