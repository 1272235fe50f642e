package com.seltanex.soltefen.network;

import com.seltanex.soltefen.repository.server.model.ServerError;

/**
 * Result of a server request: the HTTP status (or a request code) with the parsed body, or the
 * error the server answered.
 */
public interface THDataCallback<T> {
    void dataLoadSuccess(int code, T data);

    void dataLoadFail(int code, ServerError error);
}
