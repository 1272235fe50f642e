/*
 * Keeps the editor handed to setData and a mode that callers read through getMode. setData resets
 * mode to 0 and shows the videos' cut duration, asked for in ms and formatted by RecordCommon.
 * Cancel and save set mode to 1 and replay, save storing the effects first.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.widget.LinearLayout;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainEnterBean;
import android.graphics.Color;
import android.widget.TextView;

import com.aliyun.svideo.recorder.util.RecordCommon;

/**
 * Effect mode of the editor: shows the video length while animation effects are added.
 * Mode 0 plays to the end and stops there; mode 1 (cancel or save) loops again.
 */
public class BeautifyEffectProcessView extends LinearLayout {
    private final TextView durationTV;
    private AliyunIEditor editor;
    private int mode;

    public BeautifyEffectProcessView(Context context) {
        super(context);
        durationTV = new TextView(context);
        durationTV.setTextColor(Color.WHITE);
        addView(durationTV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int margin = DeviceUtils.dpToPx(20);
        setPadding(margin, margin, margin, margin);
    }

    public void setData(AliyunIEditor editor, MiceBeautifyMainEnterBean enterBean) {
        this.editor = editor;
        mode = 0;
        durationTV.setText(RecordCommon.formatToSecond(enterBean.videos.getCutDuration("ms")));
    }

    public int getMode() {
        return mode;
    }

    public void cancelBtnClick() {
        // The mode changes even without an editor, for example after recycle.
        mode = 1;
        if (editor != null) {
            editor.replay();
        }
    }

    public void saveBtnClick() {
        mode = 1;
        if (editor != null) {
            // Stored before replay restarts the preview; with no editor both steps are skipped.
            editor.saveEffectToLocal();
            editor.replay();
        }
    }

    public void recycle() {
        editor = null;
    }
}
