package com.renvozo.webview;

import android.app.Activity;
import android.view.View;

/** The web screen's close button: finishes the screen. */
public class CloseClickListener implements View.OnClickListener {

    private final Activity activity;

    public CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
