/*
 * Lays out vertically and, in its constructor, asks the subclass for the scrolling view through
 * createRefreshableView, then adds it to take all spare height (height 0, weight 1). The mode and
 * the load-more listener are only stored here; subclasses read lastItemVisibleListener to call
 * loadMore.
 */
package com.renvozo.airvid.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A container around a scrolling view (the refreshable view), told when its last item shows. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnLastItemVisibleListener {
        void loadMore();
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    protected OnLastItemVisibleListener lastItemVisibleListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This runs inside the super constructor, before the subclass's field initialisers and
        // constructor body, so an implementation must not rely on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.lastItemVisibleListener = listener;
    }
}
