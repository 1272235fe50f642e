package com.soltefen.sentinel;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends usage statistics to the statistics server: events, the first-run activation and payment
 * page views. Calls block, so they run off the main thread. Until init has named the server,
 * events are dropped.
 */
public class StatisticsProcesser {

    private static final StatisticsProcesser INSTANCE = new StatisticsProcesser();

    private Context context;
    private OkHttpClient client;
    private String baseUrl;

    public static StatisticsProcesser getInstance() {
        return INSTANCE;
    }

    public void preSetContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The HTTP client and the server (ending in "/") the statistics go to. */
    public void init(OkHttpClient client, String baseUrl) {
        this.client = client;
        this.baseUrl = baseUrl;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("sentinel", Context.MODE_PRIVATE);
    }

    private String deviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** True until an activation has reached the server. */
    public boolean isFirstInstall() {
        return !prefs().getBoolean("activated", false);
    }

    /** Tells the server this install is active; the first success is remembered. */
    public void requestAppActive() throws Exception {
        FormBody body = new FormBody.Builder()
                .add("device_id", String.valueOf(deviceId()))
                .add("first_install", String.valueOf(isFirstInstall()))
                .build();
        if (post("statistics/app_active", body)) {
            prefs().edit().putBoolean("activated", true).apply();
        }
    }

    public void postEvent(long babyId, String event, String value1, String value2) throws Exception {
        FormBody.Builder body = new FormBody.Builder()
                .add("device_id", String.valueOf(deviceId()))
                .add("baby_id", String.valueOf(babyId))
                .add("event", event);
        if (value1 != null) body.add("value1", value1);
        if (value2 != null) body.add("value2", value2);
        post("statistics/events", body.build());
    }

    public void postPaymentShowStatistics(String from, long babyId, String vipState) {
        try {
            postEvent(babyId, "payment_show", from, vipState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean post(String path, FormBody body) throws Exception {
        if (client == null || baseUrl == null) {
            return false;
        }
        Request request = new Request.Builder().url(baseUrl + path).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text, 32 characters. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
