/*
 * Counts app launches and stamps the first install time in the app-wide preferences. autoReport
 * then sends both figures as one event to the app's own server, at most once per 24 hours. The
 * record methods return this so they can be chained before autoReport.
 */
package com.seltanex.soltefen.monitor;

import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * App usage counters kept in the app preferences (launches, install time), reported to our server
 * at most once a day.
 */
public class THMonitorUtils {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public THMonitorUtils recordLaunchTimes() {
        SharedPreferenceProvider sp = SharedPreferenceProvider.getInstance();
        sp.putAppSPInt("MONITOR_LAUNCH_TIMES", sp.getAppSPInt("MONITOR_LAUNCH_TIMES", 0) + 1);
        return this;
    }

    public THMonitorUtils recordAppInstallTime() {
        SharedPreferenceProvider sp = SharedPreferenceProvider.getInstance();
        // A stored zero counts as unset, so only the first call writes and later launches keep the
        // original install time.
        if (sp.getAppSPLong("MONITOR_INSTALL_TIME", 0) == 0)
            sp.putAppSPLong("MONITOR_INSTALL_TIME", System.currentTimeMillis());
        return this;
    }

    public void autoReport() {
        SharedPreferenceProvider sp = SharedPreferenceProvider.getInstance();
        long now = System.currentTimeMillis();
        // Before any report the stored time defaults to 0, so now minus 0 is far more than a day
        // and the first report always goes out.
        if (now - sp.getAppSPLong("MONITOR_LAST_REPORT_TIME", 0) < DAY)
            return;
        // The time is stored before the event is sent, so the next report waits a full day
        // whatever happens to this one.
        sp.putAppSPLong("MONITOR_LAST_REPORT_TIME", now);
        // Whole days since install, rounded down: 36 hours gives 1. With no install time stored it
        // defaults to now, giving 0.
        long installDays = (now - sp.getAppSPLong("MONITOR_INSTALL_TIME", now)) / DAY;
        THStatisticsUtils.recordEventOnlyToOurServer("A_app_monitor", "" + sp.getAppSPInt("MONITOR_LAUNCH_TIMES", 0), "" + installDays);
    }
}
