/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.qupai.editor;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.editor.EffectType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;

/** Times in µs. */
public interface AliyunIEditor {
    int init(SurfaceView surfaceView, Context context);

    void setDisplayMode(VideoDisplayMode mode);

    void setFillBackgroundColor(int color);

    int play();

    int pause();

    int resume();

    int replay();

    int seek(long time);

    void autoPlay(boolean auto);

    boolean isPlaying();

    long getDuration();

    long getCurrentPlayPosition();

    long getCurrentStreamPosition();

    long getClipStartTime(int index);

    AliyunPasterManager createPasterManager();

    int getMVLastApplyId();

    int getFilterLastApplyId();

    int getMusicLastApplyId();

    Object getPaintLastApply();

    int applyFilter(EffectBean filter);

    /** Puts an MV (its config folder as path) over the video; null removes it. */
    int applyMV(EffectBean mv);

    int applyMusic(EffectBean music);

    int removeMusic(EffectBean music);

    int applyMusicWeight(int id, int weight);

    int applyMusicMixWeight(int id, int weight);

    void resetEffect(EffectType type);

    int setTransition(int index, TransitionBase transition);

    void saveEffectToLocal();

    AliyunISourcePartManager getSourcePartManager();

    void applySourceChange();

    void onDestroy();
}
