/*
 * Builds a horizontal bar in code with three children: a cancel-labelled close button, a title
 * that takes up the free width, and a hidden radio group for tabs. setTitles switches the bar from
 * title mode to two-tab mode by adding two radio buttons, checking the first and hiding the title.
 * setTitle only changes the text, so it has no visible effect after the switch.
 */
package com.renvozo.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvozo.webview.utils.ResourceHelper;

/** The web screen's top bar: a close button and the title, or two tabs when there are two links. */
public class WebTopBarView extends LinearLayout {

    private final TextView title;
    private final RadioGroup tabs;
    private final Button close;

    public WebTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        close = new Button(context);
        // Uses the platform's own cancel string, so the label follows the device language.
        close.setText(android.R.string.cancel);
        title = new TextView(context);
        tabs = new RadioGroup(context);
        tabs.setOrientation(HORIZONTAL);
        // The tabs stay hidden until setTitles fills them.
        tabs.setVisibility(GONE);
        addView(close);
        // A width of 0 with weight 1 lets the title take all space the button and tabs leave.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tabs);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Every call adds two more buttons, so a second call leaves four tabs. The ids come from
     * resource names looked up at run time.
     */
    public void setTitles(String left, String right, RadioGroup.OnCheckedChangeListener listener) {
        tabs.addView(tab(ResourceHelper.getId("meitu_ad_topbar_tab1"), left));
        tabs.addView(tab(ResourceHelper.getId("meitu_ad_topbar_tab2"), right));
        // The first tab is checked before the listener is attached, so this initial check is not
        // reported to the listener.
        tabs.check(ResourceHelper.getId("meitu_ad_topbar_tab1"));
        tabs.setOnCheckedChangeListener(listener);
        tabs.setVisibility(VISIBLE);
        title.setVisibility(GONE);
    }

    public void setOnClickCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    private RadioButton tab(int id, String text) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setText(text);
        return button;
    }
}
