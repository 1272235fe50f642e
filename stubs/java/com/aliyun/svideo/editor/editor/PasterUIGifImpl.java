/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.editor.editor;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.svideo.editor.widget.BaseAliyunPasterView;

public class PasterUIGifImpl extends AbstractPasterUISimpleImpl {

    public PasterUIGifImpl(BaseAliyunPasterView pasterView, AliyunPasterController controller, Object thumbLineBar, AliyunIEditor editor) {
        super(pasterView, controller, editor);
    }

    /** The paster's file path. */
    public String getPaster(String unused) {
        return mController.getPath();
    }

    public void setScaleParams(float scale, int longSide) {
    }

    public long getStartTime() {
        return mController.getPasterStartTime();
    }

    public void setStartTime(long startTime) {
        mController.setPasterStartTime(startTime);
    }

    public int getDuration() {
        return (int) mController.getPasterDuration();
    }

    public void setDuration(int duration) {
        mController.setPasterDuration(duration);
    }
}
