package com.soltefen.thcommon.app;

import android.app.Application;
import android.content.Context;

/**
 * The process's Application, reachable from the shared modules that can't name the app's own class.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }
}
