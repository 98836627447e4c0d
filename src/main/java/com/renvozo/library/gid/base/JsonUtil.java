/*
 * Wraps org.json objects behind a small editor whose puts never throw and whose reads take
 * defaults. parse turns text into an editor and falls back to an empty object when the text is not
 * valid JSON. wrap uses an existing object as is. Every read and write locks on the wrapped
 * object, so editors sharing one object, and other code locking on it, run one at a time.
 */
package com.renvozo.library.gid.base;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static final String EMPTY = "";
    private static final String TAG = "JsonUtil";

    private static void logPutFailure(String key, Object value) {
        Logger2.errorf(TAG, "Failed put json: %s = %s ", key, value);
    }

    /**
     * Every put returns this editor for chaining. A JSONException from the library is logged with
     * the key and value, then swallowed.
     */
    private static class JsonWrapper implements JsonEditor {
        private final JSONObject json;

        JsonWrapper(@NonNull JSONObject json) {
            this.json = json;
        }

        @Override
        public JsonEditor put(String key, boolean v) {
            try {
                synchronized (json) {
                    json.put(key, v);
                }
            } catch (JSONException e) {
                logPutFailure(key, v);
            }
            return this;
        }

        /**
         * The opt readers return the default when the key is missing or its value cannot be
         * converted to the requested type.
         */
        @Override
        public double getDouble(String key, double defValue) {
            synchronized (json) {
                return json.optDouble(key, defValue);
            }
        }

        /**
         * Returns the wrapped object itself, not a copy. The lock covers only the return, so any
         * later use of the object by the caller is outside this lock.
         */
        @Override
        public JSONObject get() {
            synchronized (json) {
                return json;
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            synchronized (json) {
                return json.optBoolean(key, defValue);
            }
        }

        @Override
        public int getInt(String key, int defValue) {
            synchronized (json) {
                return json.optInt(key, defValue);
            }
        }

        @Override
        public long getLong(String key, long defaultValue) {
            synchronized (json) {
                return json.optLong(key, defaultValue);
            }
        }

        @Override
        public String getString(String key, String defValue) {
            synchronized (json) {
                return json.optString(key, defValue);
            }
        }

        @Override
        public String toString() {
            synchronized (json) {
                return json.toString();
            }
        }

        /**
         * org.json rejects NaN and infinite doubles, so such a put is logged and skipped.
         */
        @Override
        public JsonEditor put(String key, double v) {
            try {
                synchronized (json) {
                    json.put(key, v);
                }
            } catch (JSONException e) {
                logPutFailure(key, v);
            }
            return this;
        }

        @Override
        public JsonEditor put(String key, int v) {
            try {
                synchronized (json) {
                    json.put(key, v);
                }
            } catch (JSONException e) {
                logPutFailure(key, v);
            }
            return this;
        }

        @Override
        public JsonEditor put(String key, long v) {
            try {
                synchronized (json) {
                    json.put(key, v);
                }
            } catch (JSONException e) {
                logPutFailure(key, v);
            }
            return this;
        }

        /**
         * Null becomes the empty string, so the key is stored rather than removed, as org.json
         * would do for a null value.
         */
        @Override
        public JsonEditor put(String key, String v) {
            if (v == null) {
                v = EMPTY;
            }
            try {
                synchronized (json) {
                    json.put(key, v);
                }
            } catch (JSONException e) {
                logPutFailure(key, v);
            }
            return this;
        }

        @Override
        public JsonEditor put(String key, JSONObject v) {
            try {
                synchronized (json) {
                    json.put(key, v);
                }
            } catch (JSONException e) {
                logPutFailure(key, v);
            }
            return this;
        }

    }

    /**
     * For example, the text {"a":1} gives an editor where getInt("a", 0) returns 1. The text oops
     * gives an empty object, where the same call returns 0.
     */
    public static JsonEditor parse(@NonNull String json) {
        JSONObject value;
        try {
            value = new JSONObject(json);
        } catch (JSONException e) {
            value = new JSONObject();
        }
        return wrap(value);
    }

    /**
     * No copy is made, so edits through the editor change the caller's object.
     */
    public static JsonEditor wrap(@NonNull JSONObject jsonObject) {
        return new JsonWrapper(jsonObject);
    }

    /**
     * Used for operating json
     */
    public interface JsonEditor {

        JsonEditor put(String key, boolean value);
        JsonEditor put(String key, double value);
        JsonEditor put(String key, int value);
        JsonEditor put(String key, long value);
        JsonEditor put(String key, String value);
        JsonEditor put(String key, JSONObject value);

        double getDouble(String key, double defValue);

        JSONObject get();

        boolean getBoolean(String key, boolean defValue);
        int getInt(String key, int defValue);
        long getLong(String key, long defaultValue);

        String getString(String key, String defValue);

        @Override
        String toString();
    }
}
