/*
 * Opens a raw resource by its ID through the context passed to open, so callers must pass a
 * non-null context.
 */
package com.renvozo.library.util.io.thirdparty;

import android.content.Context;

import java.io.InputStream;

public class ResourceInputStreamOpener implements IInputStreamOpener {

    private final int mResourceID;

    public ResourceInputStreamOpener(int resourceID) {
        this.mResourceID = resourceID;
    }

    @Override
    public InputStream open(Context context) {
        return context.getResources().openRawResource(mResourceID);
    }

}
