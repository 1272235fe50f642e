package com.seltanex.soltefen.base;

/**
 * A one-value callback.
 */
public interface BBSimpleCallback<T> {

    void onCallback(T data);
}
