package com.renvozo.airvid.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Scrolls of the older screens' lists. */
public class RecyclerUtils {
    /** Brings the item into view; a negative position is ignored. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView != null && position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    public static void scrollTo(RecyclerView recyclerView, int position) {
        scrollToPosition(recyclerView, position);
    }

    public static void scrollToItem(RecyclerView recyclerView, int position) {
        scrollToPosition(recyclerView, position);
    }

    /** Puts the item in the middle of a linear list (items taken as the size of the first shown). */
    public static void scrollToCenter(RecyclerView recyclerView, int position) {
        if (recyclerView == null || position < 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            scrollToPosition(recyclerView, position);
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View child = recyclerView.getChildAt(0);
        boolean horizontal = manager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int size = horizontal ? recyclerView.getWidth() : recyclerView.getHeight();
        int itemSize = child == null ? 0 : horizontal ? child.getWidth() : child.getHeight();
        manager.scrollToPositionWithOffset(position, (size - itemSize) / 2);
    }
}
