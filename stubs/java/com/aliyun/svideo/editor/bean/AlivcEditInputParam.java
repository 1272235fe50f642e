/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.editor.bean;

import com.aliyun.svideo.media.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

import java.util.ArrayList;

public class AlivcEditInputParam {
    private static final int[] RESOLUTIONS = {360, 480, 540, 720};
    /** 0 = 3:4, 1 = 1:1, 2 = 9:16 */
    private int ratio = 2;
    private int resolutionMode = 3;
    private ArrayList<MediaInfo> mediaInfos = new ArrayList<>();

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public ArrayList<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    public void setMediaInfos(ArrayList<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    public AliyunVideoParam generateVideoParam() {
        int width = RESOLUTIONS[resolutionMode];
        int height = ratio == 0 ? width * 4 / 3 : ratio == 1 ? width : width * 16 / 9;
        return new AliyunVideoParam(width, height, VideoDisplayMode.FILL);
    }

    public static class Builder {
        public AlivcEditInputParam build() {
            return new AlivcEditInputParam();
        }
    }
}
