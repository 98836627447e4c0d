/*
 * Wraps a single file with helpers for reading and writing text and bytes, and for noticing
 * changes made to it. The constructor creates the file and its parent folders if they are missing,
 * and records the file's modification time in lastModified. watchChanges installs a FileObserver
 * whose events schedule changeChecker on the AnalyticsExecutor thread. The checker calls the
 * listener only when the file's time differs from lastModified. Successful writes through
 * writeText, appendText, writeBytes and copyFrom refresh that value, so they do not trigger the
 * listener by themselves, while changes from other writers, including openWriter's stream, do.
 */
package com.renvozo.library.analytics.file;

import android.os.FileObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.thread.AnalyticsExecutor;
import com.renvozo.library.analytics.sdk.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

@WorkerThread
public class FileHelper {
    private static final String TAG = "FileHelper";
    private static final String ENCODING = "UTF-8";
    /**
     * Debounce delay in milliseconds between the last observed modification and the comparison in
     * changeChecker.
     */
    private static final int DELAY_MS = 3000;
    private final File file;
    private FileObserver observer;
    private FileChangeListener listener;
    /**
     * Modification time last seen or produced by this helper. It is volatile because callers'
     * threads and the executor thread write it, and the FileObserver's event thread reads it.
     */
    private volatile long lastModified;

    public FileHelper(@NonNull String path) {
        this(new File(path));
    }

    public FileHelper(@NonNull File parent, @NonNull String child) {
        this(new File(parent, child));
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public long getLastModified() {
        return lastModified;
    }

    @Nullable
    public PrintWriter openWriter() {
        try {
            // Opens in append mode with auto-flush and returns null when the file can't be opened.
            // Writes through this writer don't update lastModified, so a watcher reports them as
            // changes.
            final FileOutputStream outputStream = new FileOutputStream(file, true);
            final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, ENCODING);
            return new PrintWriter(outputStreamWriter, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Read bytes from file.
     */
    public byte[] readBytes() throws IOException {
        return readBytesAndClose(new FileInputStream(file));
    }

    /**
     * Read text from file. Use {@link FileHelper#ENCODING}
     */
    public String readText() throws IOException {
        return readTextWithCharset(ENCODING);
    }

    /**
     * Instantiates FileHelper
     */
    public FileHelper(@NonNull File file) {
        this.file = file;
        if (!file.exists()) {
            final File parent = file.getParentFile();
            // Failures here and in createNewFile are only logged; the object is still built.
            if (!parent.exists() && !parent.mkdirs()) {
                Logger.logError(TAG, "Failed mkdirs:" + parent.getAbsolutePath());
            }

            try {
                if (!file.createNewFile()) {
                    Logger.logError(TAG, "Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logError(TAG, "Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }

        lastModified = file.lastModified();
    }

    /**
     * Start watching the change.<br/>
     * <b>There is no guarantee of real time.</b>
     */
    public void watchChanges(FileChangeListener listener) {
        // Only the first call installs an observer; later calls return early and also keep the
        // first listener.
        if (observer != null) {
            return;
        }

        this.listener = listener;

        final FileObserver observer = new FileObserver(file.getAbsolutePath(), FileObserver.MODIFY) {
            @Override
            public void onEvent(int event, @Nullable String path) {
                // Events that arrive after one of this helper's writes has refreshed lastModified
                // find equal times and schedule nothing.
                if (lastModified == file.lastModified()) {
                    // The file is not changed.
                    return;
                }

                // Removing before reposting debounces a burst: with writes at 0 s and 1 s, the
                // checker runs once at about 4 s instead of at 3 s and 4 s.
                AnalyticsExecutor.getInstance().remove(changeChecker);
                AnalyticsExecutor.getInstance().postDelayed(changeChecker, DELAY_MS);
            }
        };
        // The observer is kept in a field because a FileObserver stops delivering events once it
        // is garbage collected.
        observer.startWatching();
        this.observer = observer;
    }

    /**
     * Write text to file. Use {@link FileHelper#ENCODING}
     */
    public void writeText(CharSequence text) throws IOException {
        writeTextWithCharset(ENCODING, text, false);
    }

    /**
     * Write bytes to file
     */
    public void writeBytes(byte[] bytes) throws IOException {
        // Opens without append, so existing content is replaced; lastModified is refreshed even if
        // the write throws.
        final FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(bytes);
        } finally {
            IoUtils.close(outputStream);
            lastModified = file.lastModified();
        }
    }

    private String readAllAndClose(Reader reader) throws IOException {
        try {
            return readAll(reader);
        } finally {
            IoUtils.close(reader);
        }
    }

    private byte[] readBytesAndClose(InputStream in) throws IOException {
        try {
            // Collects whatever IoUtils.copy writes from the stream into memory; the stream is
            // closed even if copying throws.
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            IoUtils.copy(in, output);
            return output.toByteArray();
        } finally {
            IoUtils.close(in);
        }
    }

    /**
     * Read text from file
     */
    public String readTextWithCharset(String charset) throws IOException {
        return readAllAndClose(new InputStreamReader(new FileInputStream(file), charset));
    }

    /**
     * Append text to file. Use {@link FileHelper#ENCODING}
     */
    public void appendText(CharSequence text) throws IOException {
        writeTextWithCharset(ENCODING, text, true);
    }

    /**
     * Write text to file with charset
     */
    public void writeTextWithCharset(String charset, CharSequence text, boolean append) throws IOException {
        try {
            // append chooses between adding to the end and truncating first; the finally block
            // refreshes lastModified however the write ends.
            appendAndClose(new OutputStreamWriter(new FileOutputStream(file, append), charset), text);
        } finally {
            lastModified = file.lastModified();
        }
    }

    private void appendAndClose(Writer w, CharSequence text) throws IOException {
        try {
            w.append(text);
        } finally {
            IoUtils.close(w);
        }
    }

    /**
     * Copy the file. Overwrite this file
     */
    public void copyFrom(FileHelper helper) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(helper.file);
            out = new FileOutputStream(file);
            IoUtils.copy(in, out);
            // Updated only after a complete copy; if opening or copying throws, lastModified keeps
            // its old value, so a watcher can later report the partial change.
            lastModified = file.lastModified();
        } finally {
            IoUtils.close(new Closeable[]{in, out});
        }
    }

    private String readAll(Reader reader) throws IOException {
        // Reads in 4096-character chunks until read returns -1, so an empty file yields an empty
        // string.
        final char[] arr = new char[4096];
        final StringBuilder buffer = new StringBuilder();
        int numChars;

        while ((numChars = reader.read(arr)) != -1) {
            buffer.append(arr, 0, numChars);
        }

        return buffer.toString();
    }

    /**
     * Runs on the AnalyticsExecutor thread after the debounce delay. It compares the times again
     * because a write through this helper may have refreshed lastModified in the meantime. It
     * stores the new time before calling the listener, so each change is reported once.
     */
    private final Runnable changeChecker = new Runnable() {
        @Override
        public void run() {
            final FileChangeListener l = listener;
            if (l != null) {
                if (file.lastModified() != lastModified) {
                    lastModified = file.lastModified();

                    l.onFileChanged(FileHelper.this);
                }
            }
        }
    };

    public interface FileChangeListener {
        void onFileChanged(FileHelper file);
    }
}
