/*
 * Stand-in for Firebase ML Vision (com.google.firebase.ml.vision.common): the pending result of a
 * detector, with success and failure listeners. It is complete from the start; a success
 * listener gets the result posted to the main thread. This one never fails.
 */
package com.google.firebase.ml.vision.common;

import android.os.Handler;
import android.os.Looper;

public final class VisionTask<T> {

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final T result;

    public VisionTask(T result) {
        this.result = result;
    }

    public VisionTask<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        MAIN.post(() -> listener.onSuccess(result));
        return this;
    }

    public VisionTask<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
