package com.soltefen.thcommon.sharepreference;

import android.content.SharedPreferences;

/**
 * A key-value store read like SharedPreferences, with direct writes.
 */
public interface THSPreference extends SharedPreferences {

    void putLong(String key, long value);

    void clearAll();
}
