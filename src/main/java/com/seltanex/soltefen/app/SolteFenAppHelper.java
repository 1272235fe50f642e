/*
 * Runs app startup in the phases listed in the class comment. initApplication first does
 * synchronous setup needed in every process, then main-process-only setup on the calling thread,
 * then starts one background thread for the rest. That thread runs its main-process-only work
 * last. SharedPreferenceProvider is initialized at the start of the synchronous phase, before the
 * background thread that later reads boost preferences.
 */
package com.seltanex.soltefen.app;

import com.aliyun.svideo.downloader.DownloaderManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.helper.ImageLoader.THAIService;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.belvitro.THAI;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.th_video_new.VideoManager;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.notification.NotificationHelper;
import com.soltefen.thcommon.util.ProcessUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * APP的初始化拆分成4个阶段。
 * 1、主进程、独立起的进程都执行，在主线程执行,简称ASAP，左边添加()，表示按顺序执行。
 * 2、只在主进程执行，在主线程执行，简称Main。
 * 3、主进程或者独立起的进程根据需求执行，开新线程执行，简称Asyc。
 * 4、只在主进程执行，开新线程执行，简称MainAsync。
 *
 */
public class SolteFenAppHelper {

    /**
     * Stays null until the analytics OAID callback fires on the background init path, so readers
     * must handle null.
     */
    public static String OAID;

    //(1)
    public static void initApplication() {

        // Any throwable here is printed and swallowed, so main-process setup and the background
        // thread still start even if one SDK fails to initialize.
        try {
            initOnMultiProcess();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //(2)
        if (ProcessUtils.isMainProcess()) {
            initOnMainProcess();
        }

        //(3)
        new Thread(() -> initOnMultiProcessAsync()).start();
    }

    /**
     * Runs on the calling thread in every process; preferences are initialized first in this
     * sequence.
     */
    private static void initOnMultiProcess() {
        SharedPreferenceProvider.getInstance().init(SolteFenApplication.getInstance());
        THAI.Companion.init(SolteFenApplication.getInstance());
        /**启动IM服务*/
        THIMClient.initOnMultiProcess(SolteFenApplication.getInstance());
        /*** 视频下载 ***/
        DownloaderManager.getInstance().init(SolteFenApplication.getInstance());
    }
    private static void initOnMainProcess() {
        /**启动后台服务*/
        THAIService.launch();
        /** 启动消息通知通道服务 */
        THIMClient.initOnMainProcess(SolteFenApplication.getInstance());
        /**启动时，预存ApplicationContext*/
        StatisticsProcesser.getInstance().preSetContext(SolteFenApplication.getInstance());
        // 设置activity mgr
        ActivityMgr.INST.init(SolteFenApplication.getInstance());
    }

    /**
     * Runs on its own thread in every process; the network helper is told whether this is the main
     * process, and the statistics service is started only after both network and analytics setup.
     */
    private static void initOnMultiProcessAsync() {
        /**初始化网络请求*/
        THNetworkHelper.init(ProcessUtils.isMainProcess());

        Global.initializeContext(SolteFenApplication.getInstance(), true);

        AndroidThreeTen.init(SolteFenApplication.getInstance());

        /***** 通知的初始化 *****/
        NotificationHelper.init(SolteFenApplication.getInstance(), R.drawable.notification_icon);
        /* 华为校验器 hook */
        LoadedApkHuaWei.hookHuaWeiVerifier(SolteFenApplication.getInstance());

        /* begin 友盟  */
        UMConfigure.init(SolteFenApplication.getInstance(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        /** 获取 OAID，回调时保存 */
        UMConfigure.getOaid(SolteFenApplication.getInstance(), new OnGetOaidListener() {
            @Override
            public void onGetOaid(String s) {
                SolteFenAppHelper.OAID = s;
            }
        });
        /**初始化统计服务*/
        THNetworkHelper.initStatisticsService();

        // The crash handler is installed near the end of background init, so failures earlier in
        // startup are not passed to it.
        CrashHandler.getInstance().init(SolteFenApplication.getInstance());

        if (ProcessUtils.isMainProcess()) {
            initOnMainProcessAsync();
        }
    }

    /**
     * Runs only in the main process, as the last step of the background init thread.
     */
    private static void initOnMainProcessAsync() {
        /* 初始化推送服务 */
        PushUtils.initPushService();

        /* 初始化视频模块 */
        VideoManager.init();

        //记录APP首次安装时间
        if (!SharedPreferenceProvider.getInstance().getBoostSP().contains("APP_INSTALL_TIME")) {
            // Written only when the key is absent, so the timestamp from the first launch survives
            // every later launch.
            SharedPreferenceProvider.getInstance().getBoostSP().putLong("APP_INSTALL_TIME", System.currentTimeMillis());
        }

        NormalServerFactory.getSharCopywritings();
    }
}
