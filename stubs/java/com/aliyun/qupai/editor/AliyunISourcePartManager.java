/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.qupai.editor;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;

import java.util.List;

public class AliyunISourcePartManager {
    private final List<AliyunClip> clips;

    public AliyunISourcePartManager(List<AliyunClip> clips) {
        this.clips = clips;
    }

    public List<AliyunClip> getAllClips() {
        return clips;
    }

    public void removeMedia(int index) {
        clips.remove(index);
    }
}
