package com.renvozo.library.util.io.thirdparty;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/** Opens a fresh stream of one source (bytes, a file, a raw resource) each time it is asked. */
public interface IInputStreamOpener {
    InputStream open(Context context) throws IOException;
}
