package com.seltanex.soltefen.views.mice2020.beautify;

import com.aliyun.svideo.recorder.bean.BBAliConfigJsonBean;
import com.aliyun.svideo.recorder.bean.BBClip;
import com.aliyun.svideo.recorder.bean.BBVideos;
import com.seltanex.soltefen.app.Global;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * What the editor edits: the member the video is for, where it came from ("camera", "album") and
 * the clips. Handed over as a sticky event.
 */
public class MiceBeautifyMainEnterBean {
    public String memberId;
    public String from;
    public BBVideos videos;

    public MiceBeautifyMainEnterBean(String memberId, String from, BBVideos videos) {
        this.memberId = memberId;
        this.from = from;
        this.videos = videos;
    }

    /**
     * Restores an unprocessed camera project from its project JSON; the clips are read from it
     * (times there are in ms, a clip's in µs).
     */
    public MiceBeautifyMainEnterBean(String memberId, String configJsonPath) {
        this.memberId = memberId;
        this.from = "camera";
        this.videos = new BBVideos();
        videos.setConfigJsonPath(configJsonPath);
        try (Reader reader = new FileReader(configJsonPath)) {
            BBAliConfigJsonBean config = Global.getGson().fromJson(reader, BBAliConfigJsonBean.class);
            if (config != null && config.getAllClips() != null) {
                for (BBAliConfigJsonBean.Clip clip : config.getAllClips()) {
                    videos.getClipList().add(new BBClip(clip.src, clip.startTime * 1000L, clip.endTime * 1000L));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
