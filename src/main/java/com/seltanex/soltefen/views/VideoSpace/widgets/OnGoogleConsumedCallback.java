package com.seltanex.soltefen.views.VideoSpace.widgets;

/**
 * Told when a Google Play purchase of a baby's plan went through, and once billing setup ended
 * (whether or not Google Play is there).
 */
public interface OnGoogleConsumedCallback<T> {
    void onGoogleConsumed(long babyId, T product, Object... info);

    void onPurchaseInitFinish();
}
