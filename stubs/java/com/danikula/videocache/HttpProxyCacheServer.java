/*
 * Stand-in for danikula's video cache (com.danikula.videocache): no local proxy runs. A URL whose
 * video already lies in the cache folder (<cache dir>/video-cache/<md5 of the URL>) is answered
 * with that file's file:// URL; any other URL comes back unchanged, to be streamed directly.
 * Nothing is downloaded into the cache by this stand-in.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {

    private final File cacheDir;

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (url == null) return null;
        File cached = new File(cacheDir, md5(url));
        return cached.isFile() && cached.length() > 0 ? Uri.fromFile(cached).toString() : url;
    }

    /** No proxy runs, so there is nothing to stop. */
    public void shutdown() {
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
