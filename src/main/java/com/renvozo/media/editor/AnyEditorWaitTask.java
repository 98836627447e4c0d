/*
 * Polls every 30 ms, logging each pass, until the hardware editor's abort_request is set, the
 * thread is interrupted, or the shared flag[0] becomes false.
 */
package com.renvozo.media.editor;

import com.renvozo.debug.Logger;

class AnyEditorWaitTask implements Runnable{
    final boolean[] flag;
    final VideoEditorHardwareWrapper wrapper;
    AnyEditorWaitTask(VideoEditorHardwareWrapper wrapper, boolean[] flag){
        this.wrapper = wrapper;
        this.flag = flag;
    }

    @Override
    public void run() {
        while (!this.wrapper.videoEditorHardware.abort_request && !Thread.interrupted() && flag[0]){
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.a("Running to wait videoEditerAny finish!");
        }
    }
}
