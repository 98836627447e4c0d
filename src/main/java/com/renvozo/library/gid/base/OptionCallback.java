package com.renvozo.library.gid.base;

/**
 * Receives option changes as a name and an int value.
 */
public interface OptionCallback {
    /**
     * @param key   the option name.
     * @param value the option value.
     */
    void onOptionChanged(String key, int value);
}
