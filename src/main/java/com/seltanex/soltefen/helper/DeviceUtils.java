/*
 * Reads the system display metrics once, when the class loads, and derives the screen size, status
 * bar height and unit conversions from them. Methods that depend on the app itself, such as
 * resources, package lookups and memory, go through the BaseApplication instance instead. The
 * public size fields are captured at class load, and nothing here refreshes them.
 */
package com.seltanex.soltefen.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.soltefen.thcommon.app.BaseApplication;

/**
 * Screen sizes, unit conversion and device facts. Sizes come from the system resources, so they
 * are usable in static initialisers before any Context exists.
 */
public class DeviceUtils {

    /**
     * System-wide metrics that need no Context; every dp and sp conversion below scales by them.
     */
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

    public static int screenWPixels = METRICS.widthPixels;
    public static int screenHPixels = METRICS.heightPixels;
    /**
     * Zero when the system defines no such dimension, following the rule in systemDimen.
     */
    public static int statusBarHeight = systemDimen("status_bar_height");

    private static int systemDimen(String name) {
        // getIdentifier returns 0 for an unknown name, which is why 0 is the fallback rather than
        // an exception.
        int id = Resources.getSystem().getIdentifier(name, "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(int dp) {
        // The int and double overloads narrow to float, so all three share one rounding path.
        return dpToPx((float) dp);
    }

    public static int dpToPx(double dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(float dp) {
        // applyDimension multiplies dp by the screen density, then the result is rounded to the
        // nearest pixel; 10dp at density 2.625 gives 26.25, which rounds to 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, METRICS));
    }

    public static int spToPx(int sp) {
        // Unlike dp, sp also follows the user's font scale.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, METRICS));
    }

    public static float getDimension(int resId) {
        // Uses the app's resources, so app-level qualifiers apply; the value is left unrounded.
        return BaseApplication.getInstance().getResources().getDimension(resId);
    }

    /** The standard action bar height (56dp). */
    public static int getActionBarHeight() {
        // At density 3, for example, 56dp comes to 168 pixels.
        return dpToPx(56);
    }

    /** The screen height with the status and navigation bars. */
    public static int getFullScreenHeight() {
        // The navigation bar term is 0 whenever hasNavBar is false.
        return screenHPixels + statusBarHeight + getNavigationBarHeight(BaseApplication.getInstance());
    }

    public static boolean hasNavBar(Context context) {
        // A navigation bar is assumed only when the device has neither a permanent menu key nor a
        // hardware back key.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /** 0 on devices with hardware keys. */
    public static int getNavigationBarHeight(Context context) {
        return hasNavBar(context) ? systemDimen("navigation_bar_height") : 0;
    }

    public static String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    /** Free bytes on the external storage. */
    public static long getSDCardFreeSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getSDCardTotalSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    /** Devices with under 2 GB of memory. */
    public static boolean isLowPerformanceDevice() {
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // The 2L keeps the product in long; 2 × 1024³ is 2147483648, one past Integer.MAX_VALUE. A
        // device the system flags as low-RAM counts regardless of its size.
        return am.isLowRamDevice() || info.totalMem < 2L * 1024 * 1024 * 1024;
    }

    /**
     * Each isUpAs* check is true on the named release and every later one.
     */
    public static boolean isUpAsKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isUpAsLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isUpAsN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isUpAsO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isUpAsP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isUpAsQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Fixed package ids of other apps, each passed to isInstalled by its is*Installed method.
     */
    public static String getFacebookPackageName() {
        return "com.facebook.katana";
    }

    public static String getMessengerPackageName() {
        return "com.facebook.orca";
    }

    public static String getInstagramPackageName() {
        return "com.instagram.android";
    }

    public static String getTwitterPackageName() {
        return "com.twitter.android";
    }

    public static boolean isFacebookInstalled() {
        return isInstalled(getFacebookPackageName());
    }

    public static boolean isFacebookMessageInstalled() {
        return isInstalled(getMessengerPackageName());
    }

    public static boolean isInstagramInstalled() {
        return isInstalled(getInstagramPackageName());
    }

    public static boolean isTwitterInstalled() {
        return isInstalled(getTwitterPackageName());
    }

    private static boolean isInstalled(String pkg) {
        try {
            // Flags 0 asks for no extra package detail, since only whether the lookup succeeds
            // matters.
            BaseApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
