/*
 * Builds the bar in code: addText makes three white, centred text views placed by RelativeLayout
 * rules, and a translucent line is added last along the bottom. Screens then change texts, icons,
 * click listeners and the right button's visibility through the setters, or reach the views
 * directly through the getters.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.library.util.device.DensityUtil;

/**
 * The older screens' top bar: a left button, a centred title, a right button (each a text with an
 * optional icon) and a line along the bottom.
 */
public class TopBarView extends RelativeLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final View bottomLineView;

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The three texts are added first, so the bottom line, added after them, draws over them.
        leftView = addText(ALIGN_PARENT_LEFT);
        titleView = addText(CENTER_IN_PARENT);
        rightView = addText(ALIGN_PARENT_RIGHT);
        // The ids let the two buttons be found with findViewById like views from a layout.
        leftView.setId(R.id.top_bar_left_label);
        rightView.setId(R.id.top_bar_right_label);
        // A word on each button until the screen sets its own text or icon.
        leftView.setText(R.string.back);
        rightView.setText(R.string.ok);
        // This runs after addText's 15 sp, so only the title ends up at 17 sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        bottomLineView = new View(context);
        bottomLineView.setBackgroundColor(0x33FFFFFF);
        // The line is one pixel high at any density, since the height is not converted from dp.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLineView, lineParams);
    }

    /**
     * Each text wraps its width, fills the bar's height and has 12 dp of padding on each side; the
     * given rule places it.
     */
    private TextView addText(int rule) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(12);
        view.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(view, params);
        return view;
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public TextView getCenterTitleView() {
        return titleView;
    }

    public View getBottomLineView() {
        return bottomLineView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The left button's text and icon (0 for none). */
    public void setLeftButton(String text, int iconRes) {
        setButton(leftView, text, iconRes);
    }

    public void setRightButton(String text, int iconRes) {
        setButton(rightView, text, iconRes);
    }

    private static void setButton(TextView view, String text, int iconRes) {
        view.setText(text);
        // The icon goes to the left of the text; an id of 0 sets no icon, which also removes an
        // earlier one.
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void hideRightView() {
        // GONE rather than INVISIBLE, so the hidden button takes no room; the title stays centred
        // on the parent either way.
        rightView.setVisibility(GONE);
    }

    public void showRightView() {
        rightView.setVisibility(VISIBLE);
    }
}
