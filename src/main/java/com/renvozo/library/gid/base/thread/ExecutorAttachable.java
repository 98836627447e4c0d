/*
 * Lets a buffering executor hand its queued tasks to a real executor.
 */
package com.renvozo.library.gid.base.thread;

interface ExecutorAttachable {

    void attachExecutor(TaskExecutor executor);
}
