/*
 * Tracks whether any activity of the app is visible and announces changes on the default EventBus
 * as AppStatusEvent. init registers the single instance for activity lifecycle callbacks. Started
 * and stopped activities move a counter, and a resume marks the app as foreground.
 */
package com.soltefen.thcommon.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class AppStatusHelper implements Application.ActivityLifecycleCallbacks {

    private int activeActivityCount;
    private boolean isForeground;

    private static final class HolderClass {
        private static final AppStatusHelper INSTANCE = new AppStatusHelper();
    }

    public static AppStatusHelper getInstance() {
        return HolderClass.INSTANCE;
    }

    private AppStatusHelper() {

    }

    public static void init(){
        BaseApplication.getInstance().registerActivityLifecycleCallbacks(getInstance());
    }

    public boolean isForeground(){
        return isForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //ignore
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (1), B starts (2), A stops (1) with no event, then B stops (0) and
        // false is posted.
        activeActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isForeground = true;
        // Posted on every resume, so subscribers can receive true several times in a row with no
        // false in between.
        EventBus.getDefault().post(new AppStatusEvent(true));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //ignore
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeActivityCount--;
        if(activeActivityCount == 0){
            isForeground = false;
            EventBus.getDefault().post(new AppStatusEvent(false));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        //ignore
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        //ignore
    }
}
