package com.seltanex.soltefen.repository.server.model;

import android.net.Uri;

/**
 * The CDN hosts that serve the stored pictures and videos, per region, as the server lists them.
 */
public class CDNUrls {

    public CDNBean[] aliyun_sh;
    public CDNBean[] aliyun_cn;
    public CDNBean[] aliyun_hk;
    public CDNBean[] aliyun_jp;
    public CDNBean[] aliyun_au;
    public CDNBean[] aliyun_sg;

    public static class CDNBean {
        public String url;
        /** Signed URLs are needed, with master_key, valid for expire seconds. */
        public boolean auth;
        public String master_key;
        public long expire;

        public String getHost() {
            return Uri.parse(url).getHost();
        }
    }
}
