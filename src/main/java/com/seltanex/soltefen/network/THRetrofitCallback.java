package com.seltanex.soltefen.network;

import android.text.TextUtils;

import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes a Retrofit result to a THDataCallback: a 2xx answer as dataLoadSuccess with the status
 * and body, anything else as dataLoadFail with the parsed ServerError, whose text (when the server
 * gave one) is toasted here once, so callers show only their own fallback. A keep step, when given, takes
 * a successful answer's body (which may be null) first; the callback may then be null.
 */
public class THRetrofitCallback<T> implements Callback<T> {
    private final THDataCallback<T> callback;
    private final Consumer<T> keep;

    public THRetrofitCallback(THDataCallback<T> callback) {
        this(callback, null);
    }

    public THRetrofitCallback(THDataCallback<T> callback, Consumer<T> keep) {
        this.callback = callback;
        this.keep = keep;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && keep != null) {
            keep.accept(response.body());
        }
        if (callback == null) {
            return;
        }
        if (response.isSuccessful()) {
            callback.dataLoadSuccess(response.code(), response.body());
        } else {
            ServerError error = THNetworkHelper.getServerError(response);
            if (!TextUtils.isEmpty(error.error)) {
                THToast.show(error.error);
            }
            callback.dataLoadFail(response.code(), error);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (callback != null) {
            callback.dataLoadFail(-1, THNetworkHelper.getServerError(t));
        }
    }
}
