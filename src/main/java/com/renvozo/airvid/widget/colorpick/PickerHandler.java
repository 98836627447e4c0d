/*
 * Runs on the main looper, so dismissColorPicker is called on the UI thread. The picker is held
 * weakly, so a pending message does not keep the view alive; once the picker is collected, or for
 * any other message code, nothing happens.
 */
package com.renvozo.airvid.widget.colorpick;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Closes a TextColorPickerView's colour popup on message 1 (sent when the finger lifts). */
class PickerHandler extends Handler {
    private final WeakReference<TextColorPickerView> pickerRef;

    PickerHandler(TextColorPickerView picker) {
        super(Looper.getMainLooper());
        pickerRef = new WeakReference<>(picker);
    }

    @Override
    public void handleMessage(Message msg) {
        TextColorPickerView picker = pickerRef.get();
        if (msg.what == 1 && picker != null) {
            picker.dismissColorPicker();
        }
    }
}
