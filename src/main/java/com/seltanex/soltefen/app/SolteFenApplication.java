package com.seltanex.soltefen.app;

import com.seltanex.soltefen.eventbus.SimpleBusIndex;
import com.soltefen.thcommon.app.AppStatusHelper;
import com.soltefen.thcommon.app.BaseApplication;

import org.greenrobot.eventbus.EventBus;

public class SolteFenApplication extends BaseApplication {
    private static boolean busIndexInstalled;

    public static SolteFenApplication getInstance() {
        return (SolteFenApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        installBusIndex();
        super.onCreate();
        SolteFenAppHelper.initApplication();
        AppStatusHelper.init();
    }

    /**
     * The subscriber index goes into the default EventBus before anything asks for it, once per
     * process (the default bus can be installed only once).
     */
    private static synchronized void installBusIndex() {
        if (busIndexInstalled) return;
        busIndexInstalled = true;
        EventBus.builder().addIndex(new SimpleBusIndex()).installDefaultEventBus();
    }
}
