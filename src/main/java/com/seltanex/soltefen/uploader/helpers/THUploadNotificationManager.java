/*
 * Keeps one upload-status notification in the system tray in step with the upload task manager.
 * Callers may call refreshSystemNotification as often as they like: a subject built on the first
 * call debounces the calls by one second on the main thread, then reads the task counts once to
 * build the title, text and ongoing flag. Every post reuses the same notification id, so each
 * refresh replaces the last one and clearAll removes it. Tapping the notification opens the upload
 * queue screen.
 */
package com.seltanex.soltefen.uploader.helpers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.views.upload.queue.mvp.NewUploadQueueActivity;
import com.soltefen.thcommon.notification.NotificationHelper;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class THUploadNotificationManager {

    /**
     * Holder idiom: INSTANCE is created only when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static final class HolderClass {
        private static final THUploadNotificationManager INSTANCE = new THUploadNotificationManager();
    }

    public static THUploadNotificationManager getInstance() {
        return THUploadNotificationManager.HolderClass.INSTANCE;
    }

    /**
     * Created on the first refresh and kept for the manager's lifetime; it is a raw type because
     * only the arrival of an event matters, not its value.
     */
    private PublishSubject mRefreshSystemNotificationPS;

    public void refreshSystemNotification(){
        if(mRefreshSystemNotificationPS == null) {
            mRefreshSystemNotificationPS = PublishSubject.create();
            // Debounce turns a burst of refreshes less than a second apart into one notification,
            // built from the counts read after the last call.
            mRefreshSystemNotificationPS.debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber(){
                        @Override
                        public void onNext(Object o) {
                            // hasUnuploadTask picks the title and the progress flag, so while
                            // tasks remain the notification is ongoing and is not auto-cancelled.
                            showUploadSystemNotification(Global.getString(THUploadTaskManager.getInstance().hasUnuploadTask() ? R.string.prompt_uploading : R.string.label_upload_queue_state_done),
                                    getContentWhenUploading(),
                                    null,
                                    getPendingIntent(),
                                    THUploadTaskManager.getInstance().hasUnuploadTask());
                        }
                    });
        }
        // The emitted value is ignored; onNext reads fresh state itself.
        mRefreshSystemNotificationPS.onNext(0);
    }

    @SuppressWarnings("deprecation")
    private void showUploadSystemNotification(String title, String content, Bitmap largeIcon, PendingIntent pendingIntent, boolean progress) {
        final Notification notification = NotificationHelper.createSpecifyChannelNotificationBuilder("soltefen_minor", title, content)
                .setContentIntent(pendingIntent)
                .setOngoing(progress)
                .setAutoCancel(!progress)
                .build();
        if (!progress) {
            //上传结束时亮灯提示
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }

        // Fixed id 9999 is shared with clearAll, so each post replaces the previous notification.
        NotificationHelper.show(9999, notification);
        LogHelper.e("H5c", "上传的通知:"+content);
    }

    //通知内容：上传进度或上传结果
    public static String getContentWhenUploading() {
        int successCount = THUploadTaskManager.getInstance().getDoneTaskCount();
        int allCount = THUploadTaskManager.getInstance().getAllTaskCount();
        int failedCount = THUploadTaskManager.getInstance().getErrorTaskCount();
        float progress = THUploadTaskManager.getInstance().getTotalProgress();

        // Branches are checked in order. With 5 tasks: 5 done gives the done text; 3 done and 2
        // failed reaches 5 and gives the failure text with 2; 3 done and 1 failed gives the
        // progress text with 3, 5 and the total progress. Zero tasks with zero done counts as
        // done.
        if(successCount == allCount){
            return Global.getString(R.string.upload_task_done);
        }else if((successCount + failedCount) >= allCount){
            return Global.getString(R.string.header_upload_queue_failed, failedCount);
        }else{
            return String.format(Global.getString(R.string.prompt_uploading_process), successCount, allCount, progress);
        }
    }

    public boolean isAllError(){
        int successCount = THUploadTaskManager.getInstance().getDoneTaskCount();
        int allCount = THUploadTaskManager.getInstance().getAllTaskCount();
        int failedCount = THUploadTaskManager.getInstance().getErrorTaskCount();

        // True once done plus failed reaches the total, which also holds when every task succeeded
        // or there are no tasks.
        return (successCount + failedCount) >= allCount;
    }


    //点击进入上传列表
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(SolteFenApplication.getInstance(), NewUploadQueueActivity.class);
        intent.putExtra("action", "intent_from_notifier");
        // FLAG_UPDATE_CURRENT with the fixed request code 9998 keeps a single PendingIntent and
        // refreshes its extras on each call.
        return PendingIntent.getActivity(SolteFenApplication.getInstance(), 9998, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //清除上传通知
    public void clearAll() {
        NotificationHelper.cancelById(9999);
    }

}
