package com.renvozo.enginestub;

import com.renvozo.media.libmveffect.MfxTextEffectFactory;
import com.renvozo.mtmvcore.application.media.MTVFXTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native text-effect factory: label tracks carry the label and config; running puts the config values on the track. */
@Implements(MfxTextEffectFactory.class)
public class ShadowMfxTextEffectFactory {
    private final NativeStore.Node set = new NativeStore.Node();
    private String config;

    @Implementation
    protected long nativeCreateInstance() {
        return NativeStore.put(set);
    }

    @Implementation
    protected int nativeSetConfigPath(long c, String path) {
        config = path;
        return 0;
    }

    @Implementation
    protected int nativeSetConfigValueString(long c, String key, String value) {
        return set.put(key, value);
    }

    @Implementation
    protected int nativeSetConfigValueVec4(long c, String key, float v0, float v1, float v2, float v3) {
        return set.put(key, new float[]{v0, v1, v2, v3});
    }

    @Implementation
    protected int nativeSetRunCompleteAREffect(long c, int v) {
        return set.put("arComplete", v != 0);
    }

    @Implementation
    protected long nativeGenerateLableTrack(long c, String label) {
        long h = ShadowMTITrack.newTrack(MTVFXTrack.class, null, 0, 0, 0);
        NativeStore.Track t = NativeStore.get(h);
        t.text = label;
        t.configDir = config;
        return h;
    }

    @Implementation
    protected int nativeRunEffect2LableTrack(long c, long track) {
        NativeStore.Track t = NativeStore.get(track);
        if (t == null) {
            return -1;
        }
        t.fx.putAll(set.fx);
        return t.put("config", config);
    }
}
