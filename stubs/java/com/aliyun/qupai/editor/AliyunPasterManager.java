/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.qupai.editor;

public class AliyunPasterManager {
    private OnPasterRestored restoreListener;

    public void setDisplaySize(int width, int height) {
    }

    public void setOnPasterRestoreListener(OnPasterRestored listener) {
        this.restoreListener = listener;
    }

    public AliyunPasterController addPaster(String path) {
        return new AliyunPasterController(path);
    }

    public AliyunPasterController addPasterWithParams(String path, AliyunPasterConstructProtocol.PasterParam param) {
        return new AliyunPasterController(path);
    }
}
