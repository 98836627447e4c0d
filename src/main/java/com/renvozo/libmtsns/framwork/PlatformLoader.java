package com.renvozo.libmtsns.framwork;

import android.app.Activity;
import android.content.Context;

import com.renvozo.libmtsns.framwork.i.SnsConfig;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Makes each platform once, bound (setContext) to the activity that first asks, and its config:
 * a class named like the platform plus "Config" whose string settings come from
 * assets/sns_config.properties ("PlatformTwitter.RediretUrl=...").
 */
public final class PlatformLoader {

    private static final Map<Class<?>, SnsPlatform> platforms = new HashMap<>();
    private static final Map<Class<?>, SnsConfig> configs = new HashMap<>();

    private PlatformLoader() {
    }

    public static synchronized SnsPlatform getPlatform(Activity activity, Class<? extends SnsPlatform> type) {
        SnsPlatform platform = platforms.get(type);
        if (platform == null) {
            try {
                platform = type.getConstructor(Activity.class).newInstance(activity);
                platform.setContext(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no platform " + type.getName(), e);
            }
            platforms.put(type, platform);
        }
        return platform;
    }

    /** The platforms made so far. */
    static synchronized java.util.List<SnsPlatform> loadedPlatforms() {
        return new java.util.ArrayList<>(platforms.values());
    }

    /** Forgets the platforms bound to the activity. */
    static synchronized void release(Activity activity) {
        platforms.values().removeIf(platform -> platform.getContext() == activity);
    }

    public static synchronized SnsConfig getPlatformConfig(Context context, Class<?> type) {
        SnsConfig config = configs.get(type);
        if (config == null) {
            try {
                config = (SnsConfig) Class.forName(type.getName() + "Config").newInstance();
            } catch (ReflectiveOperationException e) {
                config = new SnsConfig();
            }
            Properties settings = new Properties();
            try (InputStream in = context.getAssets().open("sns_config.properties")) {
                settings.load(in);
            } catch (IOException e) {
                // no settings: the config keeps its defaults
            }
            String prefix = type.getSimpleName() + ".";
            for (String name : settings.stringPropertyNames()) {
                if (name.startsWith(prefix)) {
                    try {
                        Method setter = config.getClass().getMethod("set" + name.substring(prefix.length()), String.class);
                        setter.invoke(config, settings.getProperty(name));
                    } catch (ReflectiveOperationException e) {
                        // a setting the config has no string setter for
                    }
                }
            }
            configs.put(type, config);
        }
        return config;
    }
}
