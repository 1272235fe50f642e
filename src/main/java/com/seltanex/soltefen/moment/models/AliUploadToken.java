package com.seltanex.soltefen.moment.models;

import java.util.Date;

/** STS credentials for uploads to an OSS endpoint. */
public class AliUploadToken {
    public String service;
    public String access_key_id;
    public String access_key_secret;
    public String sts_token;
    public Date expiration;
    /** Where the files go: the storage endpoint and bucket the server names. */
    public String endpoint;
    public String bucket;

    /** True when the credentials end within ten minutes (or carry no end). */
    public boolean willExpired() {
        return expiration == null || expiration.getTime() - System.currentTimeMillis() < 10 * 60 * 1000L;
    }
}
