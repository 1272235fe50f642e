/*
 * Gives the app one shared entry point to three named MMKV key-value stores (user, app-wide,
 * boost), each opened in multi-process mode. init must run first: it records the Application and
 * initializes MMKV. Until then, every store getter throws a NullPointerException. Each store is
 * opened on its first request and kept in a field, so later calls reuse the same wrapper. The
 * typed helpers for the user and app stores write through the wrapper's Editor with apply, while
 * remove and clear use commit.
 */
package com.soltefen.thcommon;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;
import com.soltefen.thcommon.sharepreference.THSPreference;
import com.soltefen.thcommon.sharepreference.SolteFenMMKV;

/**
 * 调用Init方法进行初始化
 */
public class SharedPreferenceProvider {

    /**
     * Each ID opens its own MMKV store, so a renamed ID no longer sees the values written under
     * the old one.
     */
    private static final String GLOBE_PREFS_NAME = "SolteFen_Globe";

    private static final String USER_SP_NAME = "SolteFen";
    private static final String AD_SP_NAME = "SolteFen_AD";
    private static final String BOOST_SP_NAME = "SolteFen_Boost";

    /**
     * Set only by init; whether it is non-null is what isInited and the store getters test.
     */
    private Application mApplication;

    /**
     * Filled lazily by the matching getter and null until the first request after init.
     */
    private SolteFenMMKV userSP;
    private SolteFenMMKV bootSP;
    private SolteFenMMKV appSP;

    private static final class HolderClass {
        private static final SharedPreferenceProvider INSTANCE = new SharedPreferenceProvider();
    }

    public static SharedPreferenceProvider getInstance() {
        return HolderClass.INSTANCE;
    }

    private SharedPreferenceProvider() {
    }

    public void init(Application application ) {
        mApplication = application;
        // MMKV has to be initialized once per process before mmkvWithID is called, and the getters
        // below rely on that.
        MMKV.initialize(application);
    }

    public boolean isInited(){
        return mApplication != null;
    }

    public THSPreference getBoostSP() {
        if (mApplication == null) {
            // throw null raises a NullPointerException, so a store requested before init fails at
            // once.
            throw null;
        }
        if (bootSP == null) {
            // MULTI_PROCESS_MODE lets other processes of the app open the same store and see its
            // writes.
            bootSP = new SolteFenMMKV(MMKV.mmkvWithID(BOOST_SP_NAME, MMKV.MULTI_PROCESS_MODE));
        }
        return bootSP;
    }

    public THSPreference getUserSP() {
        if (mApplication == null) {
            throw null;
        }
        if (userSP == null) {
            userSP = new SolteFenMMKV(MMKV.mmkvWithID(USER_SP_NAME, MMKV.MULTI_PROCESS_MODE));
        }
        return userSP;
    }

    public THSPreference getAppSP() {
        if (mApplication == null) {
            throw null;
        }
        if (appSP == null) {
            appSP = new SolteFenMMKV(MMKV.mmkvWithID(GLOBE_PREFS_NAME, MMKV.MULTI_PROCESS_MODE));
        }
        return appSP;
    }

    public SharedPreferences.Editor getUserSPEditor() {
        return getUserSP().edit();
    }

    public void putUserSPInt(String key, int value) {
        getUserSPEditor().putInt(key, value).apply();
    }

    public void putUserSPLong(String key, long value) {
        getUserSPEditor().putLong(key, value).apply();
    }

    public void putUserSPString(String key, String value) {
        getUserSPEditor().putString(key, value).apply();
    }

    public void putUserSPBoolean(String key, boolean value) {
        getUserSPEditor().putBoolean(key, value).apply();
    }

    public boolean getUserSPBoolean(String key, boolean defValue) {
        return getUserSP().getBoolean(key, defValue);
    }

    public int getUserSPInt(String key, int defValue) {
        return getUserSP().getInt(key, defValue);
    }

    public String getUserSPString(String key, String defValue) {
        return getUserSP().getString(key, defValue);
    }

    public long getUserSPLong(String key, long defValue) {
        return getUserSP().getLong(key, defValue);
    }

    public void removeUserSP(String key) {
        // Uses commit rather than apply, so the key is gone from the store before this returns.
        getUserSPEditor().remove(key).commit();
    }

    public void clearUserSP() {
        getUserSPEditor().clear().commit();
        // Also empties a plain Android SharedPreferences file named here, so clearing user data
        // clears that file too.
        mApplication.getSharedPreferences("pig_invite_and_recommend_members", Context.MODE_PRIVATE)
                .edit().clear().apply();
    }

    public SharedPreferences.Editor getAppSPEditor() {
        return getAppSP().edit();
    }

    public int getAppSPInt(String key, int defValue) {
        return getAppSP().getInt(key, defValue);
    }

    public long getAppSPLong(String key, long defValue) {
        return getAppSP().getLong(key, defValue);
    }

    public boolean getAppSPBoolean(String key, boolean defValue) {
        return getAppSP().getBoolean(key, defValue);
    }

    public void putAppSPInt(String key, int value) {
        getAppSPEditor().putInt(key, value).apply();
    }

    public void putAppSPLong(String key, long value) {
        getAppSPEditor().putLong(key, value).apply();
    }

    public String getAppSPString(String key, String defValue) {
        return getAppSP().getString(key, defValue);
    }

    public void putAppSPString(String key, String value) {
        getAppSPEditor().putString(key, value).apply();
    }

    public void putAppSPBoolean(String key, boolean value) {
        getAppSPEditor().putBoolean(key, value).apply();
    }

    public void removeAppSP(String key) {
        getAppSPEditor().remove(key).commit();
    }

    public void clearAppSP() {
        getAppSPEditor().clear().commit();
        // Clearing the app store also wipes the boost store through its wrapper.
        getBoostSP().clearAll();
    }
}
