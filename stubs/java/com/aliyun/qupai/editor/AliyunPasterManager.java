/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.qupai.editor;

import java.util.List;

/** Adds pasters to its editor's project. */
public class AliyunPasterManager {
    private OnPasterRestored restoreListener;
    private final List<AliyunPasterController> pasters;

    public AliyunPasterManager(List<AliyunPasterController> pasters) {
        this.pasters = pasters;
    }

    public void setDisplaySize(int width, int height) {
    }

    public void setOnPasterRestoreListener(OnPasterRestored listener) {
        this.restoreListener = listener;
    }

    public AliyunPasterController addPaster(String path) {
        AliyunPasterController controller = new AliyunPasterController(path);
        pasters.add(controller);
        return controller;
    }

    public AliyunPasterController addPasterWithParams(String path, AliyunPasterConstructProtocol.PasterParam param) {
        return addPaster(path);
    }
}
