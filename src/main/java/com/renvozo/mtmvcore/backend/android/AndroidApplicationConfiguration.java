package com.renvozo.mtmvcore.backend.android;

/** GL view settings: colour channel bits (r, g, b, a) and the view type. */
public class AndroidApplicationConfiguration {
    public int r = 8;
    public int g = 8;
    public int b = 8;
    public int a = 8;
    public GLViewType glViewType = GLViewType.GLSurfaceView;

    public enum GLViewType {
        GLSurfaceView,
        TextureView
    }
}
