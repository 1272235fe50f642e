/*
 * Collects analytics events and sends them on two paths. A Builder fills one mutable event (name,
 * optional baby id, ordered key/value parameters, a server flag), and post() logs it and then, on
 * a background thread via ThreadHelper, forwards the name prefixed with "bebecam_" and only the
 * first two parameter values to StatisticsProcesser. The static record helpers build such events,
 * and several also pass a key/value map to MobclickAgent.onEventObject. A few helpers keep
 * once-only flags, either in static fields for the process lifetime or in app SharedPreferences so
 * an event fires once per install.
 */
package com.seltanex.soltefen.helper.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import velvenor.freedom.tools.LogHelper;

public class THStatisticsUtils {

    /**
     * Each Builder owns exactly one event instance, and build() returns that same instance rather
     * than a copy, so setter calls made after build() still change the returned event.
     */
    public static class Builder {
        public static final int SHARE_FACEBOOK = 1;
        public static final int SHARE_OUR_SERVER = 3;

        private THStatisticsUtils data = new THStatisticsUtils();

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(String eventName) {
            return new Builder(eventName);
        }

        public static Builder newInstance(long babyId, String eventName) {
            return new Builder(babyId, eventName);
        }

        private Builder() {}

        private Builder(String eventName) {
            this.data.eventName = eventName;
        }

        private Builder(long babyId, String eventName) {
            this.data.babyId = babyId;
            this.data.eventName = eventName;
        }

        /**
         * Zero or negative ids are ignored and the previous id stays, -1 by default; recordEvent
         * passes -1 for a null id, which therefore keeps the default.
         */
        public Builder setBabyId(long val) {
            if (val > 0)
                this.data.babyId = val;

            return this;
        }

        public Builder setEventName(String val) {
            this.data.eventName = val;

            return this;
        }

        /**
         * Keys keep insertion order in the LinkedHashMap, which matters because post() forwards
         * only the first two values; re-adding an existing key replaces its value without moving
         * its position.
         */
        public Builder addParameter(String key, String value) {
            this.data.parameter.put(key, value);
            return this;
        }

        /**
         * Only SHARE_OUR_SERVER has an effect; any other value, SHARE_FACEBOOK included, leaves
         * the event unchanged.
         */
        public Builder setPostTo(int where, boolean isTrue) {
            if(where == SHARE_OUR_SERVER) {
                this.data.postToOurServer = isTrue;
            }

            return this;
        }

        public THStatisticsUtils build() {
            return this.data;
        }
    }
    private THStatisticsUtils() {}

    /**
     * Defaults to true, so an event built without setPostTo is sent to StatisticsProcesser.
     */
    private boolean postToOurServer = true;
    private long babyId = -1;
    private String eventName = "";

    private LinkedHashMap<String, String> parameter = new LinkedHashMap<>(1);

    /**
     * Returns silently for a null or empty name. The log line and the background task each take a
     * fresh iterator and read at most two values, passing null when fewer exist; for example
     * {from=email} gives "email" and null.
     */
    public void post() {
        if (TextUtils.isEmpty(eventName)) return;
        {
            Iterator<String> ite = this.parameter.values().iterator();
            LogHelper.e("THStatistics", "发送事件:" + eventName + "=" + (this.parameter.size() > 0 ? ite.next() : null) + "=" + (this.parameter.size() > 1 ? ite.next() : null));
        }
        // The lambda reads the fields when it runs, not when post() is called, so changes made
        // through the Builder in between can be seen.
        ThreadHelper.runOnMinorThread(() -> {
            if (postToOurServer) {
                // Any Throwable from the processor is caught and reported through LogForServer, so
                // a failed upload does not escape the background task.
                try {
                    Iterator<String> ite = parameter.values().iterator();
                    StatisticsProcesser.getInstance().postEvent(babyId, "bebecam_" + eventName, parameter.size() > 0 ? ite.next() : null, parameter.size() > 1 ? ite.next() : null);
                }catch (Throwable e) {
                    e.printStackTrace();
                    LogForServer.e("统计出错了", "E1:" + e.getMessage());
                }
            }
        });
    }


    public static void recordEventOnlyToOurServer(String evtName, String parameter1) {
        recordEventOnlyToOurServer(evtName, parameter1, null);
    }

