/*
 * Listens for the gid context's process event and logs the pid in its payload through Logger2,
 * under the EventHandler tag.
 */
package com.renvozo.library.gid.base.handler;

import com.renvozo.library.gid.base.Logger2;
import com.renvozo.library.gid.base.listener.GidEventListener;
import com.renvozo.library.gid.base.listener.TaskWrapper;

/** Logs the process that the gid context started in. */
public class EventHandler implements GidEventListener {
    private static final String TAG = "EventHandler";

    @Override
    public void receive(TaskWrapper<String> pid) {
        Logger2.info(TAG, "Gid context ready in process " + pid.payload);
    }
}
