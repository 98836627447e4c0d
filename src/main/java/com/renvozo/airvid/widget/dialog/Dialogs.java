/*
 * Wraps a CommonAlertDialog behind show, isShowing and dismiss, while AlertDialogBuilder forwards
 * each setter to a CommonAlertDialog.Builder it owns. Only the title, message, cancel flags and
 * the positive and negative buttons are offered.
 */
package com.renvozo.airvid.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** A question dialog of the older screens: the program's CommonAlertDialog. */
public class Dialogs {
    private final CommonAlertDialog dialog;

    /**
     * Private, so instances come only from AlertDialogBuilder.create.
     */
    private Dialogs(CommonAlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Builds the dialog through CommonAlertDialog.Builder. */
    public static class AlertDialogBuilder {
        /**
         * Every setter returns this wrapper rather than the inner builder, so Java callers can
         * chain calls.
         */
        private final CommonAlertDialog.Builder builder;

        public AlertDialogBuilder(Context context) {
            builder = new CommonAlertDialog.Builder(context);
        }

        public AlertDialogBuilder setTitle(int textId) {
            builder.setTitle(textId);
            return this;
        }

        public AlertDialogBuilder setMessage(int textId) {
            builder.setMessage(textId);
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            builder.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /**
         * Each call builds a new CommonAlertDialog from the settings so far, so two calls give two
         * separate dialogs.
         */
        public Dialogs create() {
            return new Dialogs(builder.create());
        }
    }
}
