/*
 * A static logging front that filters messages through one level gate and passes each accepted
 * message to a chain of sinks, by default a logcat sink followed by a buffered sink. A message
 * goes on only when its level is at or above the gate. The gate starts at LEVEL_ERROR and is
 * recomputed from the sinks whenever setLevels or setSink runs.
 */
package com.renvozo.library.gid.base;

/**
 * A lightweight log
 */

public final class Logger2 {

    static class LogDelegate implements LogSink {
        static volatile LogDelegate instance = new LogDelegate();

        /**
         * A singly linked chain walked from its head, so sinks receive each message in the order
         * they were added.
         */
        private LinkedNode<LogSink> sinks;

        private LogDelegate() {
            LogcatLogger logcatLogger = new LogcatLogger();
            BufferedLogger bufferedLogger = new BufferedLogger();
            //set default sinks
            sinks = LinkedNode.<LogSink>of(logcatLogger).append(bufferedLogger);
        }

        @Override
        public void log(int level, String tag, String msg) {
            LinkedNode<LogSink> traverse = sinks;
            for (; traverse != null; traverse = traverse.getNext()) {
                traverse.value.log(level, tag, msg);
            }
        }

        /**
         * Returns the lowest level that any sink asks for, capped at LEVEL_ASSERT. For example,
         * sinks at 5 and 7 give 5, and that value becomes the gate.
         */
        @Override
        public int getLevel() {
            int minLevel = LEVEL_ASSERT;
            LinkedNode<LogSink> traverse = sinks;
            for (; traverse != null; traverse = traverse.getNext()) {
                minLevel = Math.min(minLevel, traverse.value.getLevel());
            }
            return minLevel;
        }
    }

    private static final String LOG_FORMAT = "[BlueHoleAnalytics][%s]:%s";

    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_WARN = 5;
    public static final int LEVEL_ERROR = 6;
    public static final int LEVEL_ASSERT = 7;

    /**
     * Messages below this gate are dropped before dispatch, so the formatted variants skip
     * String.format entirely.
     */
    private static int level = LEVEL_ERROR;

    public static void info(String tag, String msg) {
        if (LEVEL_INFO >= level) {
            LogDelegate.instance.log(LEVEL_INFO, tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (LEVEL_ERROR >= level) {
            LogDelegate.instance.log(LEVEL_ERROR, tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (LEVEL_WARN >= level) {
            LogDelegate.instance.log(LEVEL_WARN, tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (LEVEL_DEBUG >= level) {
            LogDelegate.instance.log(LEVEL_DEBUG, tag, msg);
        }
    }


    public static void infof(String tag, String format, Object... args) {
        if (LEVEL_INFO >= level) {
            LogDelegate.instance.log(LEVEL_INFO, tag, String.format(format, args));
        }
    }

    public static void errorf(String tag, String format, Object... args) {
        if (LEVEL_ERROR >= level) {
            LogDelegate.instance.log(LEVEL_ERROR, tag, String.format(format, args));
        }
    }

    public static void warnf(String tag, String format, Object... args) {
        if (LEVEL_WARN >= level) {
            LogDelegate.instance.log(LEVEL_WARN, tag, String.format(format, args));
        }
    }

    public static void debugf(String tag, String format, Object... args) {
        if (LEVEL_DEBUG >= level) {
            LogDelegate.instance.log(LEVEL_DEBUG, tag, String.format(format, args));
        }
    }

    /**
     * Adds the sink through LinkedNode.append, then recomputes the gate as the minimum over all
     * sinks, the new one included.
     */
    public static void setSink(LogSink sink) {
        LogDelegate.instance.sinks.append(sink);
        level = LogDelegate.instance.getLevel();
    }

    /***
     *
     * @param logcatLevel in [3,7],other values are regarded as 7
     * @param bufferedLevel in [3,7],other values are regarded as 7
     */
    public static void setLevels(int logcatLevel, int bufferedLevel) {
        // Values outside 3 to 7 become LEVEL_ASSERT, so setLevels(2, 4) sets logcat to 7 and
        // buffered to 4. The gate is then recomputed from the sinks.
        LogcatLogger.minLevel = logcatLevel > LEVEL_ASSERT || logcatLevel < LEVEL_INFO
                ? LEVEL_ASSERT
                : logcatLevel;
        BufferedLogger.minLevel = bufferedLevel > LEVEL_ASSERT || bufferedLevel < LEVEL_INFO
                ? LEVEL_ASSERT
                : bufferedLevel;
        level = LogDelegate.instance.getLevel();
    }

}
