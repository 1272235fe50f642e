package com.seltanex.soltefen.views.mice2020.beautify;

import com.aliyun.editor.EditorCallBack;

/**
 * The editor callback with the texture and stream hooks the editor screen overrides: the SDK's
 * render and progress calls are passed on to them; the rest does nothing.
 */
public class EditorCallBackImpl extends EditorCallBack {

    /** The render texture was created; returns the id of an own texture, 0 for none. */
    public int onTextureRenderCreate() {
        return 0;
    }

    public void onTextureDestroy() {
    }

    public void onTextureUpdate(int textureID, int width, int height) {
    }

    public void onPlayStateChanged(int state) {
    }

    public void onStreamProgressUpdate(long progress) {
    }

    @Override
    public void onEnd(int state) {
        onPlayStateChanged(state);
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public int onCustomRender(int srcTextureID, int width, int height) {
        return srcTextureID;
    }

    @Override
    public int onTextureRender(int srcTextureID, int width, int height) {
        onTextureUpdate(srcTextureID, width, height);
        return 0;
    }

    @Override
    public void onPlayProgress(long currentPlayTime, long currentStreamPlayTime) {
        onStreamProgressUpdate(currentStreamPlayTime);
    }

    @Override
    public void onDataReady() {
    }
}
