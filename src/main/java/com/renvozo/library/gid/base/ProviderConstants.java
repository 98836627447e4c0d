/*
 * Holds the URI paths, query parameter names, state values and transition codes shared by
 * ActivityTaskProvider and the processes that talk to it. It also builds content URIs under an
 * authority derived from the package name, which is computed once and cached in a static field.
 * States 0, 1 and 2 are the values onAppStateChanged compares. Codes 101 to 104 are the only
 * non-zero values it sends as the key parameter of the notify URI. The same key parameter carries
 * "pid:taskId" on incoming create, start, stop and destroy URIs.
 */
package com.renvozo.library.gid.base;

import android.content.Context;

/**
 * 进程通信的协议
 */
public final class ProviderConstants {
    //参数及参数值
    /**
     * appChanged参数
     */
    public static final String APP_CHANGED = "appChanged";
    /**
     * PARAM_NOW_SIZE参数
     */
    public static final String PARAM_NOW_SIZE = "nowSize";
    /**
     * PARAM_PREV_SIZE参数
     */
    public static final String PARAM_PREV_SIZE = "prevSize";
    /**
     * PARAM_NOW_STATE参数
     */
    public static final String PARAM_NOW_STATE = "nowState";
    /**
     * PARAM_PREV_STATE参数
     */
    public static final String PARAM_PREV_STATE = "prevState";
    /**
     * 缓存的authority
     */
    private static String cachedAuthority;
    //内部方法或变量
    /**
     * contentProvider地址
     */
    private static final String URI_FORMAT = "content://%s/%s";
    /**
     * Activity任务发生改变
     */
    public static final String PATH_NOTIFY = "notify";
    /**
     * ActivityProvider回复数据
     */
    public static final String PATH_RETURN = "return";
    /**
     * Activity的onCreate
     */
    public static final String PATH_CREATE = "create";
    /**
     * Activity的onDestroy
     */
    public static final String PATH_DESTROY = "destroy";
    /**
     * Activity的onStart
     */
    public static final String PATH_START = "start";
    /**
     * Activity的onStop
     */
    public static final String PATH_STOP = "stop";
    /**
     * crash
     */
    public static final String PATH_CRASH = "crash";
    /**
     * 设置页面开始来源
     */
    public static final String PATH_SET_START_SOURCE = "setStartSource";
    /**
     * 设置后续事件和主事件公共参数
     */
    public static final String PATH_SET_AUTO_EVENT_PARAMS = "setAutoEventParams";
    //参数值
    /**
     * bundle内部摘要数据的key值
     */
    public static final String SUMMARY = "summary";
    /**
     * bundle内部详细数据的key值
     */
    public static final String DETAIL = "detail";
    /**
     * bundle内部前端持有的UUID
     */
    public static final String SESSION_ID = "sessionId";

    /**
     * 状态值 0
     */
    public static final int STATE_NONE = 0;
    /**
     * 状态值 1
     */
    public static final int STATE_FOREGROUND = 1;
    /**
     * 状态值 2
     */
    public static final int STATE_BACKGROUND = 2;
    /**
     * 默认值，未定义
     */
    public static final int DEFAULT_STATE = STATE_NONE;
    /**
     * App状态变化 无法计算
     */
    public static final int INVALID_CHANGE = -1;
    /**
     * App状态变化 STATE_NONE -> STATE_FOREGROUND
     */
    public static final int CHANGE_NONE_TO_FOREGROUND = 101;
    /**
     * App状态变化 STATE_FOREGROUND -> STATE_BACKGROUND
     */
    public static final int CHANGE_FOREGROUND_TO_BACKGROUND = 102;
    /**
     * App状态变化 STATE_BACKGROUND -> STATE_FOREGROUND
     */
    public static final int CHANGE_BACKGROUND_TO_FOREGROUND = 103;
    /**
     * App状态变化 STATE_FOREGROUND -> STATE_NONE
     */
    public static final int CHANGE_FOREGROUND_TO_NONE = 104;
    /**
     * address中包含参数 键
     */
    public static final String PARAM_KEY = "key";
    /**
     * address中包含参数 时间戳
     */
    public static final String PARAM_TIME = "time";
    /**
     * address中包含参数 名字
     */
    public static final String PARAM_NAME = "name";
    /**
     * address中包含参数 包含intent
     */
    public static final String PARAM_INTENT = "intent";
    /**
     * address中包含参数 startSource
     */
    public static final String PARAM_START_SOURCE = "startSource";
    /**
     * address中包含参数 event ID
     */
    public static final String PARAM_EVENT = "event";

    /**
     * After the first call the cached value is returned and the context argument is ignored. Every
     * later call in the process therefore gets the authority of the first context's package, for
     * example "<package>.gid.activityTaskProvider".
     */
    public static String getAuthority(Context context) {
        if (cachedAuthority != null) {
            return cachedAuthority;
        }
        cachedAuthority = context.getPackageName() + ActivityTaskProvider.AUTHORITY_SUFFIX;
        return cachedAuthority;
    }

    public static String buildContentUri(Context context, final String path) {
        return String.format(URI_FORMAT, getAuthority(context), path);
    }

}
