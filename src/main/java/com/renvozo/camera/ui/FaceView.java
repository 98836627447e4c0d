package com.renvozo.camera.ui;

import android.content.Context;
import android.view.View;

/** The view over the preview that marks detected faces. */
public class FaceView extends View {
    public FaceView(Context context) {
        super(context);
    }
}
