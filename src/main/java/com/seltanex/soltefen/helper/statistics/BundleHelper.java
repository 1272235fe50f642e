package com.seltanex.soltefen.helper.statistics;

import android.os.Bundle;

/**
 * A Bundle of string values from key, value pairs.
 */
public class BundleHelper {

    private final Bundle bundle = new Bundle();

    public BundleHelper(String... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    public Bundle getBundle() {
        return bundle;
    }
}
