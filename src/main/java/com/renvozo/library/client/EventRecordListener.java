/*
 * Callback told of one recorded event, with its type, value, success flag and error code.
 */
package com.renvozo.library.client;

/**
 * 事件记录监听器
 */
public interface EventRecordListener {

    void onEventRecord(int type, String event, double value, boolean success, int errorCode);
}
