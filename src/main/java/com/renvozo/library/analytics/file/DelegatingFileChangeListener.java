/*
 * Forwards file-change callbacks to a replaceable target, so the target can be swapped or cleared
 * after this object is registered with a FileHelper; while no target is set, callbacks are
 * dropped.
 */
package com.renvozo.library.analytics.file;

public class DelegatingFileChangeListener implements FileHelper.FileChangeListener {
    private FileHelper.FileChangeListener listener;

    public DelegatingFileChangeListener() {
    }

    public void setListener(FileHelper.FileChangeListener listener) {
        this.listener = listener;
    }

    public DelegatingFileChangeListener(FileHelper.FileChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFileChanged(FileHelper file) {
        final FileHelper.FileChangeListener l = listener;
        if (l != null) {
            l.onFileChanged(file);
        }
    }
}
