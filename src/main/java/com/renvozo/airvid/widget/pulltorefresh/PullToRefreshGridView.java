/*
 * Registers itself as the grid's scroll listener and calls loadMore from onScroll when the last
 * item is on screen. notifiedCount holds the item count at the last call, so loadMore fires once
 * per count and again only after the count changes; setAdapter resets it.
 */
package com.renvozo.airvid.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/** A HeaderGridView that calls loadMore once each time its last item comes into view. */
public class PullToRefreshGridView extends PullToRefreshBase<HeaderGridView> implements AbsListView.OnScrollListener {
    /**
     * -1 matches no real count, so the first time the end shows it notifies.
     */
    private int notifiedCount = -1;

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new HeaderGridView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        notifiedCount = -1;
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 20 items, first visible 14 and 6 visible, 14 + 6 >= 20 holds; if notifiedCount is
        // already 20, nothing happens until the adapter grows, say to 40.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != notifiedCount && lastItemVisibleListener != null) {
            notifiedCount = totalItemCount;
            lastItemVisibleListener.loadMore();
        }
    }
}
