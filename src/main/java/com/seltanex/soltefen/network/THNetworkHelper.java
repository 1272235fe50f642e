package com.seltanex.soltefen.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.network.converter.gson.GsonConverterFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ServerUrls;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The shared HTTP setup: one OkHttpClient that adds the auth token header, one Gson and one
 * Retrofit against the API base URL.
 * <p>
 * The base URL is a setting: the system property "soltefen.server.url", else the "server_url"
 * value in the "network" preferences, else the string resource server_url. GET hello may then
 * answer other web and token servers (mServerUrls).
 */
public class THNetworkHelper {
    private static final String PREFS = "network";

    public static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
            .create();

    /** Token server used until GET hello answers one. */
    public static final String DEFAULT_TOKEN_URL = trimSlash(getBaseUrl());

    public static volatile ServerUrls mServerUrls;

    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;

    private static Context context() {
        return SolteFenApplication.getInstance();
    }

    /** The API base URL, always ending in "/". */
    public static String getBaseUrl() {
        String url = System.getProperty("soltefen.server.url");
        Context c = context();
        if (TextUtils.isEmpty(url) && c != null) {
            url = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("server_url", null);
            if (TextUtils.isEmpty(url)) {
                url = c.getString(R.string.server_url);
            }
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The signed-in user's token, kept in the user preferences (cleared on logout). */
    public static String getAuthToken() {
        SharedPreferenceProvider sp = SharedPreferenceProvider.getInstance();
        return sp.isInited() ? sp.getUserSPString("auth_token", null) : null;
    }

    public static void setAuthToken(String token) {
        SharedPreferenceProvider.getInstance().putUserSPString("auth_token", token);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder b = chain.request().newBuilder();
                        String token = getAuthToken();
                        if (!TextUtils.isEmpty(token)) {
                            b.header("Authorization", "Token token=" + token);
                        }
                        return chain.proceed(b.build());
                    })
                    .build();
        }
        return okHttpClient;
    }

    /** The shared Retrofit; rebuilt when the base URL setting changed. */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    // Answers reach the UI thread, as the screens' callbacks expect (Retrofit
                    // does this by itself only on a Dalvik VM).
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Builds the Retrofit for the current base URL; in the main process it also asks GET hello
     * for the web and token servers. Runs on a background thread.
     */
    public static void init(boolean isMainProcess) {
        getRetrofit();
        if (isMainProcess) {
            try {
                Request req = new Request.Builder().url(getBaseUrl() + "hello").build();
                try (okhttp3.Response r = getOkHttpClient().newCall(req).execute()) {
                    if (r.isSuccessful() && r.body() != null) {
                        mServerUrls = gson.fromJson(r.body().charStream(), ServerUrls.class);
                    }
                }
            } catch (Exception e) {
                // Offline: the defaults stay in use.
            }
        }
    }

    /** Points the statistics sender at the API server, through the shared client. */
    public static void initStatisticsService() {
        com.soltefen.sentinel.StatisticsProcesser.getInstance().init(getOkHttpClient(), getBaseUrl());
    }

    /** The token server, without a trailing "/". useDefault skips the one from GET hello. */
    public static String getTokenServerUrl(boolean useDefault) {
        ServerUrls urls = mServerUrls;
        if (!useDefault && urls != null && !TextUtils.isEmpty(urls.token_url)) {
            return trimSlash(urls.token_url);
        }
        return trimSlash(getBaseUrl());
    }

    /** The web server, without a trailing "/". useDefault skips the one from GET hello. */
    public static String getWebServerUrl(boolean useDefault) {
        ServerUrls urls = mServerUrls;
        if (!useDefault && urls != null && !TextUtils.isEmpty(urls.web_url)) {
            return trimSlash(urls.web_url);
        }
        return trimSlash(getBaseUrl());
    }

    /** The error body of a failed response; a body that is no ServerError gives its status and text. */
    public static ServerError getServerError(Response<?> response) {
        if (response == null) {
            return new ServerError(-1, "no response");
        }
        String text = null;
        try (ResponseBody body = response.errorBody()) {
            if (body != null) {
                text = body.string();
                ServerError e = gson.fromJson(text, ServerError.class);
                if (e != null && (e.error != null || e.code != 0)) {
                    if (e.code == 0) {
                        e.code = response.code();
                    }
                    return e;
                }
            }
        } catch (Exception ignored) {
            // not JSON
        }
        return new ServerError(response.code(), TextUtils.isEmpty(text) ? response.message() : text);
    }

    /** A request that got no answer (offline, timeout). */
    public static ServerError getServerError(Throwable t) {
        return new ServerError(-1, t == null ? "network error" : String.valueOf(t.getMessage()));
    }
}