    /**
     * Null or empty parameters are dropped. The server event carries them under "reason" and
     * "reason2", while the Mobclick map uses "p1:" and "p2:" with the colon.
     */
    public static void recordEventOnlyToOurServer(String evtName, String parameter1, String parameter2) {
        Map<String, Object> map = new HashMap<>();
        Builder bd = Builder.newInstance(evtName)
                .setPostTo(Builder.SHARE_FACEBOOK, false)
                .setPostTo(Builder.SHARE_OUR_SERVER, true);
        if(!TextUtils.isEmpty(parameter1)) {
            bd.addParameter("reason", parameter1);
            map.put("p1:", parameter1);
        }
        if(!TextUtils.isEmpty(parameter2)) {
            bd.addParameter("reason2", parameter2);
            map.put("p2:", parameter2);
        }

        bd.build().post();

        MobclickAgent.onEventObject(SolteFenApplication.getInstance(), evtName, map);
    }

    /**
     * Sends the event with no parameters through recordEventOnlyToOurServer.
     */
    public static void recordEventOnlyToFB(String evtName) {
        recordEventOnlyToOurServer(evtName, null, null);
    }

    /**
     * An empty value gives a null Bundle, which the Bundle overload treats as no parameters.
     */
    public static void recordEventOnlyToFB(String evtName, String parameter1Key, String parameter1Value) {
        Bundle b = null;
        if(!TextUtils.isEmpty(parameter1Value)) {
            b = new Bundle();
            b.putString(parameter1Key, parameter1Value);
        }
        recordEventOnlyToFB(evtName, b);
    }

    /**
     * The server takes the first two values, so keys go in reverse alphabetical order: type before
     * method before from. MobclickAgent gets every key.
     */
    public static void recordEventOnlyToFB(String evtName, Bundle b) {
        Builder bd = Builder.newInstance(evtName);
        Map<String, Object> map = new HashMap<>();
        if (b != null) {
            // Values are turned into text for the server with String.valueOf, so a null value
            // becomes "null", while the Mobclick map keeps the original object.
            List<String> keys = new ArrayList<>(b.keySet());
            Collections.sort(keys, Collections.reverseOrder());
            for (String key : keys) {
                bd.addParameter(key, String.valueOf(b.get(key)));
                map.put(key, b.get(key));
            }
        }
        bd.build().post();
        MobclickAgent.onEventObject(SolteFenApplication.getInstance(), evtName, map);
    }

    /**
     * The count goes out as the "reason" parameter; for example 5 becomes "5".
     */
    public static void recordEventOnlyToFB(String evtName, int count) {
        recordEventOnlyToOurServer(evtName, "" + count);
    }

    public static void recordMomentsUploadToFB(int imageCount, int videoCount, String from) {
        Bundle b = new Bundle();
        b.putInt("pic", imageCount);
        b.putInt("video", videoCount);
        if(!TextUtils.isEmpty(from))
            b.putString("type", from);

        // For example, 3 images and 1 video send the values "4" (with the type), "3" and "1" as
        // three separate events.
        recordEventOnlyToOurServer("upload_moments", "" + (imageCount + videoCount), from);
        // A zero count is still posted, since "0" is not empty.
        recordEventOnlyToOurServer("upload_pictures", "" + imageCount);
        recordEventOnlyToOurServer("upload_videos", "" + videoCount);
    }

    /**
     * The server flag needs both the global switch and StatisticsKeys.isNeedPostToServer(evtName);
     * nothing goes to MobclickAgent here.
     */
    public static void recordEvent(String evtName) {
        Builder.newInstance(evtName)
                .setPostTo(Builder.SHARE_OUR_SERVER, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer(evtName))
                .build()
                .post();
    }

