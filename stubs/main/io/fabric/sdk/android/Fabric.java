// Stand-in for the Fabric SDK, which can't be had here: keeps the kits it is started with; sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static volatile Fabric sInstance;
    private final Context mContext;
    private final Kit[] mKits;

    private Fabric(Context context, Kit[] kits) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(context, kits);
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /**
     * Before with() this stub gives null, where Fabric throws IllegalStateException because it
     * must be initialized first.
     */
    public static <T extends Kit> T getKit(Class<T> cls) {
        if (sInstance != null) {
            for (Kit kit : sInstance.mKits) {
                if (cls.isInstance(kit)) {
                    return cls.cast(kit);
                }
            }
        }
        return null;
    }

    public Context getContext() {
        return mContext;
    }
}
