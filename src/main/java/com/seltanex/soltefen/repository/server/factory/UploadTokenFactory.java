package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.moment.models.UploadTokenFile;

import retrofit2.Response;

/** Upload token requests (the token service getter is package-private). */
public class UploadTokenFactory {

    /** Blocking GET moments/new on the token server; null when it fails. */
    public static UploadTokenFile fetchUploadToken() {
        try {
            Response<UploadTokenFile> r = ServerServiceFactory.getNMomentUptokenService().createUploadTokenFile(null, null).execute();
            return r.isSuccessful() ? r.body() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
