package com.soltefen.th_video_new.videoview.cache;

import android.content.Context;
import android.util.AttributeSet;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.Map;

/**
 * The player of the viewers: a web video is played from the video cache when it lies there.
 */
public class CacheVideoView extends VideoView {

    private static HttpProxyCacheServer proxy;

    public CacheVideoView(Context context) {
        super(context);
    }

    public CacheVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUrl(String url, Map<String, String> headers) {
        if (url != null && url.startsWith("http")) {
            if (proxy == null)
                proxy = new HttpProxyCacheServer(getContext().getApplicationContext());
            url = proxy.getProxyUrl(url);
        }
        super.setUrl(url, headers);
    }
}
