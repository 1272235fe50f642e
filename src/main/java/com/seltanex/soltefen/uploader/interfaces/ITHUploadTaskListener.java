package com.seltanex.soltefen.uploader.interfaces;

import com.seltanex.soltefen.uploader.beans.THUploadTask;

/**
 * Told of every change of an upload task: its new state (or -2 for a progress step), the task,
 * its progress (0..1) and the text given with the state.
 */
public interface ITHUploadTaskListener {
    int EVENT_PROGRESS = -2;

    void onUploadTaskEvent(int uploadTaskEvent, THUploadTask taskModel, double progress, String error);
}
