package com.renvozo.core.parse;

/** A parsed plist node: its tag ("array" or "dict") and its entries (a LinkedHashMap by key). */
public class MteDict {
    public String key;
    public Object keyValue;

    public MteDict() {
    }

    public MteDict(String key, Object keyValue) {
        this.key = key;
        this.keyValue = keyValue;
    }
}
