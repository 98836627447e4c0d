package com.renvozo.enginestub;

import com.renvozo.media.libmveffect.MveFilter2GroupManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native filter manager: filters, gray, alpha and tune slots are kept on the group or, for "All", on its timeline. */
@Implements(MveFilter2GroupManager.class)
public class ShadowMveFilter2GroupManager {
    private static final NativeStore.Node NONE = new NativeStore.Node();

    private static NativeStore.Timeline tl(long ctx) {
        NativeStore.Timeline t = NativeStore.get(ctx);
        return t != null ? t : new NativeStore.Timeline();
    }

    private static NativeStore.Node node(long h) {
        NativeStore.Node n = NativeStore.get(h);
        return n != null ? n : NONE;
    }

    private static int ok(long h) {
        return NativeStore.get(h) != null ? 0 : -1;
    }

    @Implementation
    protected long nativeCreateManager(long timeLine) {
        return NativeStore.get(timeLine) instanceof NativeStore.Timeline ? timeLine : 0;
    }

    @Implementation
    protected int nativeSetEnableEffect2Group(long c, long g, int enable) {
        return node(g).put("enabled", enable != 0) + ok(g);
    }

    @Implementation
    protected int nativeSetEnableEffect2GroupAll(long c, int enable) {
        for (NativeStore.Group g : tl(c).groups) {
            g.put("enabled", enable != 0);
        }
        return 0;
    }

    @Implementation
    protected int nativeSetEnableEffect2All(long c, int enable) {
        return tl(c).put("enabled", enable != 0);
    }

    @Implementation
    protected int nativeSetFilter3Grid(long c) {
        return tl(c).put("3grid", "");
    }

    @Implementation
    protected int nativeSetFilter3GridWithWaterMark(long c, String png, float x, float y, float w, float h) {
        return tl(c).put("3grid", png);
    }

    @Implementation
    protected int nativeRmFilter3Grid(long c, int state) {
        return tl(c).drop("3grid");
    }

    @Implementation
    protected int nativeSetFilter2All(long c, String png) {
        return tl(c).put("filter", png);
    }

    @Implementation
    protected int nativeSetLiveFilter2All(long c, String png) {
        return tl(c).put("liveFilter", png);
    }

    @Implementation
    protected int nativeSetFilter2Group(long c, long g, String png) {
        return node(g).put("filter", png) + ok(g);
    }

    @Implementation
    protected int nativeSetLiveFilter2Group(long c, long g, String png) {
        return node(g).put("liveFilter", png) + ok(g);
    }

    @Implementation
    protected int nativeRmFilter2Group(long c, long g) {
        node(g).fx.remove("liveFilter");
        return node(g).drop("filter");
    }

    @Implementation
    protected int nativeRmFilter2GroupAll(long c) {
        for (NativeStore.Group g : tl(c).groups) {
            nativeRmFilter2Group(c, g.handle);
        }
        return 0;
    }

    @Implementation
    protected int nativeRmFilter2All(long c) {
        tl(c).fx.remove("liveFilter");
        return tl(c).drop("filter");
    }

    @Implementation
    protected int nativeRmTuneFilter2All(long c) {
        return tl(c).drop("tune");
    }

    @Implementation
    protected int nativeSetGrayValue2Group(long c, long g, float v) {
        return node(g).put("gray", v) + ok(g);
    }

    @Implementation
    protected int nativeSetGrayValue2All(long c, float v) {
        return tl(c).put("gray", v);
    }

    @Implementation
    protected int nativeSetAlpha2Group(long c, long g, float v) {
        return node(g).put("alpha", v) + ok(g);
    }

    @Implementation
    protected int nativeSetAlpha2All(long c, float v) {
        return tl(c).put("alpha", v);
    }

    @Implementation
    protected int nativeSetTuneEffect2All(long c, int type, float v) {
        return tl(c).put("tune" + type, v);
    }

    @Implementation
    protected int nativeSetTuneEffect2Group(long c, long g, int type, float v) {
        return node(g).put("tune" + type, v) + ok(g);
    }

    @Implementation
    protected int nativeRmTuneEffect2Group(long c, long g) {
        return node(g).drop("tune");
    }

    @Implementation
    protected int nativeRmTuneEffect2GroupAll(long c) {
        for (NativeStore.Group g : tl(c).groups) {
            g.drop("tune");
        }
        return 0;
    }

    /** Unset values read as the engine's neutral ones: no gray, full opacity. */
    @Implementation
    protected float nativeGetGrayValue2All(long c) {
        Object v = tl(c).fx.get("gray");
        return v != null ? (Float) v : 0f;
    }

    @Implementation
    protected float nativeGetAlpha2All(long c) {
        Object v = tl(c).fx.get("alpha");
        return v != null ? (Float) v : 1f;
    }

    @Implementation
    protected int nativeSetBgGauss2Track(long c, long track) {
        return node(track).put("bgGauss", true) + ok(track);
    }

    @Implementation
    protected int nativeRefreshBgGauss2Track(long c, long track) {
        return nativeSetBgGauss2Track(c, track);
    }
}
