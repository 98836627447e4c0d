/*
 * Formats log records at or above minLevel, collects them in a shared static buffer and appends
 * them to the log file obtained from GidContext. A record that fills the buffer to twenty lines
 * drains it and schedules a WriteLogTask on GidThreadExecutor. An idle handler registered in the
 * constructor drains whatever is left each time its message queue goes idle. Draining happens
 * under the buffer's lock and file writing happens outside it, so log() itself never touches the
 * disk.
 */
package com.renvozo.library.gid.base;

import android.os.MessageQueue;
import android.text.format.DateFormat;
import android.util.Log;

import com.renvozo.library.gid.base.file.FileHelper;
import com.renvozo.library.gid.base.thread.GidThreadExecutor;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A log implementation which would flush log onto disk file.
 * It would accumulate logs to buffer, and when the condition matched,
 * it would flush logs onto disk file.
 * <li>The buffer size is reached. -- {@link BufferedLogger.LogBuffer#buffer}.size()
 * <li>The app is idle.
 */
class BufferedLogger implements LogSink {

    private static class LogBuffer {

        /**
         * Static, so every BufferedLogger instance shares one buffer, and the list object also
         * serves as the lock for all access to it.
         */
        static final List<String> buffer = new ArrayList<>(MAX_BUFFER_SIZE);
        private static Calendar calendar = Calendar.getInstance();

        /**
         * Synchronized because the one shared Calendar is mutated before formatting; the pattern
         * gives a two-digit year, month and day, then hours, minutes and seconds.
         */
        static synchronized String formatTimestamp() {
            calendar.setTimeInMillis(System.currentTimeMillis());
            return DateFormat.format("yyMMdd HH:mm:ss", calendar).toString();
        }
    }

    private class FlushOnIdle implements MessageQueue.IdleHandler {

        @Override
        public boolean queueIdle() {
            String[] lines = null;

            List<String> buffer = LogBuffer.buffer;
            synchronized (buffer) {
                if (buffer.size() > 0) {
                    lines = drainBuffer(buffer);
                }
            }

            if (lines != null) {
                writeLines(lines);
            }

            // Returning true keeps the handler registered, so it runs on every idle period and not
            // just the first.
            return true;
        }
    }

    private class WriteLogTask implements Runnable {

        final String[] lines;

        WriteLogTask(String[] lines) {
            this.lines = lines;
        }

        @Override
        public void run() {
            writeLines(lines);
        }
    }

    private static final String LOG_FORMAT = "%s [%s][%s] %s";
    private static final int MAX_BUFFER_SIZE = 20;

    /**
     * Defaults to Log.ERROR, so only ERROR and ASSERT records are buffered unless this value is
     * lowered.
     */
    static int minLevel = Log.ERROR;

    BufferedLogger() {
        GidThreadExecutor.addIdleHandler(new FlushOnIdle());
    }

    @Override
    public void log(int level, String tag, String msg) {

        if (level < minLevel) {
            return;
        }

        // The level is printed as its integer, so an error from tag Net shows as "[6][Net]" after
        // the timestamp.
        final String record =
            String.format(LOG_FORMAT, LogBuffer.formatTimestamp(), level, tag, msg);

        String[] lines = null;
        List<String> buffer = LogBuffer.buffer;
        synchronized (buffer) {
            buffer.add(record);
            if (buffer.size() >= MAX_BUFFER_SIZE) {
                lines = drainBuffer(buffer);
            }
        }

        //If buffer is full, do write log task on another thread.
        if (lines != null) {
            GidThreadExecutor.getInstance().execute(new WriteLogTask(lines));
        }
    }

    @Override
    public int getLevel() {
        return minLevel;
    }

    /**
     * Move all buffered lines into an array and clear the buffer.
     * The caller must hold the buffer's lock.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private String[] drainBuffer(List<String> buffer) {
        String[] lines = buffer.toArray(new String[buffer.size()]);
        buffer.clear();
        return lines;
    }

    private void writeLines(String[] lines) {
        FileHelper logFile = GidContext.getInstance().getLogFile();
        if (logFile == null) {
            return;
        }

        PrintWriter writer = logFile.openWriter();
        if (writer == null) {
            return;
        }

        try {
            for (String l : lines) {
                writer.print(l);
                writer.println();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writer is opened for each batch and always closed here, even when printing
            // throws.
            IoUtils.close(writer);
        }
    }

}
