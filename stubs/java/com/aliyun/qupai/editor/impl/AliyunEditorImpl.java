/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.editor.EffectType;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunISourcePartManager;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the project's clip list (project JSON: mTrackList[0].mClipList of src, startTime, endTime
 * in ms), the applied filter, MV and music paths, the pasters, and a play clock; it renders nothing.
 */
class AliyunEditorImpl implements AliyunIEditor {
    private final String projectPath;
    private final EditorCallBack callBack;
    private final AliyunISourcePartManager sourcePartManager;
    private boolean playing;
    private long position;
    private long playStartedAt;
    private int mvId;
    private int filterId;
    private int musicId;
    private String filterPath;
    private String mvPath;
    private String musicPath;
    private final List<AliyunPasterController> pasters = new ArrayList<>();

    AliyunEditorImpl(String projectPath, EditorCallBack callBack) {
        this.projectPath = projectPath;
        this.callBack = callBack;
        this.sourcePartManager = new AliyunISourcePartManager(readClips(projectPath));
    }

    static List<AliyunClip> readClips(String projectPath) {
        List<AliyunClip> clips = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(projectPath).toPath()), StandardCharsets.UTF_8));
            JSONArray list = json.getJSONArray("mTrackList").getJSONObject(0).getJSONArray("mClipList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                clips.add(new AliyunVideoClip(i, c.optString("src"), c.optLong("startTime"), c.optLong("endTime")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clips;
    }

    @Override
    public int init(SurfaceView surfaceView, Context context) {
        return 0;
    }

    @Override
    public void setDisplayMode(VideoDisplayMode mode) {
    }

    @Override
    public void setFillBackgroundColor(int color) {
    }

    @Override
    public int play() {
        // Only a wall clock starts here: nothing is drawn or heard, and the EditorCallBack given
        // to the constructor is never called, so onPlayProgress and onEnd never fire, unlike in
        // the SDK.
        if (!playing) {
            playing = true;
            playStartedAt = SystemClock.elapsedRealtime();
        }
        return 0;
    }

    @Override
    public int pause() {
        position = getCurrentPlayPosition();
        playing = false;
        return 0;
    }

    @Override
    public int resume() {
        return play();
    }

    @Override
    public int replay() {
        pause();
        position = 0;
        return play();
    }

    @Override
    public int seek(long time) {
        position = Math.max(0, Math.min(time, getDuration()));
        playStartedAt = SystemClock.elapsedRealtime();
        return 0;
    }

    @Override
    public void autoPlay(boolean auto) {
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        long d = 0;
        for (AliyunClip clip : sourcePartManager.getAllClips()) {
            AliyunVideoClip c = (AliyunVideoClip) clip;
            d += (c.getEndTime() - c.getStartTime()) * 1000L;
        }
        return d;
    }

    @Override
    public long getCurrentPlayPosition() {
        // At the end of the project the position stays clamped to the duration and playing stays
        // true, since no end of playback is signalled.
        long p = position + (playing ? (SystemClock.elapsedRealtime() - playStartedAt) * 1000L : 0);
        return Math.min(p, getDuration());
    }

    @Override
    public long getCurrentStreamPosition() {
        return getCurrentPlayPosition();
    }

    @Override
    public long getClipStartTime(int index) {
        long t = 0;
        List<AliyunClip> clips = sourcePartManager.getAllClips();
        for (int i = 0; i < index && i < clips.size(); i++) {
            AliyunVideoClip c = (AliyunVideoClip) clips.get(i);
            t += (c.getEndTime() - c.getStartTime()) * 1000L;
        }
        return t;
    }

    @Override
    public AliyunPasterManager createPasterManager() {
        return new AliyunPasterManager(pasters);
    }

    @Override
    public int getMVLastApplyId() {
        return mvId;
    }

    @Override
    public int applyMV(EffectBean mv) {
        mvId = mv == null ? 0 : mv.getId();
        mvPath = mv == null ? null : mv.getPath();
        return 0;
    }

    @Override
    public int getFilterLastApplyId() {
        return filterId;
    }

    @Override
    public int getMusicLastApplyId() {
        return musicId;
    }

    @Override
    public Object getPaintLastApply() {
        return null;
    }

    @Override
    public int applyFilter(EffectBean filter) {
        // Filters, MVs and music are only recorded by id and path for getters and
        // saveEffectToLocal; no effect reaches any frame or sound track, while the SDK applies
        // them to the preview.
        filterId = filter.getId();
        filterPath = filter.getPath();
        return 0;
    }

    @Override
    public int applyMusic(EffectBean music) {
        musicId = music.getId();
        musicPath = music.getPath();
        return 0;
    }

    @Override
    public int removeMusic(EffectBean music) {
        musicId = 0;
        musicPath = null;
        return 0;
    }

    @Override
    public int applyMusicWeight(int id, int weight) {
        return 0;
    }

    @Override
    public int applyMusicMixWeight(int id, int weight) {
        return 0;
    }

    @Override
    public void resetEffect(EffectType type) {
    }

    @Override
    public int setTransition(int index, TransitionBase transition) {
        // The transition is dropped in this stub.
        return 0;
    }

    /** Writes the clip list, the filter, MV and music paths and the pasters left (path, times in µs) to the project JSON. */
    @Override
    public void saveEffectToLocal() {
        try {
            JSONArray list = new JSONArray();
            for (AliyunClip clip : sourcePartManager.getAllClips()) {
                AliyunVideoClip c = (AliyunVideoClip) clip;
                list.put(new JSONObject().put("src", c.getSource()).put("startTime", c.getStartTime()).put("endTime", c.getEndTime()));
            }
            JSONArray pasterList = new JSONArray();
            for (AliyunPasterController p : pasters) {
                if (!p.isRemoved()) {
                    pasterList.put(new JSONObject().put("path", p.getPath()).put("startTime", p.getPasterStartTime()).put("duration", p.getPasterDuration()));
                }
            }
            JSONObject json = new JSONObject().put("mTrackList", new JSONArray().put(new JSONObject().put("mClipList", list)))
                    .put("filter", filterPath).put("mv", mvPath).put("music", musicPath).put("pasters", pasterList);
            try (FileOutputStream out = new FileOutputStream(projectPath)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AliyunISourcePartManager getSourcePartManager() {
        return sourcePartManager;
    }

    @Override
    public void applySourceChange() {
    }

    @Override
    public void onDestroy() {
        pause();
    }
}
