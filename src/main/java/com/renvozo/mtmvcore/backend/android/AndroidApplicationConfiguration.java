package com.renvozo.mtmvcore.backend.android;

/** GL view settings: colour channel bits (a, b, c, d) and the view type (l). */
public class AndroidApplicationConfiguration {
    public int a = 8;
    public int b = 8;
    public int c = 8;
    public int d = 8;
    public GLViewType l = GLViewType.GLSurfaceView;

    public enum GLViewType {
        GLSurfaceView,
        TextureView
    }
}
