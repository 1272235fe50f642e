package com.seltanex.soltefen.app;

import com.soltefen.thcommon.app.BaseApplication;

public class SolteFenApplication extends BaseApplication {

    public static SolteFenApplication getInstance() {
        return (SolteFenApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
