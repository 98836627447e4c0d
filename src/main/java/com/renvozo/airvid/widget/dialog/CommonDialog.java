package com.renvozo.airvid.widget.dialog;

import android.content.Context;

/** The older timeline screen's question dialog: the same as Dialogs. */
public class CommonDialog {
    public static class Builder extends Dialogs.AlertDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
