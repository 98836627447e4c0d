package com.renvozo.airvid.edit.timeline.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands seek requests on to the player one at a time: requests that arrive while one is pending
 * are folded into the latest, so dragging a seek bar does not queue a seek per step.
 */
public class TimelineController {

    public interface SeekListener {
        void onSeek(int timeMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SeekListener listener;
    private int pendingTime = -1;

    private final Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            int time = pendingTime;
            pendingTime = -1;
            if (listener != null && time >= 0) {
                listener.onSeek(time);
            }
        }
    };

    public TimelineController(SeekListener listener) {
        this.listener = listener;
    }

    public void requestSeek(int timeMs) {
        boolean queued = pendingTime >= 0;
        pendingTime = timeMs;
        if (!queued) {
            handler.post(seekRunnable);
        }
    }

    public void release() {
        handler.removeCallbacks(seekRunnable);
        pendingTime = -1;
        listener = null;
    }
}
