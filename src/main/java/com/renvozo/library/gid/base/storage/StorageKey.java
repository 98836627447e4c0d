/*
 * Typed keys for the GID key-value store. Each constant pairs a stored name with a default value
 * and a value class, which StorageManager uses to choose the typed getter or putter. Constants
 * marked sensitive also add their name to a static set as the class initialises. isSensitive()
 * checks names against that set, and BaseStorage uses it to decide which keys a remote overlay may
 * change.
 */
package com.renvozo.library.gid.base.storage;

import java.util.HashSet;

public class StorageKey<Type> {

    /**
     * 保存敏感的 Key，这些 Key 的值在远程指令更新的时候也需要更新，而其他则不。
     */
    private static final HashSet<String> sensitiveKeys = new HashSet<String>(20);

    /**
     * GID
     */
    public static final StorageKey<String> GID_KEY = new StorageKey<>("GID", false, null, String.class);

    /**
     * 共享存储的版本
     */
    public static final StorageKey<Long> PREFS_VERSION_SHARED = new StorageKey<>("PREFS_V_SHARED", false, 0L,
            Long.class);

    /**
     * 设备 IMEI。
     */
    public static final StorageKey<String> DEVICE_IMEI = new StorageKey<>("D_IMEI", true, null, String.class);
    /**
     * 设备 ICCID。
     */
    public static final StorageKey<String> DEVICE_ICC_ID = new StorageKey<>("D_ICC_ID", true, null, String.class);
    /**
     * 设备 Android ID。
     */
    public static final StorageKey<String> DEVICE_ANDROID_ID = new StorageKey<>("D_ANDROID_ID", false, null,
            String.class);
    /**
     * 设备 Global UUID。
     */
    public static final StorageKey<String> DEVICE_GLOBAL_UUID = new StorageKey<>("D_G_UUID", false, null, String.class);
    /**
     * Android 系统升级次数
     */
    public static final StorageKey<String> ANDROID_UPDATE_COUNT = new StorageKey<>("N_ANDROID_UPDATE_COUNT", false, null,
            String.class);

    /**
     * 开关
     */
    public static final StorageKey<String> SWITCHER = new StorageKey<>("SWITCHER", false, "", String.class);


    /**
     * 上次获取 APP 列表的时间
     */
    public static final StorageKey<Long> LAST_GET_APPS_TIME = new StorageKey<>("LAST_TIME_GET_APPS", false, 0L,
            Long.class);

    /**
     * 上次启动的时间
     */
    public static final StorageKey<Long> LAST_LAUNCH_STARTED_TIME = new StorageKey<>("LAST_TIME_LAUNCH_STARTED", false,
            0L, Long.class);

    /**
     * 缓存从远端获得的云控 JSON
     */
    public static final StorageKey<String> CLOUD_CONTROL = new StorageKey<>("CLOUD_CONTROL", false, "", String.class);

    /**
     * 缓存从应急远端获得的云控 JSON
     */
    public static final StorageKey<String> EMERGENCY_CLOUD_CONTROL = new StorageKey<>("EMERGENCY_CLOUD_CONTROL", false,
            "", String.class);


    /**
     * 旧的 IMEI
     */
    public static final StorageKey<String> OLD_IMEI = new StorageKey<>("O_IMEI", false, null, String.class);
    /**
     * 旧的 ICC ID
     */
    public static final StorageKey<String> OLD_ICC_ID = new StorageKey<>("O_ICC_ID", false, null, String.class);
    /**
     * 旧的 Android ID
     */
    public static final StorageKey<String> OLD_ANDROID_ID = new StorageKey<>("O_ANDROID_ID", false, null, String.class);
    /**
     * 旧的广告标识符
     */
    public static final StorageKey<String> OLD_ADS = new StorageKey<>("O_ADS", false, null, String.class);
    /**
     * 是否 3.x 以前的版本迁移过来
     */
    public static final StorageKey<Boolean> MIGRATED_BEFORE_3 = new StorageKey<>("IS_MIGRATED_BEFORE_3", false,
            false,
            Boolean.class);

    /**
     * udid
     */
    public static final StorageKey<String> DEVICE_UDID = new StorageKey<>("DEVICE_ID_UDID", true, null,
            String.class);

    /**
     * oaid
     */
    public static final StorageKey<String> DEVICE_OAID = new StorageKey<>("DEVICE_ID_OAID", false, null,
            String.class);

    /**
     * vaid
     */
    public static final StorageKey<String> DEVICE_VAID = new StorageKey<>("DEVICE_ID_VAID", true, null,
            String.class);

    /**
     * aaid
     */
    public static final StorageKey<String> DEVICE_AAID = new StorageKey<>("DEVICE_ID_AAID", false, null,
            String.class);

    /**
     * The name under which the value is stored in the JSON file, read directly by StorageManager.
     */
    String key;

    /**
     * Returned by StorageManager.getValue when the key is absent. getValue unboxes the default for
     * Long and Boolean keys, so those keys here use 0L or false rather than null.
     */
    Type defaultValue;

    /**
     * Must be String, Integer, Long or Boolean; StorageManager throws IllegalArgumentException for
     * any other class.
     */
    Class<Type> valueType;

    /**
     * Key 是否敏感，敏感的 Key 的 Value 将与普通的区分处理
     */
    boolean sensitive;

    /**
     * Private, so the only keys are the constants declared above.
     */
    private StorageKey(String k, boolean sensitive, Type defaultValue, Class<Type> clazz) {
        this.key = k;
        this.sensitive = sensitive;
        this.defaultValue = defaultValue;
        this.valueType = clazz;
        if (sensitive) {
            sensitiveKeys.add(k);
        }
    }

    /**
     * Matches by stored name, so it works on raw JSON keys such as those iterated in
     * BaseStorage.overlayJsonValue.
     */
    public static boolean isSensitive(String key) {
        return sensitiveKeys.contains(key);
    }
}
