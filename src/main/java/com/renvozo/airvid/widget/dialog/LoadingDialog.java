package com.renvozo.airvid.widget.dialog;

import android.content.Context;

/** The older screens' loading spinner: the program's progress dialog. */
public class LoadingDialog extends CommonProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
