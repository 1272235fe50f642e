package com.seltanex.soltefen.moment.models;

import com.google.gson.JsonElement;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.factory.UploadTokenFactory;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.Date;

/**
 * Answer of GET moments/new: where uploads go (path prefixes per kind) and the credentials, with
 * the time they end. One token is kept in memory until it expires.
 */
public class UploadTokenFile {
    public String service;
    public String pictures;
    public String videos;
    public String audios;
    public long expired_at; // seconds
    public AliUploadToken aliyun;
    public AliUploadToken aliyun_cn;
    public JsonElement download_tokens;
    public TokenBanner banner;

    private static UploadTokenFile memoryToken;

    public Date getExpiredDate() {
        return new Date(expired_at * 1000L);
    }

    public boolean isExpired() {
        return expired_at * 1000L <= System.currentTimeMillis();
    }

    public AliUploadToken getCNAliUploadToken() {
        return aliyun_cn;
    }

    public AliUploadToken getGlobalAliUploadToke() {
        return aliyun;
    }

    public static synchronized boolean hasUploadTokenInMemory() {
        return memoryToken != null;
    }

    public static synchronized void setUploadTokenInMemory(UploadTokenFile token) {
        memoryToken = token;
    }

    /** The token in memory, expired or not. */
    public static synchronized UploadTokenFile getUploadTokenDirect() {
        return memoryToken;
    }

    public static synchronized void clearUplaodToken() {
        memoryToken = null;
    }

    /** The token in memory while valid, else a new one from the server (kept in memory); null offline. */
    public static UploadTokenFile getUplaodTokenInstance() {
        UploadTokenFile token = getUploadTokenDirect();
        if (token != null && !token.isExpired()) {
            return token;
        }
        token = getTokenFromServer();
        if (token != null) {
            setUploadTokenInMemory(token);
        }
        return token;
    }

    /** Asks the server for a new token, blocking; its banner is kept under "TokenBanner". Null on failure. */
    public static UploadTokenFile getTokenFromServer() {
        UploadTokenFile token = UploadTokenFactory.fetchUploadToken();
        if (token != null && token.banner != null) {
            SharedPreferenceProvider.getInstance().putUserSPString("TokenBanner", THNetworkHelper.gson.toJson(token.banner));
        }
        return token;
    }

    /** A notice shown on the upload screen, opening open_url. */
    public static class TokenBanner {
        public String content;
        public String open_url;
        /** Until when it is shown, epoch ms. */
        public long expiration;
    }
}
