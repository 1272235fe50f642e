/*
 * Holds parsed track and clip data and derives three things from it: a total duration, the list of
 * clip source paths, and the first track's clips. Each derivation walks mTrackList and then each
 * track's mClipList. Null tracks, null clip lists and null clips are skipped.
 */
package com.aliyun.svideo.recorder.bean;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于解析json配置文件的实体
 */
public class BBAliConfigJsonBean {
    public List<Track> mTrackList;

    /**
     * Cached sum. A value below 1 means it has not been computed, so a config with no clips or
     * zero-length clips is summed again on every call.
     */
    private long videoDuration = 0;

    public long getVideoDuration() {
        if (videoDuration < 1) {
            videoDuration = 0;
            if (mTrackList != null) {
                for (Track track : mTrackList) {
                    if (track != null && track.mClipList != null) {
                        for (Clip clip : track.mClipList) {
                            if (clip != null) {
                                videoDuration += (Long.valueOf(clip.endTime) - Long.valueOf(clip.startTime));
                            }
                        }
                    }
                }
            }
        }
        return videoDuration;
    }

    /**
     * All or nothing: returns every non-empty clip src in order, but returns an empty list as soon
     * as one referenced file does not exist.
     */
    public List<String> getVideosPath() {
        List<String> pathList = new ArrayList<>();
        if (mTrackList != null) {
            for (Track track : mTrackList) {
                if (track != null && track.mClipList != null) {
                    for (Clip clip : track.mClipList) {
                        if (clip != null && !TextUtils.isEmpty(clip.src)) {
                            if (new File(clip.src).exists()) {
                                pathList.add(clip.src);
                            } else {
                                pathList.clear();
                                return pathList;
                            }
                        }
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * Returns only the first track's clips, and null when there are no tracks.
     */
    public List<Clip> getAllClips(){
        if(mTrackList != null && mTrackList.size() > 0){
            return mTrackList.get(0).mClipList;
        }
        return null;
    }

    public static class Track {
        public List<Clip> mClipList;
    }

    public static class Clip {
        public long endTime;
        public long startTime;
        public String src;
    }

}
