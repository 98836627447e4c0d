/*
 * Tracks the last visible item on every scroll and calls the overridable onBottom when scrolling
 * comes to rest with the final item visible. The layout manager kind is detected on the first
 * onScrolled and cached. Each kind then supplies the last visible position in its own way, and
 * staggered grids take the maximum across spans. onScrollStateChanged compares that stored
 * position with the last adapter index, so it relies on an earlier onScrolled having set it.
 */
package com.renvozo.airvid.edit.font;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Use for:RecyclerView滑动到底部监听
 */

public class OnRcvScrollListener extends RecyclerView.OnScrollListener {
    private String className = OnRcvScrollListener.this.getClass().getSimpleName();

    /**
     * Set from the first onScrolled and kept for the listener's lifetime.
     */
    protected OnRcvScrollListener.LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * Buffer for staggered layouts, sized to the span count on first use and reused afterwards.
     */
    private int[] lastPositions;
    /**
     * Refreshed on every scroll and read when the scroll state changes.
     */
    private int lastVisiblePosition;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    public OnRcvScrollListener() {
        super();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManagerType == null) {
            // Grid is tested before Linear because GridLayoutManager extends LinearLayoutManager;
            // in the other order, grids would be classed as linear.
            if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                // Any other layout manager throws on the first scroll.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                // Each span reports its own last visible item, and the largest is taken as the
                // overall last position: spans at 17 and 19 give 19.
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisiblePosition = findMaxPosition(lastPositions);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        scrollState = newState;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        // This is the index of the last item. With 20 items it is 19, so onBottom fires once the
        // last visible position is 19 or more.
        int totalItemCount = layoutManager.getItemCount()-1;

        // Fires only when the state becomes idle, not during a drag or fling, and never while the
        // list has no children.
        if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount) {
            onBottom();
        }
    }

    /**
     * Returns the largest entry, starting from the first one.
     */
    private int findMaxPosition(int[] positions) {
        int maxPosition = positions[0];
        for (int position : positions) {
            if (position > maxPosition) {
                maxPosition = position;
            }
        }
        return maxPosition;
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onBottom() {
    }

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

}
