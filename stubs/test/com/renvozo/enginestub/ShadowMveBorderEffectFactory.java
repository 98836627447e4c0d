package com.renvozo.enginestub;

import com.renvozo.media.libmveffect.MveBorderEffectFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native border factory: what is set is applied to the main track as "border.*" effects. */
@Implements(MveBorderEffectFactory.class)
public class ShadowMveBorderEffectFactory {
    private NativeStore.Track main;
    private final NativeStore.Node set = new NativeStore.Node();

    @Implementation
    protected long nativeCreateInstance() {
        return NativeStore.put(set);
    }

    @Implementation
    protected int nativeSetMainTrack(long c, long track, int layout, int mode) {
        main = NativeStore.get(track);
        set.put("layout", layout);
        return set.put("mode", mode) - (main == null ? 1 : 0);
    }

    @Implementation
    protected int nativeSetStylePath(long c, String path) {
        return set.put("style", path);
    }

    @Implementation
    protected int nativeSetConfigPath(long c, String path) {
        return set.put("config", path);
    }

    @Implementation
    protected int nativeSetBgColor(long c, int r, int g, int b, int a) {
        return set.put("bgColor", new int[]{r, g, b, a});
    }

    @Implementation
    protected int nativeSetBgImagePath(long c, String path, int repeatHor, int repeatVer) {
        return set.put("bgImage", path);
    }

    @Implementation
    protected int nativeSetBgMainTrack(long c) {
        return set.put("bgVideo", main != null ? main.path : null);
    }

    @Implementation
    protected int nativeSetBgBlurType(long c, int blurType) {
        return set.put("bgBlur", blurType);
    }

    @Implementation
    protected int nativeSetBgVideo(long c, String path, int repeatHor, int repeatVer, int blurType) {
        return set.put("bgVideo", path);
    }

    @Implementation
    protected int nativeSetBgTexurePath(long c, String path) {
        return set.put("bgTexture", path);
    }

    @Implementation
    protected int nativeSetLuaConfigValueString(long c, String key, String value) {
        return set.put("lua." + key, value);
    }

    @Implementation
    protected int nativeBorderEffect(long c) {
        if (main == null) {
            return -1;
        }
        main.drop("border.");
        for (java.util.Map.Entry<String, Object> e : set.fx.entrySet()) {
            main.put("border." + e.getKey(), e.getValue());
        }
        return 0;
    }

    @Implementation
    protected int nativeRemoveTrackAnimation(long c, long track, int type, int ms) {
        NativeStore.Node t = NativeStore.get(track);
        return t != null ? t.drop("border.") : -1;
    }
}
