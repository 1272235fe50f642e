package com.seltanex.soltefen.repository.server.model;

/**
 * Error body the server answers: {"code": 1000, "error": "..."}. Network failures use code -1.
 */
public class ServerError {
    public int code;
    public String error;

    public ServerError() {
    }

    public ServerError(int code, String error) {
        this.code = code;
        this.error = error;
    }
}
