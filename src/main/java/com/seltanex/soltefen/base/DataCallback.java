package com.seltanex.soltefen.base;

import android.os.Handler;

/** Result of a local or background load: the data with optional extras, or a failure. */
public interface DataCallback<T> {
    void dataLoadSuccess(T data, Object... info);

    void dataLoadFail(Object... info);

    /** The handler whose thread should get the answer; null answers on the loading thread. */
    default Handler getHandler() {
        return null;
    }
}
