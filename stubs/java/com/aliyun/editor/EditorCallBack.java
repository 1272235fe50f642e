/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.editor;

public abstract class EditorCallBack {
    public int mNeedRenderCallback;

    public abstract void onEnd(int state);

    public abstract void onError(int errorCode);

    public abstract int onCustomRender(int srcTextureID, int width, int height);

    public abstract int onTextureRender(int srcTextureID, int width, int height);

    public abstract void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);

    public abstract void onDataReady();
}
