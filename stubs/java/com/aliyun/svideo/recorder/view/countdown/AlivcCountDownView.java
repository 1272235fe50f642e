/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.recorder.view.countdown;

public class AlivcCountDownView {
    public interface OnCountDownFinishListener {
        void onFinish();
    }
}
