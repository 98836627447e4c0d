/*
 * rebuild makes the view tree from a CommonNavigatorAdapter: a LinearLayout of title views with
 * the adapter's indicator layered over it, placed directly in adjust mode or inside a horizontal
 * scroll view otherwise. Each layout setter, and the adapter's notifyDataSetChanged, throws the
 * tree away and builds it again. onPageSelected tells each title whether it is selected and hands
 * the selected title to the indicator; onLayout repeats that once tab positions are known.
 */
package com.renvozo.airvid.widget.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs from a CommonNavigatorAdapter with its indicator on top. In adjust mode the tabs
 * share the width; otherwise they keep their own width and the row scrolls.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    /**
     * When true, every layout pass that changes the bounds reapplies the current selection.
     */
    private boolean reselectWhenLayout = true;
    private int firstLeftMargin, itemMarginLeft, itemMarginRight, paddingLeft, paddingRight;
    /**
     * Set even before any tabs exist and kept across rebuilds, so the selection survives a
     * rebuild.
     */
    private int selectedIndex;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // The back-reference lets adapter.notifyDataSetChanged call rebuild.
        adapter.navigator = this;
        rebuild();
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        rebuild();
    }

    public int getFirstLeftMargin() {
        return firstLeftMargin;
    }

    public void setFirstLeftMargin(int firstLeftMargin) {
        this.firstLeftMargin = firstLeftMargin;
        rebuild();
    }

    public void setItemMargin(int left, int right) {
        itemMarginLeft = left;
        itemMarginRight = right;
        rebuild();
    }

    /** Left and right padding of the tab row. */
    public void setPadding(int left, int right) {
        // Stored for rebuild, which pads the title container, not the navigator itself.
        paddingLeft = left;
        paddingRight = right;
        rebuild();
    }

    public void setReselectWhenLayout(boolean reselectWhenLayout) {
        // Unlike the other setters this does not rebuild; it only affects later layouts.
        this.reselectWhenLayout = reselectWhenLayout;
    }

    void rebuild() {
        // Old views go first, so a null adapter leaves the navigator empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        FrameLayout row = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setPadding(paddingLeft, 0, paddingRight, 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter has to return View subclasses, or this cast throws.
            View title = (View) adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp = adjustMode ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Example: firstLeftMargin 16 and itemMarginLeft 8 give the first tab a left margin of
            // 24 and each later tab 8; every tab gets itemMarginRight on its right.
            lp.setMargins(i == 0 ? firstLeftMargin + itemMarginLeft : itemMarginLeft, 0, itemMarginRight, 0);
            titleContainer.addView(title, lp);
        }
        row.addView(titleContainer, new LayoutParams(adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            // Added after the titles, so the indicator draws over them across the whole row.
            row.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (adjustMode) {
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            // The row wraps its content inside the scroll view, so it can be wider than the
            // navigator and scroll.
            scroll.addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Applies the stored selection to the new title views.
        onPageSelected(selectedIndex);
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is a title the adapter returned, so this cast holds for the views rebuild
            // adds.
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        // A position past the last tab still deselects every title but skips the indicator.
        if (indicator != null && position < count) {
            indicator.onPageSelected(titleContainer.getChildAt(position));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The indicator reads the tab positions, which are known only after layout.
        if (changed && reselectWhenLayout) {
            onPageSelected(selectedIndex);
        }
    }
}
