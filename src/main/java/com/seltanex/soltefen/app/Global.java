package com.seltanex.soltefen.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.app.BaseApplication;
import com.soltefen.thcommon.notification.NotificationHelper;

/**
 * App-wide helpers: resources without a Context at hand, the home screen, sign-out and a few
 * settings kept in the preference stores.
 */
public class Global {

    private static Context mContext;
    private static final Gson gson = new Gson();

    public static void initializeContext(Context context, boolean isMainProcess) {
        mContext = context.getApplicationContext();
    }

    /** Falls back to the Application until initializeContext has run on the start-up thread. */
    private static Context context() {
        return mContext != null ? mContext : BaseApplication.getInstance();
    }

    /** Without arguments the text is returned unformatted, so it may hold format specifiers. */
    public static String getString(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? context().getString(resId) : context().getString(resId, formatArgs);
    }

    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return context().getResources().getQuantityString(resId, quantity, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return context().getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return context().getResources().getColor(resId);
    }

    public static Gson getGson() {
        return gson;
    }

    /** A server path becomes a full URL on the API host; full URLs and local paths stay. */
    public static String getTHResourceUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://") || path.startsWith("/")) {
            return path;
        }
        return THNetworkHelper.getBaseUrl() + path;
    }

    /** Opens the home screen as the only screen of the task. */
    public static void fastLaunchPigMainActivity(Context context) {
        startHome(context);
    }

    public static void startHome(Context context) {
        Intent intent = new Intent(context, Mice2020MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Signs out: drops the token, the user, the user's cached data, the user store and the notifications. */
    public static void logout(Context context) {
        GlobalData.deleteDataAboutUserId();
        MemberProvider.getInstance().logout();
        THNetworkHelper.setAuthToken(null);
        UserProvider.setUser(null);
        SharedPreferenceProvider.getInstance().clearUserSP();
        NotificationHelper.clearAll();
    }

    public static void setLastLoginTime(long time) {
        SharedPreferenceProvider.getInstance().putAppSPLong("LAST_LOGIN_TIME", time);
    }

    public static boolean isFamilyTree() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean("IS_FAMILY_TREE", false);
    }

    public static void setAlbumFolderPath(String path) {
        SharedPreferenceProvider.getInstance().putUserSPString("ALBUM_FOLDER_PATH", path);
    }

    public static String getAlbumFolderPath() {
        return SharedPreferenceProvider.getInstance().getUserSPString("ALBUM_FOLDER_PATH", null);
    }

    public static void setAlbumFolderBucketId(String bucketId) {
        SharedPreferenceProvider.getInstance().putUserSPString("ALBUM_FOLDER_BUCKET_ID", bucketId);
    }

    public static String getAlbumFolderBucketId() {
        return SharedPreferenceProvider.getInstance().getUserSPString("ALBUM_FOLDER_BUCKET_ID", null);
    }

    public static void saveLastUploadPhotoTime(long babyId) {
        SharedPreferenceProvider.getInstance().putUserSPLong("LAST_UPLOAD_PHOTO_TIME_" + babyId, System.currentTimeMillis());
    }

    /** Uploads wait for Wi-Fi unless the user allowed mobile data. */
    public static boolean getUploadWifi() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean("UPLOAD_WIFI", true);
    }

    /** Users whose photos are uploaded as they are (set by the server). */
    public static boolean isNotCompressUser() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean("NOT_COMPRESS_USER", false);
    }

    /** Users whose devices rotate photos wrongly (set by the server). */
    public static boolean isInBlackListUser() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean("BLACK_LIST_USER", false);
    }

    public static void clearCurrentUserBabyCount() {
        SharedPreferenceProvider.getInstance().removeUserSP("CURRENT_USER_BABY_COUNT");
    }

    public static void log4Timeout(String msg) {
        Log.w("Timeout", msg);
    }

    public static void toMonitorPlayException(String where) {
        Log.w("PlayException", where);
    }
}
