package com.renvozo.library.deviceid.config;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the gid test settings (gid_mode, gid_app_key, ...) from gid_test_config.properties at the
 * root of the external storage; null when there is no such file or it can't be read.
 */
public final class TestConfigLoader {
    static final String FILE_NAME = "gid_test_config.properties";

    private TestConfigLoader() {
    }

    public static Map<String, String> load() {
        File root = Environment.getExternalStorageDirectory();
        File file = root == null ? null : new File(root, FILE_NAME);
        if (file == null || !file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (Exception e) {
            return null;
        }
        Map<String, String> config = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            config.put(name, properties.getProperty(name));
        }
        return config;
    }
}
