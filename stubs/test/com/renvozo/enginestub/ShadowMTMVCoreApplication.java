package com.renvozo.enginestub;

import android.util.Pair;

import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native engine application: its handle carries the player's state. */
@Implements(MTMVCoreApplication.class)
public class ShadowMTMVCoreApplication {
    @Implementation
    protected long nativeCreate() {
        return NativeStore.put(new ShadowMTMVPlayer.State());
    }

    /** The size kept within the max decoder size (if set), aspect kept, both sides even. */
    @Implementation
    protected static Pair<Integer, Integer> CalculateBestVideoOutputSize(int width, int height) {
        int max = MTMVConfig.getMaxDecoderSize();
        float scale = max > 0 && Math.max(width, height) > max ? (float) max / Math.max(width, height) : 1f;
        return new Pair<>(Math.round(width * scale) / 2 * 2, Math.round(height * scale) / 2 * 2);
    }
}
