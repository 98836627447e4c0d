/*
 * Builds a horizontal progress dialog from the "message" argument and forwards its cancel button
 * to a listener. The progress is kept in a field, so setProgress can be called before the dialog
 * exists; onCreateDialog then starts the bar at that value.
 */
package com.renvozo.airvid.edit.timeline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renvozo.airvid.base.BaseDialogFragment;

/**
 * The progress dialog of the older screens' long jobs (processing clips, saving, uploading): a
 * message, the progress (0..100) and a button that cancels the job.
 */
public class TimelineFragment extends BaseDialogFragment {
    public interface OnProcessCancelListener {
        void onCancel();
    }

    private OnProcessCancelListener onProcessCancelListener;
    private int progress;

    public static TimelineFragment newInstance(String message) {
        TimelineFragment dialog = new TimelineFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        // DialogFragment's setCancelable(false) means the back key and outside touches do not
        // close the dialog, so the cancel button is the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setOnProcessCancelListener(OnProcessCancelListener listener) {
        onProcessCancelListener = listener;
    }

    public void setProgress(int progress) {
        // Stored first: when getDialog() is still null the instanceof test fails and only this
        // field keeps the value.
        this.progress = progress;
        if (getDialog() instanceof ProgressDialog) {
            ((ProgressDialog) getDialog()).setProgress(progress);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(getArguments().getString("message"));
        // With a maximum of 100 the value reads as a percentage, e.g. setProgress(40) fills 40% of
        // the bar.
        dialog.setMax(100);
        dialog.setProgress(progress);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // With no listener, the button only dismisses the dialog, as AlertDialog buttons
                // do, and the job is not told.
                if (onProcessCancelListener != null) {
                    onProcessCancelListener.onCancel();
                }
            }
        });
        return dialog;
    }
}
