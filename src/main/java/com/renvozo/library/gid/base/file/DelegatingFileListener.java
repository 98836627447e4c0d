/*
 * Forwards each file-change callback to a replaceable delegate, and drops the callback while no
 * delegate is set.
 */
package com.renvozo.library.gid.base.file;

/**
 * 一个代理改变器
 */
public class DelegatingFileListener implements FileHelper.FileChangeListener {

    private FileHelper.FileChangeListener delegate;

    public DelegatingFileListener() {
    }

    /**
     * Lets the target change after registration, since FileHelper.watchChanges keeps only the
     * first listener it is given.
     */
    public void setDelegate(final FileHelper.FileChangeListener delegate) {
        this.delegate = delegate;
    }

    public DelegatingFileListener(final FileHelper.FileChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onChanged(FileHelper file) {
        if (this.delegate != null) {
            this.delegate.onChanged(file);
        }
    }
}
