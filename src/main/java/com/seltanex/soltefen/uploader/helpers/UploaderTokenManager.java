/*
 * Supplies the upload token, builds viewer URLs for server files through the configured CDN, and
 * keeps OSS clients per endpoint. getUploaderToken tries the in-memory token, then the JSON copy
 * in user preferences, then the server, and writes a token from the server back to preferences on
 * an io thread. A viewer URL is matched to a CDN entry by host, or built from the first usable
 * entry, and when that entry has auth on, an auth_key query with an expiry and an MD5 signature is
 * appended. OSS clients are built from the token's CN or global STS credentials and kept in a
 * static map keyed by endpoint; clearPhotoViewerOSSClient resets that map and its related fields.
 */
package com.seltanex.soltefen.uploader.helpers;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.moment.models.AliUploadToken;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.repository.server.model.CDNUrls;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class UploaderTokenManager {

    public static final String UPLOADER_TOKEN_CACHE = "UPLOADER_TOKEN_CACHE";
    /**
     * 3*24*60*60 = 259200, three days in seconds.
     */
    public static final int OSS_STS_EXPIRED = 3*24*60*60;

    public static UploadTokenFile getUploaderToken(){
        return getUploaderToken(false);
    }

    /**
     * forceRefresh clears the stored token and skips both caches. Only a token from
     * getUplaodTokenInstance is written back to preferences; cache hits are not rewritten. Returns
     * null when no token is produced.
     */
    public static UploadTokenFile getUploaderToken(boolean forceRefresh){
        if(forceRefresh){
            UploadTokenFile.clearUplaodToken();
        }else {
            //优先从缓存中获取
            UploadTokenFile tokenFile = getTokenFromCache();
            if (tokenFile != null)
                return tokenFile;
        }

        //再从网络获取
        UploadTokenFile file = UploadTokenFile.getUplaodTokenInstance();
        if(file!=null) {
            LogHelper.e("THUPLOADER_TAG", "Token 来自网络, 过期时间:" + DateHelper.formatYMDHMSDate(file.getExpiredDate()) + " ACC:" + (file.download_tokens != null));
            cacheUploadToken(file);
            return file;
        }
        return null;
    }

    private static UploadTokenFile getTokenFromCache(){
        //先判断 Memory
        UploadTokenFile file = UploadTokenFile.getUploadTokenDirect();
        // The memory token is returned if it is not expired, without the pictures check that
        // applies to the preferences copy below.
        if(file != null && !file.isExpired())
            return file;

        String temp = SharedPreferenceProvider.getInstance().getUserSP().getString(UPLOADER_TOKEN_CACHE, null);
        if(!TextUtils.isEmpty(temp)){
            // The type token rebuilds the same shape that cacheUploadToken wrote with toJson.
            file = new Gson().fromJson(temp, new TypeToken<UploadTokenFile>(){}.getType());

            if(file!=null) {
                if (!file.isExpired()) {
                    LogHelper.e("THUPLOADER_TAG", "Token 来自缓存, 过期时间:" + DateHelper.formatYMDHMSDate(file.getExpiredDate()) + " ACC:" + (file.download_tokens != null));
                    // Memory is filled only when hasUploadTokenInMemory reports none; this runs
                    // before the pictures check, so a token rejected below can still end up in
                    // memory.
                    if (!UploadTokenFile.hasUploadTokenInMemory()) {
                        UploadTokenFile.setUploadTokenInMemory(file);
                    }

                    //没有 pictures 的 token 不返回
                    if (!TextUtils.isEmpty(file.pictures))
                        return file;
                }
            }
        }

        // Null means the token was missing, expired or had no pictures, which sends
        // getUploaderToken on to the server.
        return null;
    }

    public static void cacheUploadToken(final UploadTokenFile tokenFile){
        if(tokenFile == null){
            return;
        }
        // The write runs on an io thread so the caller does not block on preferences; a read right
        // after may still see the old value.
        Single.just(tokenFile).subscribeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<UploadTokenFile>(){
            @Override
            public void onNext(UploadTokenFile uploadTokenFile) {
                SharedPreferenceProvider.getInstance().putUserSPString(UPLOADER_TOKEN_CACHE, new Gson().toJson(tokenFile));
            }
        });
    }

    //------------------------------------------------------- OSS client endpoint cache ------------------------------------------------------------
    //缓存已创建过的 OSS 客户端
    private static HashMap<String, OSSClient> viewerOSSClientCache = new HashMap<>();
    /**
     * The last endpoint passed to asyncInitOSSClientByEndpoint, used to drop repeated calls; reset
     * by clearPhotoViewerOSSClient.
     */
    private static String latestInitOSSClientEndpoint;

    public static String getOSSViewerUrl(String path){
        // Paths that are null, already carry a query or are not server paths come back unchanged;
        // a URL that already has auth_key contains '?', so it is never signed twice.
        if(path == null || path.contains("?") || !ImageLoaderHelper.isOurServerFilePath(path))
            return path;
        if(GlobalData.gCDNUrls == null)
            return path;

        //完整 URL 按 host 匹配 CDN，否则按路径拼接 CDN 域名
        if(path.startsWith("http")){
            // Groups are tried in the order sh, cn, hk, jp, au, sg, and the first matching entry
            // wins.
            return getCDNViewerUrlByCDNS(path, GlobalData.gCDNUrls.aliyun_sh, GlobalData.gCDNUrls.aliyun_cn, GlobalData.gCDNUrls.aliyun_hk, GlobalData.gCDNUrls.aliyun_jp, GlobalData.gCDNUrls.aliyun_au, GlobalData.gCDNUrls.aliyun_sg);
        }

        return getCDNViewerUrlByPath(path, GlobalData.gCDNUrls.aliyun_sh, GlobalData.gCDNUrls.aliyun_cn, GlobalData.gCDNUrls.aliyun_hk, GlobalData.gCDNUrls.aliyun_jp, GlobalData.gCDNUrls.aliyun_au, GlobalData.gCDNUrls.aliyun_sg);
    }

    private static void refreshUploaderTokenAndPost(){
        getUploaderToken();
        EventBus.getDefault().post(new GetSTSTokenEvent());
    }

    /**
     * Matches when the URL host contains an entry's host as a substring. A matching entry without
     * auth, or no match at all, returns the URL as given.
     */
    public static String getCDNViewerUrlByCDNS(String originalUrl, CDNUrls.CDNBean[]...cdns) {
        if(cdns == null || TextUtils.isEmpty(originalUrl))
            return originalUrl;

        //解析 host
        Uri uri = Uri.parse(originalUrl);
        String host = uri.getHost();

        //循环判断 host 属于哪个 group，以及 group 是否开启了密钥
        for (CDNUrls.CDNBean[] group : cdns){
            if(group == null)
                continue;

            for (CDNUrls.CDNBean cdn : group){
                if(cdn == null || cdn.url == null)
                    continue;

                // The expiry is absolute Unix seconds: a current time of 1000 plus an expire of
                // 3600 gives 4600.
                if(host.contains(cdn.getHost())) {
                    //如果开启防盗链密钥，则开始加密处理
                    return cdn.auth ? getCDNViewerUrl(originalUrl, cdn.master_key, System.currentTimeMillis() / 1000 + cdn.expire) : originalUrl;
                }
            }
        }
        return originalUrl;
    }

    //使用第一个有效的 CDN 域名
    public static String getCDNViewerUrlByPath(String path, CDNUrls.CDNBean[]...cdns) {
        // Unlike the host-based method, null cdns give null rather than the input. Only the first
        // non-null entry with a url is used, whether signed or not.
        if(cdns == null)
            return null;

        for (CDNUrls.CDNBean[] group : cdns){
            if(group == null)
                continue;

            for (CDNUrls.CDNBean cdn : group){
                if(cdn == null || cdn.url == null)
                    continue;

                //如果开启防盗链密钥，则开始加密处理
                if (cdn.auth)
                    return getCDNViewerUrl(cdn.url + "/" + path, cdn.master_key, System.currentTimeMillis() / 1000 + cdn.expire);
                else
                    return cdn.url + "/" + path;
            }
        }
        return null;
    }

    //拼接 auth_key 签名参数
    private static String getCDNViewerUrl(String originalUrl, String masterKey, long expired_time) {
        if(TextUtils.isEmpty(originalUrl))
            return originalUrl;

        //解析 path
        Uri uri = Uri.parse(originalUrl);
        String path = uri.getPath();

        // The signed text is path-expiry-0-0-key: path /a.jpg, expiry 4600 and key k give
        // /a.jpg-4600-0-0-k, and the appended query is auth_key=4600-0-0-<md5 of that text>. Only
        // the URL path is signed, not the host.
        final String template = "%s-%s-0-0-%s";
        String source = String.format(template, path, expired_time, masterKey);
        String sine = StatisticsProcesser.MD5(source);

        // The query is appended with '?', which relies on the input having no query;
        // getOSSViewerUrl makes sure of that.
        originalUrl += "?" + "auth_key=" + expired_time + "-0-0-" + sine;
        return originalUrl;
    }

    //边界检测
    private static void checkAndReplaceSTSOSSClient(AliUploadToken currentToken, String currentEndpoint) {
        if (currentToken == null || currentEndpoint == null)
            return;

        // A refresh starts only when willExpired reports the current token near expiry.
        if (currentToken.willExpired()) {
            if (checkAndReplaceSTSOSSClientSub == null) {
                checkAndReplaceSTSOSSClientSub = PublishSubject.create();
                // throttleLast on a new thread allows at most one server fetch every 15 seconds,
                // using the last endpoint sent in that window; endpoints sent earlier in the
                // window are dropped.
                checkAndReplaceSTSOSSClientSub.throttleLast(15, TimeUnit.SECONDS, Schedulers.newThread()).subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // A failed fetch leaves both the memory token and the cached client
                        // unchanged.
                        UploadTokenFile newToken = UploadTokenFile.getTokenFromServer();
                        if (newToken == null)
                            return;

                        // The memory token is updated even when no client exists for this
                        // endpoint; the preferences copy is not rewritten here.
                        UploadTokenFile.setUploadTokenInMemory(newToken);

                        OSSClient client = viewerOSSClientCache.get(s);
                        if (client == null)
                            return;

                        AliUploadToken uploadToken;
                        if (isCN_endpoint(s))
                            uploadToken = newToken.getCNAliUploadToken();
                        else
                            uploadToken = newToken.getGlobalAliUploadToke();

                        //Token 数据错误，不再替换
                        if (uploadToken == null)
                            return;

                        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(uploadToken.access_key_id, uploadToken.access_key_secret, uploadToken.sts_token);
                        client = new OSSClient(SolteFenApplication.getInstance(), s, provider);
                        // Replacing the map entry gives later lookups the new credentials; code
                        // still holding the old client keeps it.
                        viewerOSSClientCache.put(s, client);

                        EventBus.getDefault().post(new GetSTSTokenEvent());
                    }
                });
            }

            checkAndReplaceSTSOSSClientSub.onNext(currentEndpoint);
        }
    }

    private static void asyncInitOSSClientByEndpoint(String endpoint) {
        //防止重复多次调用初始化
        if(endpoint == null || endpoint.equals(latestInitOSSClientEndpoint))
            return;

        // Set before the work runs, so a second call with the same endpoint is dropped even if the
        // first one builds no client.
        latestInitOSSClientEndpoint = endpoint;
        Single.just(endpoint).subscribeOn(Schedulers.newThread()).subscribe(new BaseRxSubscriber<String>(){
            @Override
            public void onNext(String endpoint) {
                // The returned client is discarded and read later from the map; the event is
                // posted whether or not a client was built.
                getOSSClientWithEndpoint(endpoint);
                EventBus.getDefault().post(new GetSTSTokenEvent());
            }
        });
    }

    private static OSSClient getOSSClientWithEndpoint(String endpoint) {
        AliUploadToken uploadToken;

        // A null token or missing regional credentials fall through to a forced refresh and a null
        // result, so the caller has to try again later.
        UploadTokenFile tokenFile = getUploaderToken();
        if (tokenFile != null) {
            if (isCN_endpoint(endpoint))
                uploadToken = tokenFile.getCNAliUploadToken();
            else
                uploadToken = tokenFile.getGlobalAliUploadToke();

            if (uploadToken != null) {
                OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(uploadToken.access_key_id, uploadToken.access_key_secret, uploadToken.sts_token);
                OSSClient client = new OSSClient(SolteFenApplication.getInstance(), endpoint, provider);
                viewerOSSClientCache.put(endpoint, client);
                return client;
            }
        }

        getUploaderToken(true);
        return null;
    }

    private static boolean isCN_endpoint(String endpoint) {
        // Substring test: null, or any endpoint containing cn or sz, uses CN credentials; every
        // other endpoint uses global ones.
        return endpoint == null || endpoint.contains("cn") || endpoint.contains("sz");  //endpoint == null means in cn
    }

    public static void clearPhotoViewerOSSClient(){
        // Clearing the stored endpoint lets asyncInitOSSClientByEndpoint build a client again for
        // the same endpoint.
        viewerOSSClientCache.clear();
        latestInitOSSClientEndpoint = null;
        initToken = false;
    }
    //------------------------------------------------------- OSS token manager ------------------------------------------------------------
    private static boolean initToken = false;
    /**
     * Created on the first near-expiry check and shared by every endpoint, so one 15-second
     * throttle covers them all.
     */
    private static PublishSubject<String> checkAndReplaceSTSOSSClientSub;

}
