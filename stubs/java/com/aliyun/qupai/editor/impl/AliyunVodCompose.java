/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Writes the output file: a copy of the project's first clip (or of the input itself when it is a
 * media file), else an empty file; then reports on the main thread.
 */
public class AliyunVodCompose {

    public void init(Context context) {
    }

    public int compose(String projectPath, String outputPath, AliyunIComposeCallBack callBack) {
        new Thread(() -> {
            boolean ok;
            try {
                File out = new File(outputPath);
                out.getParentFile().mkdirs();
                List<AliyunClip> clips = AliyunEditorImpl.readClips(projectPath);
                File src = clips.isEmpty() ? new File(projectPath) : new File(clips.get(0).getSource());
                if (clips.isEmpty() && projectPath.endsWith(".json") || !src.isFile()) {
                    out.delete();
                    out.createNewFile();
                } else {
                    Files.copy(src.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean done = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (done) {
                    callBack.onComposeProgress(100);
                    callBack.onComposeCompleted();
                } else {
                    callBack.onComposeError(-1);
                }
            });
        }).start();
        return 0;
    }
}
