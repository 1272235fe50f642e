package com.seltanex.soltefen.uploader.helpers;

import com.j256.ormlite.stmt.SelectArg;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.uploader.beans.THImageUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.beans.THVideoUploadTask;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import velvenor.freedom.tools.LogHelper;

/**
 * The upload queue: one task per local moment waiting in the database, run one at a time on a
 * worker thread. A failed task is tried again up to twice unless the failure cannot change by
 * itself (missing file, quota, duplicate, no sign-in, bad media). Every change goes to the
 * listeners and refreshes the upload notification.
 */
public class THUploadTaskManager {
    private static final int MAX_RETRY = 2;

    private static final class HolderClass {
        private static final THUploadTaskManager INSTANCE = new THUploadTaskManager();
    }

    public static THUploadTaskManager getInstance() {
        return HolderClass.INSTANCE;
    }

    private final List<THUploadTask> tasks = new CopyOnWriteArrayList<>();
    private final List<ITHUploadTaskListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> queued = ConcurrentHashMap.newKeySet();
    private ExecutorService executor;

    private final ITHUploadTaskListener taskListener = (event, task, progress, error) -> {
        if (event >= 600)
            LogHelper.e("THUPLOADER_TAG", "上传失败 " + event + ":" + error);
        for (ITHUploadTaskListener l : listeners)
            l.onUploadTaskEvent(event, task, progress, error);
        THUploadNotificationManager.getInstance().refreshSystemNotification();
    };

    /** Loads the waiting moments and runs them. */
    public synchronized void init() {
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        reloadAllData();
        startAllTask();
    }

    /** Adds a task for each local moment not yet in the queue; finished tasks go once all have ended. */
    public synchronized void reloadAllData() {
        if (!hasUnuploadTask())
            tasks.removeIf(THUploadTask::isDone);
        List<NMoment> moments;
        try {
            moments = OfflineDataCacheHelperOrm.getHelper().ensureTable(NMoment.class).queryBuilder().orderBy("taken_at_gmt", true)
                    .where().eq("isLocal", new SelectArg(true)).and().eq("active", new SelectArg(true)).and().ne("state", new SelectArg("uploaded")).query();
        } catch (Exception e) {
            LogHelper.e("THUPLOADER_TAG", "读取待上传失败:" + e);
            return;
        }
        for (NMoment m : moments) {
            if (findTask(m.getClientId()) != null || m.getLocalResPath() == null)
                continue;
            if (m.isVideo())
                tasks.add(new THVideoUploadTask(m));
            else if (m.isPicture())
                tasks.add(new THImageUploadTask(m));
        }
    }

    private THUploadTask findTask(String id) {
        for (THUploadTask t : tasks)
            if (t.id != null && t.id.equals(id))
                return t;
        return null;
    }

    /** Queues every task that is neither finished nor queued; paused and failed ones start over. */
    public synchronized void startAllTask() {
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        for (THUploadTask t : tasks) {
            if (t.isDone() || queued.contains(t.id))
                continue;
            if (t.getState() == 500 || t.isErrorState())
                t.resetTask();
            submit(t);
        }
    }

    private void submit(THUploadTask task) {
        queued.add(task.id);
        executor.execute(() -> runTask(task));
    }

    private void runTask(THUploadTask task) {
        try {
            if (!tasks.contains(task))
                return;
            Runnable r = task.createTask(taskListener);
            r.run();
            if (task.getState() == 200) {
                task.uploadedToNotifyServer(task.serverPath);
                // An upload finished: the home restarts its no-upload reminder, the tabs reload.
                EventBus.getDefault().post(new UploadTaskFinishEvent());
            }
        } catch (Throwable e) {
            task.setState(699, "Log699-5:" + e);
        } finally {
            synchronized (this) {
                queued.remove(task.id);
                if (task.isErrorState() && task.isRetryTimes < MAX_RETRY && isRetryable(task.getState()) && tasks.contains(task) && executor != null) {
                    task.isRetryTimes++;
                    task.resetTask();
                    submit(task);
                }
            }
        }
    }

    private static boolean isRetryable(int state) {
        switch (state) {
            case 602: case 603: case 609: case 614: case 619: case 634: case 637: case 638: case 653: case 655:
                return false;
            default:
                return true;
        }
    }

    /** Pauses the tasks that have not started. */
    public void pauseAllTask() {
        for (THUploadTask t : tasks)
            if (t.getState() == THUploadTask.STATE_WAITING)
                t.setState(500);
    }

    /** Runs the task again from the start. */
    public synchronized void resetTask(String id) {
        THUploadTask t = findTask(id);
        if (t == null || queued.contains(id))
            return;
        t.resetTask();
        if (executor != null)
            submit(t);
    }

    /** Drops the task of the moment; a running one ends its current step first. */
    public void deleteTask(String id) {
        THUploadTask t = findTask(id);
        if (t != null) {
            tasks.remove(t);
            t.setState(500);
        }
    }

    /** Drops every task, and with clearNotification the upload notification too. */
    public void clearAllTask(boolean clearNotification) {
        for (THUploadTask t : tasks)
            t.setState(500);
        tasks.clear();
        if (clearNotification)
            THUploadNotificationManager.getInstance().clearAll();
    }

    public synchronized void recycle() {
        if (executor != null)
            executor.shutdownNow();
        executor = null;
        queued.clear();
    }

    public void addUploadTaskListener(ITHUploadTaskListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    private static boolean isUnuploaded(THUploadTask t) {
        return !t.isDone() && !t.isErrorState() && t.getState() != 500;
    }

    public boolean hasUnuploadTask() {
        for (THUploadTask t : tasks)
            if (isUnuploaded(t))
                return true;
        return false;
    }

    public boolean hasBabyUploadingTask(long babyId) {
        for (THUploadTask t : tasks)
            if (t.babyId == babyId && isUnuploaded(t))
                return true;
        return false;
    }

    public List<THUploadTask> getAllUploadingAndWaitingAndErrorTasks() {
        List<THUploadTask> list = new ArrayList<>();
        for (THUploadTask t : tasks)
            if (!t.isDone())
                list.add(t);
        return list;
    }

    public int getAllTaskCount() {
        return tasks.size();
    }

    public int getDoneTaskCount() {
        int n = 0;
        for (THUploadTask t : tasks)
            if (t.isDone())
                n++;
        return n;
    }

    public int getErrorTaskCount() {
        int n = 0;
        for (THUploadTask t : tasks)
            if (t.isErrorState())
                n++;
        return n;
    }

    /** Tasks not finished, failed ones included. */
    public int getUnuploadedTaskCount() {
        return tasks.size() - getDoneTaskCount();
    }

    /** Whole percent over all tasks; a finished task counts 100. */
    public float getTotalProgress() {
        if (tasks.isEmpty())
            return 0;
        double sum = 0;
        for (THUploadTask t : tasks)
            sum += t.isDone() ? 1 : Math.min(1, t.getProgress());
        return Math.round(sum * 100 / tasks.size());
    }
}
