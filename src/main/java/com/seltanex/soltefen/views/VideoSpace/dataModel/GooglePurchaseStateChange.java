package com.seltanex.soltefen.views.VideoSpace.dataModel;

/**
 * The billing state of a purchase attempt; 0 is OK.
 */
public class GooglePurchaseStateChange {
    public int code;

    public GooglePurchaseStateChange(int code) {
        this.code = code;
    }
}
