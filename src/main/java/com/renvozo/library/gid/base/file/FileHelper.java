/*
 * Wraps one file on disk, creating it and any missing parent directories on construction, and
 * offers whole-file byte and text reads and writes, in UTF-8 unless a charset is given. Each write
 * through the helper records the file's timestamp in lastModified. watchChanges registers a
 * FileObserver for modify events. Each event whose timestamp differs from the recorded one cancels
 * and reschedules checkTask on the GidThreadExecutor worker 3000 ms later, so a burst of writes
 * yields one check. checkTask then records the new timestamp and calls the listener, so a write
 * already recorded by this helper normally produces no callback.
 */
package com.renvozo.library.gid.base.file;

import android.os.FileObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.library.gid.base.Logger2;
import com.renvozo.library.gid.base.IoUtils;
import com.renvozo.library.gid.base.thread.GidThreadExecutor;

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
    private final File file;
    private FileChangeListener listener;
    private FileObserver observer;
    /**
     * Timestamp of the last write through this helper, or of construction; File.lastModified gives
     * 0 for a missing file.
     */
    private long lastModified;
    /**
     * Quiet period for change checks: events at 0 ms and 1000 ms leave one check, running near
     * 4000 ms.
     */
    private static final int DEBOUNCE_MS = 3000;

    public interface FileChangeListener {
        void onChanged(FileHelper file);
    }

    /**
     * Runs on the executor after the debounce delay. It compares the file's timestamp again
     * instead of trusting the event, and does nothing while no listener is set.
     */
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            final FileChangeListener listener = FileHelper.this.listener;
            if (listener != null && FileHelper.this.file.lastModified() != FileHelper.this.lastModified) {
                FileHelper.this.lastModified = FileHelper.this.file.lastModified();
                listener.onChanged(FileHelper.this);
            }
        }
    };

    public FileHelper(@NonNull String pathname) {
        this(new File(pathname));
    }

    public FileHelper(@NonNull File parent, @NonNull String child) {
        this(new File(parent, child));
    }

    public FileHelper(@NonNull File file) {
        this.file = file;
        // An existing file is left untouched. Creation failures are only logged, so the helper is
        // still built and later reads or writes surface the error.
        if (!file.exists()) {
            final File parent = file.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
                Logger2.error(TAG, "Failed mkdirs:" + parent.getAbsolutePath());
            }
            try {
                if (!file.createNewFile()) {
                    Logger2.error(TAG, "Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.errorf(TAG, "Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }
        // Read after any creation, so a freshly created empty file starts with its own timestamp.
        lastModified = file.lastModified();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    /**
     * Only the first call installs an observer and listener; later calls return early and their
     * listener is dropped.
     */
    public void watchChanges(final FileChangeListener listener) {
        if (observer != null) {
            return;
        }
        this.listener = listener;

        final FileObserver observer = new FileObserver(file.getAbsolutePath(), FileObserver.MODIFY) {
            @Override
            public void onEvent(int event, @Nullable String path) {
                // Events whose timestamp is already recorded are ignored. Otherwise any pending
                // check is cancelled before rescheduling, so only the last event of a burst leads
                // to a check.
                if (lastModified != file.lastModified()) {
                    GidThreadExecutor.getInstance().cancel(checkTask);
                    GidThreadExecutor.getInstance().executeDelayed(checkTask, DEBOUNCE_MS);
                }
            }
        };
        observer.startWatching();
        this.observer = observer;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * Truncates this file and replaces its content with the other helper's file. Both streams are
     * closed even when the copy fails, and the timestamp is recorded only on success.
     */
    public void copyFrom(FileHelper fileHelper) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(fileHelper.file);
            out = new FileOutputStream(file);
            IoUtils.copy(in, out);
            lastModified = file.lastModified();
        } finally {
            IoUtils.closeAll(new Closeable[]{in, out});
        }
    }

    public void writeText(CharSequence text) throws IOException {
        writeTextWithCharset(ENCODING, text, false);
    }

    public void appendText(CharSequence text) throws IOException {
        writeTextWithCharset(ENCODING, text, true);
    }

    /**
     * writeSequence closes the writer and with it the stream; the finally block records the
     * timestamp even when writing fails.
     */
    public void writeTextWithCharset(String encoding, CharSequence text, boolean append) throws IOException {
        try {
            final FileOutputStream out = new FileOutputStream(file, append);
            final OutputStreamWriter writer = new OutputStreamWriter(out, encoding);
            writeSequence(writer, text);
        } finally {
            lastModified = file.lastModified();
        }
    }

    /**
     * Returns an appending, auto-flushing writer that the caller must close, or null when the file
     * cannot be opened or the charset is unknown. Writes through it do not update lastModified.
     */
    @Nullable
    public PrintWriter openWriter() {
        try {
            final FileOutputStream out = new FileOutputStream(file, true);
            final OutputStreamWriter writer = new OutputStreamWriter(out, ENCODING);
            return new PrintWriter(writer, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] readBytes() throws IOException {
        return readStreamBytes(new FileInputStream(file));
    }

    public String readText() throws IOException {
        return readTextWithCharset(ENCODING);
    }

    public String readTextWithCharset(String chartSet) throws IOException {
        return readFrom(new InputStreamReader(new FileInputStream(file), chartSet));
    }

    /**
     * Replaces the whole content; the stream is closed quietly and the timestamp is recorded even
     * when the write throws.
     */
    public void writeBytes(byte[] bytes) throws IOException {
        final FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            IoUtils.closeQuietly(out);
            lastModified = file.lastModified();
        }
    }

    private byte[] readStreamBytes(InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(in, out);
            return out.toByteArray();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private String readFrom(Reader r) throws IOException {
        try {
            return readFully(r);
        } finally {
            IoUtils.closeQuietly(r);
        }
    }

    /**
     * 读取 reader 里所有内容
     *
     * @param reader 任意内容
     * @return String
     * @throws IOException
     */
    private String readFully(Reader reader) throws IOException {
        // Reads in 4096-char chunks until read returns -1. An empty file gives an empty string,
        // and a 9000-char file takes reads of 4096, 4096 and 808 chars.
        char[] arr = new char[4 * 1024]; // 4K
        StringBuilder buf = new StringBuilder();
        int numChars;
        while ((numChars = reader.read(arr)) != -1) {
            buf.append(arr, 0, numChars);
        }
        return buf.toString();
    }

    /**
     * 内容写入 writer
     *
     * @param writer 输出流
     * @param text   待输出内容
     * @throws IOException
     */
    private void writeSequence(Writer writer, CharSequence text) throws IOException {
        try {
            writer.append(text);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }
}
