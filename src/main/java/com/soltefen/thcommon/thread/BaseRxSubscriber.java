package com.soltefen.thcommon.thread;

import rx.Subscriber;

/**
 * An Rx subscriber whose callbacks do nothing unless overridden; errors are printed, not thrown.
 */
public class BaseRxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
    }
}
