/*
 * Stand-in for MMKV (com.tencent.mmkv), the native key-value store, which can't load on the JVM.
 * Each store is kept in the plain SharedPreferences file named by its id
 * (Context.getSharedPreferences(id, 0)), so values stay on disk between runs. Like the real store
 * it is its own editor: every put or remove is written at once, and apply()/commit() have nothing
 * left to do. A read of a key that holds another type answers the default instead of throwing.
 * Not shared safely between processes: the mode is accepted and ignored.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context sContext;
    private static final Map<String, MMKV> sInstances = new HashMap<>();

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Unlike MMKV, whose initialize returns the root directory it stores under, this stub returns
     * nothing and only keeps the application context, or the given one when that is null.
     */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /** One instance per id; initialize must have run first. */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (sContext == null) {
            throw new IllegalStateException("MMKV.initialize(Context) was not called");
        }
        synchronized (sInstances) {
            MMKV kv = sInstances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(sContext.getSharedPreferences(mmapID, 0));
                sInstances.put(mmapID, kv);
            }
            return kv;
        }
    }

    // ---- MMKV's own calls ----

    public boolean encode(String key, boolean value) { putBoolean(key, value); return true; }
    /**
     * These overloads always answer true here, while MMKV's encode answers whether its native
     * write succeeded.
     */
    public boolean encode(String key, int value) { putInt(key, value); return true; }
    public boolean encode(String key, long value) { putLong(key, value); return true; }
    public boolean encode(String key, float value) { putFloat(key, value); return true; }
    public boolean encode(String key, String value) { putString(key, value); return true; }
    public boolean encode(String key, Set<String> value) { putStringSet(key, value); return true; }

    public boolean decodeBool(String key, boolean defaultValue) { return getBoolean(key, defaultValue); }
    public int decodeInt(String key, int defaultValue) { return getInt(key, defaultValue); }
    public long decodeLong(String key, long defaultValue) { return getLong(key, defaultValue); }
    public float decodeFloat(String key, float defaultValue) { return getFloat(key, defaultValue); }
    public String decodeString(String key, String defaultValue) { return getString(key, defaultValue); }
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) { return getStringSet(key, defaultValue); }

    public boolean containsKey(String key) { return prefs.contains(key); }

    public void removeValueForKey(String key) { remove(key); }

    public String[] allKeys() { return prefs.getAll().keySet().toArray(new String[0]); }

    public long count() { return prefs.getAll().size(); }

    public void clearAll() { prefs.edit().clear().apply(); }

    // ---- SharedPreferences ----

    @Override public Map<String, ?> getAll() { return prefs.getAll(); }

    @Override public String getString(String key, String defValue) {
        try { return prefs.getString(key, defValue); } catch (ClassCastException e) { return defValue; }
    }

    @Override public Set<String> getStringSet(String key, Set<String> defValues) {
        try { return prefs.getStringSet(key, defValues); } catch (ClassCastException e) { return defValues; }
    }

    @Override public int getInt(String key, int defValue) {
        try { return prefs.getInt(key, defValue); } catch (ClassCastException e) { return defValue; }
    }

    @Override public long getLong(String key, long defValue) {
        try { return prefs.getLong(key, defValue); } catch (ClassCastException e) { return defValue; }
    }

    @Override public float getFloat(String key, float defValue) {
        try { return prefs.getFloat(key, defValue); } catch (ClassCastException e) { return defValue; }
    }

    @Override public boolean getBoolean(String key, boolean defValue) {
        try { return prefs.getBoolean(key, defValue); } catch (ClassCastException e) { return defValue; }
    }

    @Override public boolean contains(String key) { return prefs.contains(key); }

    @Override public Editor edit() { return this; }

    /**
     * This stub forwards listeners to the backing SharedPreferences, so they hear changes, unlike
     * MMKV, which throws UnsupportedOperationException on registering or unregistering a listener.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    // ---- SharedPreferences.Editor: each call is written at once ----

    @Override public Editor putString(String key, String value) { prefs.edit().putString(key, value).apply(); return this; }
    @Override public Editor putStringSet(String key, Set<String> values) { prefs.edit().putStringSet(key, values).apply(); return this; }
    @Override public Editor putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); return this; }
    @Override public Editor putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); return this; }
    @Override public Editor putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); return this; }
    @Override public Editor putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); return this; }
    @Override public Editor remove(String key) { prefs.edit().remove(key).apply(); return this; }
    @Override public Editor clear() { clearAll(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
