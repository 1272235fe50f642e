/*
 * Supplies Retrofit service proxies for the server APIs and caches them in static fields. Most
 * proxies come from the shared Retrofit in THNetworkHelper and are held through SoftReferences, so
 * the garbage collector may drop them under memory pressure and the next getter call builds a
 * fresh one. The shop and upload-token services use their own lazily built Retrofit instances; the
 * token one is rebuilt when resetTokenServer sees a new server address. clearServiceCache drops
 * the cached proxies and the shop Retrofit so later calls start over.
 */
package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.network.converter.gson.GsonConverterFactory;
import com.seltanex.soltefen.repository.server.service.BabyService;
import com.seltanex.soltefen.repository.server.service.FamilyTreeService;
import com.seltanex.soltefen.repository.server.service.ImageTagService;
import com.seltanex.soltefen.repository.server.service.MediaProcessService;
import com.seltanex.soltefen.repository.server.service.NEventsService;
import com.seltanex.soltefen.repository.server.service.NMomentService;
import com.seltanex.soltefen.repository.server.service.NMomentTokenService;
import com.seltanex.soltefen.repository.server.service.NormalService;
import com.seltanex.soltefen.repository.server.service.SettingService;
import com.seltanex.soltefen.repository.server.service.ShopService;
import com.seltanex.soltefen.repository.server.service.TimeCapsuleService;
import com.seltanex.soltefen.repository.server.service.UserService;
import com.soltefen.thcommon.util.NetworkUtils;

import java.lang.ref.SoftReference;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ServerServiceFactory {
    /**
     * Each field is read and written only by its getter, which stores back whatever holder
     * getService returns.
     */
    private static SoftReference<BabyService> mBabySR;
    private static SoftReference<NEventsService> mNEventsSR;
    private static SoftReference<NMomentService> mNMomentSR;
    private static SoftReference<NormalService> mNormalSR;
    private static SoftReference<TimeCapsuleService> mTimeCapsuleSR;
    private static SoftReference<UserService> mUserSR;
    private static SoftReference<SettingService> mSettingSR;
    private static SoftReference<MediaProcessService> mProcessSR;
    private static SoftReference<ImageTagService> mImageTagSR;
    private static SoftReference<FamilyTreeService> mFamilyTreeSR;

    /**
     * Returns the given holder while its referent is still live. Otherwise it returns a new holder
     * of a proxy for t from the shared Retrofit, which the caller keeps.
     */
    private static <T> SoftReference<T> getService(SoftReference<T> object, Class<T> t) {
        SoftReference<T> sr = object;
        // The holder is replaced when it was never set, was cleared by clearServiceCache, or its
        // proxy has been collected; otherwise the same proxy is reused.
        if (sr == null || sr.get() == null) {
            sr = new SoftReference<>(THNetworkHelper.getRetrofit().create(t));
        }
        return sr;
    }

    public static BabyService getBabyService() {
        // Assigning before calling get() keeps the new holder in the field, so the next call
        // reuses the proxy instead of creating another.
        return (mBabySR = getService(mBabySR, BabyService.class)).get();
    }

    public static NEventsService getNEventService() {
        return (mNEventsSR = getService(mNEventsSR, NEventsService.class)).get();
    }

    public static NMomentService getNMomentService() {
        return (mNMomentSR = getService(mNMomentSR, NMomentService.class)).get();
    }

    static NormalService getNormalService() {
        return (mNormalSR = getService(mNormalSR, NormalService.class)).get();
    }

    static TimeCapsuleService getTimeCapsuleService() {
        return (mTimeCapsuleSR = getService(mTimeCapsuleSR, TimeCapsuleService.class)).get();
    }

    public static UserService getUserService() {
        return (mUserSR = getService(mUserSR, UserService.class)).get();
    }

    static SettingService getSettingService() {
        return (mSettingSR = getService(mSettingSR, SettingService.class)).get();
    }

    static MediaProcessService getMediaProcessService() {
        return (mProcessSR = getService(mProcessSR, MediaProcessService.class)).get();
    }

    static ImageTagService getImageTagService() {
        return (mImageTagSR = getService(mImageTagSR, ImageTagService.class)).get();
    }

    static FamilyTreeService getFamilyTreeService() {
        return (mFamilyTreeSR = getService(mFamilyTreeSR, FamilyTreeService.class)).get();
    }

    static ShopService getCalendarAPIService() {
        // Has no cache, so every call creates a new ShopService proxy from the shared Retrofit.
        return THNetworkHelper.getRetrofit().create(ShopService.class);
    }
    static Retrofit shopRetrofit;
    public static ShopService getShopService() {
        // The shop host is read only when this Retrofit is built, so a host change takes effect
        // after clearServiceCache nulls it. The trailing slash is added because Retrofit requires
        // base URLs to end in one.
        if (shopRetrofit == null) {
            shopRetrofit = new Retrofit.Builder()
                    .baseUrl(CalendarHelper.getShopHost() + "/")
                    .client(THNetworkHelper.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(THNetworkHelper.gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return shopRetrofit.create(ShopService.class);
    }

    static NMomentTokenService uptokenService;
    private static String mUptokenUrl = THNetworkHelper.DEFAULT_TOKEN_URL;

    public static void resetTokenServer(String server) {
        // Offline the call changes nothing, not even a switch back to the default.
        if(!NetworkUtils.isNetAvailable()) {
            return;
        }

        if(server == null) {
            server = THNetworkHelper.DEFAULT_TOKEN_URL;
        }

        // For example, with mUptokenUrl at the default, resetTokenServer("X") stores X and drops
        // the cached Retrofit and service; a second call with X returns here and keeps them.
        if(server.equals(mUptokenUrl)) {
            return;
        }

        mUptokenUrl = server;
        uptokenRetrofit = null;
        uptokenService = null;
    }

    private static Retrofit uptokenRetrofit;

    static NMomentTokenService getNMomentUptokenService() {
        String url = THNetworkHelper.getTokenServerUrl(false);
        // Routing the lookup through resetTokenServer drops the cached service when the token
        // server address changed, so the checks below rebuild it.
        resetTokenServer(url);

        NMomentTokenService tms = uptokenService;
        if (tms != null) {
            return tms;
        }
        if (uptokenRetrofit == null) {
            // The base URL comes from mUptokenUrl, not from url, so while offline the previous
            // address keeps being used.
            String baseUrl = StringHelper.joinUrl(mUptokenUrl, Global.getString(R.string.url_add));
            uptokenRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "/")
                    .client(THNetworkHelper.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(THNetworkHelper.gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        uptokenService = uptokenRetrofit.create(NMomentTokenService.class);
        return uptokenService;
    }

    public static void clearServiceCache() {
        mBabySR = null;
        mNEventsSR = null;
        mNMomentSR = null;
        mNormalSR = null;
        mTimeCapsuleSR = null;
        mUserSR = null;
        mSettingSR = null;
        mProcessSR = null;
        mImageTagSR = null;
        mFamilyTreeSR = null;
        shopRetrofit = null;

        // The token service is dropped only when a network is available and the current token URL
        // differs from the default; otherwise it stays cached.
        resetTokenServer(null);
    }
}
