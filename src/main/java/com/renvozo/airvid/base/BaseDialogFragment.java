package com.renvozo.airvid.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/** Base of the older generation's dialogs: show and dismiss listeners, and a state-loss-safe show. */
public class BaseDialogFragment extends DialogFragment {
    /** A dismiss listener for these dialogs. */
    public interface OnDismissListener extends DialogInterface.OnDismissListener {
    }

    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnShowListener onShowListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        onShowListener = listener;
    }

    /** Shows the dialog under the tag; with allowStateLoss, also after the state is saved. */
    public void show(FragmentManager manager, String tag, boolean allowStateLoss) {
        if (allowStateLoss) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            show(manager, tag);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && onShowListener != null) {
            getDialog().setOnShowListener(onShowListener);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
