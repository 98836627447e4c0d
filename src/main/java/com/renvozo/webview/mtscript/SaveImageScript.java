/*
 * Decodes a page's base64 image and writes the bytes to a time-named .jpg in the public pictures
 * directory. On success it toasts the saved path. I/O errors and malformed base64 are logged
 * instead of shown.
 */
package com.renvozo.webview.mtscript;

import android.os.Environment;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves an image that a page holds inline (base64) to the pictures folder. */
public final class SaveImageScript {

    private SaveImageScript() {
    }

    public static void saveToClientWithToast(String base64) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The current time in milliseconds gives each save its own name, so saves in different
        // milliseconds do not overwrite each other.
        File file = new File(dir, "web_" + System.currentTimeMillis() + ".jpg");
        try {
            // Its result is not checked; an existing directory simply makes it return false.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Base64.DEFAULT decoding throws IllegalArgumentException on bad input, which the
                // catch below logs instead of letting it escape.
                out.write(Base64.decode(base64, Base64.DEFAULT));
            }
            // Shown only after the write has finished, with the saved path appended to the
            // message.
            DownloadUtils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_pic_save_at) + " " + file.getPath());
        } catch (IOException | IllegalArgumentException e) {
            DownloadUtils.logError("SaveImageScript", "save failed: " + e);
        }
    }
}
