/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.recorder.view.dialog;

public interface DialogVisibleListener {
    void onDialogShow();

    void onDialogDismiss();
}