    /**
     * newInstance takes a primitive long, so the null check must come first or unboxing would
     * throw NullPointerException.
     */
    public static void recordEvent(Long babyId, String evtName) {
        if(babyId == null) {
            recordEvent(evtName);
            return;
        }
        Builder.newInstance(babyId, evtName)
                .setPostTo(Builder.SHARE_OUR_SERVER, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer(evtName))
                .build()
                .post();
    }
    public static void recordEvent(Long babyId, String evtName, String parameter1Key, String parameter1Value) {
        recordEvent(babyId, evtName, parameter1Key, parameter1Value, null, null);
    }
    /**
     * parameter1 is always added, even with a null or empty key or value, so it is always the
     * first forwarded value; parameter2 is added only when both its key and value are non-empty.
     */
    public static void recordEvent(Long babyId, String evtName, String parameter1Key, String parameter1Value, String parameter2Key, String parameter2Value) {
        Builder bd = Builder.newInstance()
                .setBabyId(babyId == null ? -1 : babyId)
                .setEventName(evtName)
                .addParameter(parameter1Key, parameter1Value)
                .setPostTo(Builder.SHARE_OUR_SERVER, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer(evtName));

        if(!TextUtils.isEmpty(parameter2Key) && !TextUtils.isEmpty(parameter2Value)) {
            bd.addParameter(parameter2Key, parameter2Value);
        }

        // The appended "status" becomes the second forwarded value when parameter2 was skipped;
        // otherwise it is third and does not reach the server.
        if("vip_page".equals(evtName)) {
            boolean isVip = false;
            // An unknown or null baby counts as "no_vip".
            if(babyId != null && BabyProvider.getInstance().getBabyById(babyId) != null) {
                isVip = BabyProvider.getInstance().getBabyById(babyId).isVipAccount();
            }
            bd.addParameter("status", isVip ? "vip" : "no_vip");
        }

        bd.build().post();

        // The Mobclick map omits empty values and falls back to the keys "p1" and "p2" when a key
        // is empty, so it can differ from the server parameters.
        Map<String, Object> map = new HashMap<>();
        if(!TextUtils.isEmpty(parameter1Value)) {
            map.put(TextUtils.isEmpty(parameter1Key) ? "p1" : parameter1Key, parameter1Value);
        }
        if(!TextUtils.isEmpty(parameter2Value)) {
            map.put(TextUtils.isEmpty(parameter2Key) ? "p2" : parameter2Key, parameter2Value);
        }

        MobclickAgent.onEventObject(SolteFenApplication.getInstance(), evtName, map);
    }

    private static boolean isRecordVIPCover = false;
    public static void recordVIPCover() {
        if(isRecordVIPCover) return;
        isRecordVIPCover = true;
    }

    /**
     * "EMAIL" and "email" both give "email", and "facebook" gives "facebook"; null and any other
     * value, "phone" included, give "phone", and the match is case-sensitive.
     */
    public static String getSourceByAuthType(String provider) {
        String source = "phone";
        if(provider == null) return source;
        switch (provider) {
            case "EMAIL":
            case "email":
                source = "email";
                break;
            case "phone":
                source = "phone";
                break;
            case "facebook":
                source = "facebook";
                break;
        }
        return source;
    }


    /**
     * 注册或登录
     * **/
    private static boolean recordOnceRegister = false;
    /**
     * Allows a later registration to be recorded again; without this call the register branch
     * fires once per process.
     */
    public static void clearRegisterRecord() {
        recordOnceRegister = false;
    }
    /**
     * An empty method records nothing. A repeated register call returns before any event or
     * preference write, while logins are recorded every time.
     */
    public static void userLoginOrRegister(boolean isRegister, String method) {
        if (TextUtils.isEmpty(method))
            return;

        if (isRegister) {
            if (recordOnceRegister)
                return;

            recordOnceRegister = true;
            recordEvent(null, "login_register_done", "from", method);
        } else {
            recordEvent(null, "login_done", "from", method);
        }
        // The same method goes under both "method" and "from"; after the reverse sort the server
        // receives the type and method values.
        Bundle b = new Bundle();
        b.putString("type", isRegister ? "register" : "login");
        b.putString("method", method);
        b.putString("from", method);
        recordEventOnlyToFB("A_login_or_reg", b);
        // The last method is stored in app preferences for logins and registrations alike.
        SharedPreferenceProvider.getInstance().putAppSPString("LATEST_LOGIN_TYPE", method);
    }

    /**
     * The flag is written before recording, so the event is sent once per app data, not once per
     * process.
     */
    public static void recordFirstInstallGuideFinish() {
        if(SharedPreferenceProvider.getInstance().getAppSPBoolean("guide_finish_flag", false))
            return;

        SharedPreferenceProvider.getInstance().putAppSPBoolean("guide_finish_flag", true);
        recordEvent("guide_finish");
    }

    /**
     * The flag is stored in app preferences, so the touch event is recorded once per app data.
     */
    public static void recordFirstInstallGuideTouch() {
        if(SharedPreferenceProvider.getInstance().getAppSPBoolean("guide_touch_flag", false))
            return;

        SharedPreferenceProvider.getInstance().putAppSPBoolean("guide_touch_flag", true);
        recordEvent("guide_touch");
    }


    public static void recordMomentUpload() {

    }

    public static void recordPurchase(String orderId, float price, Currency currency) {
    }
}
