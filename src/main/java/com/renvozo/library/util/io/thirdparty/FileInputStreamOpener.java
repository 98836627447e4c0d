/*
 * Opens the file at the stored path as a new stream on each call. A missing file surfaces as
 * FileNotFoundException, and the context is not used.
 */
package com.renvozo.library.util.io.thirdparty;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileInputStreamOpener implements IInputStreamOpener {

    private String filePath;

    public FileInputStreamOpener(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public InputStream open(Context context) throws FileNotFoundException {
        return new FileInputStream(this.filePath);
    }
}
