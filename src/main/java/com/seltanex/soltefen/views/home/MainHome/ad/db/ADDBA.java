package com.seltanex.soltefen.views.home.MainHome.ad.db;

/**
 * Local store of the home screen's ads. Nothing in this build shows or caches ads, so there is
 * nothing to clear.
 */
public class ADDBA {

    /** Drops every row of the given table. */
    public void deleteAllData(String table) {
    }
}
