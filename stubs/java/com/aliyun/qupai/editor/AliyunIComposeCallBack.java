/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.qupai.editor;

public interface AliyunIComposeCallBack {
    void onComposeError(int errorCode);

    void onComposeProgress(int progress);

    void onComposeCompleted();
}
