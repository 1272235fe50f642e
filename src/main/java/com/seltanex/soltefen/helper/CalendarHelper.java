package com.seltanex.soltefen.helper;

import android.text.TextUtils;

import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.model.ServerUrls;

/** Shop and calendar-print settings. */
public class CalendarHelper {

    /** The shop server from GET hello, else the web server; without a trailing "/". */
    public static String getShopHost() {
        ServerUrls urls = THNetworkHelper.mServerUrls;
        if (urls != null && !TextUtils.isEmpty(urls.shop_url)) {
            return urls.shop_url.endsWith("/") ? urls.shop_url.substring(0, urls.shop_url.length() - 1) : urls.shop_url;
        }
        return THNetworkHelper.getWebServerUrl(false);
    }
}
