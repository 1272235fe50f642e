/*
 * Wraps a BeautifyClipCutView over the first clip of the editor's enter bean and keeps that clip's
 * cut times from setData so cancel can restore them. The cut view changes the clip in place while
 * dragging; save copies its cut times into the editor's first source clip, applies the change when
 * that is a video clip, and replays.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.widget.LinearLayout;

import com.aliyun.svideo.recorder.bean.BBClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainActivity;

import java.util.List;

/**
 * Clip mode of the editor: a cut window over the first clip; save trims the clip to it, cancel
 * leaves the clip as it was.
 */
public class BeautifyClipProcessView extends LinearLayout {
    private final BeautifyClipCutView cutView;
    private MiceBeautifyMainActivity activity;
    private BBClip clip;
    private long cutStart, cutEnd;

    public BeautifyClipProcessView(Context context) {
        super(context);
        cutView = new BeautifyClipCutView(context);
        // The window cannot be dragged below 1100 ms of the clip.
        cutView.setMIN_CLIP_DURATION_LIMIT(1100);
        addView(cutView, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(56)));
        int margin = DeviceUtils.dpToPx(20);
        setPadding(margin, margin, margin, margin);
    }

    public void setData(MiceBeautifyMainActivity activity) {
        this.activity = activity;
        // Only the first clip is edited; an empty clip list makes get(0) throw.
        clip = activity.getEnterBean().videos.getClipList().get(0);
        // Kept because drags change the clip in place and cancelBtnClick must undo them.
        cutStart = clip.getCutStartTime();
        cutEnd = clip.getCutEndTime();
        cutView.setData(0, clip, activity.getThumbnailFetcher());
    }

    public void saveBtnClick() {
        if (activity == null || activity.getEditor() == null) {
            return;
        }
        List<AliyunClip> clips = activity.getEditor().getSourcePartManager().getAllClips();
        if (!clips.isEmpty() && clips.get(0) instanceof AliyunVideoClip) {
            AliyunVideoClip videoClip = (AliyunVideoClip) clips.get(0);
            // The BBClip holds µs; the SDK clip gets the cut times read in ms.
            videoClip.setStartTime(clip.getCutStartTime("MS"));
            videoClip.setEndTime(clip.getCutEndTime("MS"));
            activity.getEditor().applySourceChange();
        }
        // Replay runs even when the first source clip is not a video clip and nothing was applied.
        activity.getEditor().replay();
    }

    public void cancelBtnClick() {
        if (clip != null) {
            clip.setCutStartTime(cutStart);
            clip.setCutEndTime(cutEnd);
        }
    }

    public void recycle() {
        cutView.recycle();
        activity = null;
    }
}
