package com.seltanex.soltefen.repository.server.model;

/**
 * The server's settings for the free VIP trial offer.
 */
public class VIPFreeTreeParameter {

    /** The offer is no longer shown. */
    public boolean disappear;
}
