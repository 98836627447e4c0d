/*
 * A TextView tab that switches between two colours and two typefaces; CommonNavigator calls
 * onSelected on the current tab and onDeselected on the rest. The colours and typefaces come only
 * from the setters, so they need setting before the navigator first selects a page; until then the
 * colours are 0, fully transparent, and the typefaces null, the default.
 */
package com.renvozo.airvid.widget.indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/** A text tab whose colour and typeface tell the selected tab from the others. */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;
    private Typeface onEnterTypeface;
    private Typeface onLeaveTypeface;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Ten dp on each side converted by screen density: at density 3 this is 30 pixels.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Index and count are not used; the same colour applies to whichever tab is selected.
        setTextColor(selectedColor);
        setTypeface(onEnterTypeface);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setTypeface(onLeaveTypeface);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public Typeface getOnEnterTypeface() {
        return onEnterTypeface;
    }

    public void setOnEnterTypeface(Typeface typeface) {
        onEnterTypeface = typeface;
    }

    public Typeface getOnLeaveTypeface() {
        return onLeaveTypeface;
    }

    public void setOnLeaveTypeface(Typeface typeface) {
        onLeaveTypeface = typeface;
    }
}
