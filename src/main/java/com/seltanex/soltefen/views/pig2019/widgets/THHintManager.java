/*
 * Keeps a single process-wide hint state and pushes one hint at a time to each registered
 * NotificationHintView. Upload hints are rebuilt from upload task counts on every dispatch, server
 * hints are cached per member id after being filtered against stored read state, and other hints
 * are kept in a local list. Any upload task event starts a one-second timer that calls
 * dispatchHintEvent on the main thread. The timer stops once nothing is pending or every pending
 * task has failed. Views are held through weak references, so registering a view does not keep it
 * alive.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.text.TextUtils;
import android.util.Pair;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.NotificationHintDBA;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.NotificationUnreadModel;
import com.seltanex.soltefen.uploader.beans.THImageUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.beans.THVideoUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadNotificationManager;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.MyInfo.event.DismissRateHintEvent;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.chat.model.Pig2019ChatUploadingStateBean;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class THHintManager {
    /**
     * Hint type codes stored in NotificationHintDTO.hintType; removeHint and getHintDataByMemberId
     * branch on them, and their numeric order does not reflect display priority.
     */
    public static final int HINT_UPLOADING = 1;//上传中
    public static final int HINT_UPLOAD_DONE = 3;//上传完成
    public static final int HINT_UPLOAD_ERROR_NO_WIFI = 6;//wifi only
    public static final int HINT_UPLOAD_ERROR = 2;//上传失败
    public static final int HINT_SERVER = 4;//服务器
    public static final int HINT_OTHER = 5;

    /**
     * Entries whose view has been collected stay in the list and are skipped by every loop; only
     * removeView deletes entries.
     */
    private List<WeakReference<NotificationHintView>> mHintView = new ArrayList<>();
    /**
     * Keyed by member id, with null stored as "" by setServerHint. A value may be null, and
     * non-null lists hold only unread hints tagged HINT_SERVER.
     */
    private HashMap<String, List<NotificationHintDTO>> mServerHint = new HashMap<>();
    /**
     * Ordered list of locally added hints; only the first element is ever shown, and equal hints
     * are not added twice.
     */
    private List<NotificationHintDTO> mOtherHint = new ArrayList<>();

    /**
     * Created on the first queryServerHintSlack call; throttleLast passes on only the latest
     * member id in each 3-second window, so calls with A at 0.5s and B at 2s trigger a single
     * query for B.
     */
    private PublishSubject queryHintSlackPS;
    /**
     * Non-null and still subscribed means the refresh timer is running, which startRefresh checks
     * to avoid starting a second one.
     */
    private Subscription mRefreshTimer;

    /**
     * Holder idiom: the instance is created on first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static final class HolderClass {
        private static final THHintManager INSTANCE = new THHintManager();
    }

    public static THHintManager getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * Every upload task event, of any kind, only (re)starts the refresh timer, so the listener
     * exists from the first use of the manager.
     */
    private THHintManager() {
        THUploadTaskManager.getInstance().addUploadTaskListener((uploadTaskEvent, taskModel, progress, error) -> notifyRefresh());
    }

    /**
     * Views are matched by identity. A newly added view gets a dispatch at once so it shows the
     * current hint; a view already present triggers nothing.
     */
    public void addHintView(NotificationHintView hintView) {
        boolean add = true;
        for (WeakReference<NotificationHintView> item : mHintView) {
            if (item.get() != null
                    && item.get() == hintView) {
                add = false;
                break;
            }
        }

        if (add) {
            mHintView.add(new WeakReference<>(hintView));
            getInstance().dispatchHintEvent();
        }
    }

    public void removeView(NotificationHintView hintView) {
        for (WeakReference<NotificationHintView> item : mHintView) {
            if (item.get() != null
                    && item.get() == hintView) {
                // The break right after remove ends the for-each loop before its iterator sees the
                // modified list.
                mHintView.remove(item);
                break;
            }
        }
    }

    /**
     * Only server hints are dropped; other hints and views are untouched, and no dispatch follows,
     * so views keep their current hint until the next dispatch.
     */
    public void clearCache() {
        mServerHint.clear();
    }

    public void addOtherHint(NotificationHintDTO hint) {
        if (hint == null) return;

        if (!mOtherHint.contains(hint)) {
            // The type is forced to HINT_OTHER so a later removeHint routes the hint to
            // mOtherHint; a duplicate still causes a redispatch.
            hint.hintType = HINT_OTHER;
            mOtherHint.add(hint);
        }
        dispatchHintEvent();
    }

    public void removeOtherHint(NotificationHintDTO hint) {
        if (hint == null) return;

        mOtherHint.remove(hint);
        // Clears only views whose current data is this exact instance and does not pick a
        // replacement hint for them.
        dispatchRemoveHint(hint);
    }

    public void removeHint(String memberId, NotificationHintDTO hint) {
        if (hint == null) return;

        // Routing depends on hintType, and memberId must be the key the hint was cached under.
        // Other types change no list but still redispatch.
        if (hint.hintType == HINT_SERVER) {
            List<NotificationHintDTO> hints = mServerHint.get(memberId);
            if (hints != null && !hints.isEmpty()) {
                hints.remove(hint);
            }
        } else if (hint.hintType == HINT_OTHER) {
            mOtherHint.remove(hint);
        }
        dispatchHintEvent();
    }

    public void removeAllUploadHint() {
        // Upload hints are never stored, since they are rebuilt from task counts on each dispatch,
        // so a redispatch is all that is needed.
        dispatchHintEvent();
    }

    public void queryServerHintSlack(String memberId) {
        if (queryHintSlackPS == null) {
            queryHintSlackPS = PublishSubject.create();
            queryHintSlackPS.throttleLast(3, TimeUnit.SECONDS).subscribe(new BaseRxSubscriber<String>(){
                @Override
                public void onNext(String o) {
                    queryServerHint(o);
                }
            });
        }
        queryHintSlackPS.onNext(memberId);
    }

    public void queryServerHint(String memberId) {
        // A null or empty id sends no request. An empty server result redispatches but leaves the
        // cached entry as it was, and a failed request does nothing.
        if (!TextUtils.isEmpty(memberId)) {
            NormalServerFactory.getHintAndUnreadMsg(MemberProvider.getInstance().getBabyIdByMemberId(memberId), new DataCallback<NotificationUnreadModel>() {
                @Override
                public void dataLoadSuccess(NotificationUnreadModel model, Object... args) {
                    if (model != null && model.hints != null && !model.hints.isEmpty()) {
                        setServerHint(memberId, model.hints);
                    } else {
                        dispatchHintEvent();
                    }
                }

                @Override
                public void dataLoadFail(Object... args) {
                }
            });
        }
    }

    private void setServerHint(String memberId, List<NotificationHintDTO> list) {
        // A null id is cached under "". An empty list stores null for the key without dispatching;
        // queryServerHint never passes one.
        if (memberId == null) memberId = "";

        if (list == null
                || list.isEmpty()) {
            mServerHint.put(memberId, null);
        } else {
            final String key = memberId;
            // The map step reads the read-state table on the computation scheduler. Read state is
            // checked against BabyProvider's current baby id, not the baby behind memberId.
            Single.just(new Pair<>(memberId, list)).map(pair -> {
                List<NotificationHintDTO> unReadList = new ArrayList<>();
                try {
                    Dao<NotificationHintDTO, String> hintDao = OfflineDataCacheHelperOrm.getHelper().getHintDao();
                    for (NotificationHintDTO item : pair.second) {
                        if (!NotificationHintDBA.getInstance().isReaded(hintDao, item.id, BabyProvider.getInstance().getCurrentBabyId())) {
                            unReadList.add(item);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OfflineDataCacheHelperOrm.getHelper().close();
                }
                // The cache entry is replaced on the main thread only when something is still
                // unread. Otherwise the earlier entry stays. Either way onNext dispatches.
                if (!unReadList.isEmpty()) {
                    for (NotificationHintDTO item : unReadList) {
                        // Tagging as HINT_SERVER lets removeHint find these hints in mServerHint.
                        item.hintType = HINT_SERVER;
                    }
                }
                return unReadList;
            })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<List<NotificationHintDTO>>() {
                        @Override
                        public void onNext(List<NotificationHintDTO> unReadList) {
                            if (!unReadList.isEmpty()) {
                                mServerHint.put(key, unReadList);
                            }
                            dispatchHintEvent();
                        }
                    });
        }
    }

    /**
     * Hints built by getHintDataByMemberId have is_local set, so upload hints are never written as
     * read.
     */
    public void setHintReaded(NotificationHintDTO model) {
        if (model != null
                && !model.is_local) {
            NotificationHintDBA.getInstance().setHintReaded(model);
        }
    }

    public Pig2019ChatUploadingStateBean getUploadingState(IMember member) {
        // member must be non-null. Returns null unless there is an unuploaded task and a task for
        // this member's baby.
        boolean haveUploadingTask = THUploadTaskManager.getInstance().hasUnuploadTask()
                && THUploadTaskManager.getInstance().hasBabyUploadingTask(member.getBabyId());
        Pig2019ChatUploadingStateBean bean = null;
        if (haveUploadingTask) {
            // The counts cover every uploading, waiting and error task returned, not only this
            // baby's; tasks that are neither video nor image are not counted.
            List<THUploadTask> actionList = THUploadTaskManager.getInstance().getAllUploadingAndWaitingAndErrorTasks();
            if (actionList != null && !actionList.isEmpty()) {
                int videos = 0;
                int photos = 0;
                for (THUploadTask item : actionList) {
                    if (item instanceof THVideoUploadTask) {
                        ++videos;
                    } else if (item instanceof THImageUploadTask) {
                        ++photos;
                    }
                }

                // For 2 photos, 1 video and 40% progress the text is prefix + photo label + "2" +
                // "+" + video label + "1" + "... (40%)".
                StringBuffer sb = new StringBuffer();
                sb.append(Global.getString(R.string.chat_uploading_state));
                if (photos > 0) {
                    sb.append(Global.getString(R.string.photo));
                    sb.append("" + photos);
                    if (videos > 0) {
                        sb.append("+");
                    }
                }
                if (videos > 0) {
                    sb.append(Global.getString(R.string.video));
                    sb.append("" + videos);
                }
                sb
                        .append("... (")
                        .append(THUploadTaskManager.getInstance().getTotalProgress())
                        .append("%)");

                bean = new Pig2019ChatUploadingStateBean(member, sb.toString(), THUploadTaskManager.getInstance().getTotalProgress());
            }
        }
        return bean;
    }

    /**
     * 在上传上下文中调用，通知小猪刷新
     */
    public void notifyRefresh() {
        startRefresh();
    }


    private void startRefresh() {
        if (mRefreshTimer != null
                && !mRefreshTimer.isUnsubscribed()) {
            return;
        }

        //默认每秒更新1次
        mRefreshTimer = Observable
                .interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long o) {
                        dispatchHintEvent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void stopRefresh() {
        if (mRefreshTimer != null) {
            mRefreshTimer.unsubscribe();
            // Reset to null so startRefresh's check allows a new timer.
            mRefreshTimer = null;
        }
    }

    /**
     * Upload state takes priority for every view. For example, 3 unuploaded tasks with 3 errors,
     * no Wi-Fi and the Wi-Fi-only setting give the no-Wi-Fi hint, and 3 unuploaded with 1 error
     * gives the uploading hint.
     */
    public void dispatchHintEvent() {
        int unupload_count = THUploadTaskManager.getInstance().getUnuploadedTaskCount();
        int errorTaskCount = THUploadTaskManager.getInstance().getErrorTaskCount();

        for (WeakReference<NotificationHintView> item : mHintView) {
            if (item.get() != null) {
                NotificationHintView view = item.get();
                String memberId = view.getMemberId();
                NotificationHintDTO hint = null;
                if (unupload_count > 0) {
                    if(unupload_count == errorTaskCount) {
                        if (!NetworkUtils.isWifiAvailable() && Global.getUploadWifi()) {
                            view.refreshHintUI(getHintDataByMemberId(HINT_UPLOAD_ERROR_NO_WIFI, memberId));
                        } else {
                            view.refreshHintUI(getHintDataByMemberId(HINT_UPLOAD_ERROR, memberId));
                        }
                    } else {
                        view.refreshHintUI(getHintDataByMemberId(HINT_UPLOADING, memberId));
                    }
                } else {
                    // memberId was read from this same view, so only a view with an empty member
                    // id is cleared here.
                    if (TextUtils.isEmpty(memberId)
                            || !TextUtils.equals(view.getMemberId(), memberId)) {
                        view.refreshHintUI(null);
                    }
                    // A view with a member id gets its server hint, falling back to the first
                    // other hint. Without an id, the other hint is shown only if the view reports
                    // no server or other hint.
                    if (!TextUtils.isEmpty(memberId)) {
                        hint = getHintDataByMemberId(HINT_SERVER, memberId);
                        view.refreshHintUI(hint);
                    } else if (!view.hadServerOrOtherHint()) {
                        hint = getHintDataByMemberId(HINT_OTHER, memberId);
                        view.refreshHintUI(hint);
                    }
                }
            }
        }

        // With nothing pending, or only failed tasks, progress cannot change, so the per-second
        // dispatch stops.
        if (unupload_count == 0
                || unupload_count == errorTaskCount) {
            stopRefresh();
        }
    }

    private void dispatchRemoveHint(NotificationHintDTO removeModel) {
        for (WeakReference<NotificationHintView> item : mHintView) {
            if (item.get() != null) {
                NotificationHintView view = item.get();
                // Matches by reference, so an equal but different instance is left on screen.
                if (view.getCurrentData() == removeModel) {
                    view.refreshHintUI(null);
                }
            }
        }
    }

    private NotificationHintDTO getHintDataByMemberId(int hintType, String memberId) {
        if (hintType == HINT_UPLOADING) {
            NotificationHintDTO item = new NotificationHintDTO(2);
            item.message = THUploadNotificationManager.getContentWhenUploading();
            item.iconResID = R.drawable.icon_notification_bar_upload;
            item.color = "#585858";
            item.persistent = true;
            item.is_local = true;
            item.hintType = hintType;
            item.path = String.format(Locale.getDefault(), "%1$s://%2$s", "bebecam", "uploading");

            return item;
        } else if (hintType == HINT_UPLOAD_DONE) {
            NotificationHintDTO item = new NotificationHintDTO(3);
            item.message = Global.getString(R.string.upload_task_done);
            item.iconResID = R.drawable.icon_notification_bar_upload_success;
            item.color = "#4CD964";
            item.persistent = true;
            item.is_local = true;
            item.hintType = hintType;
            item.path = String.format(Locale.getDefault(), "%1$s://%2$s", "bebecam", "uploading");

            return item;
        } else if (hintType == HINT_UPLOAD_ERROR) {
            NotificationHintDTO item = new NotificationHintDTO(4);
            item.message = Global.getString(R.string.upload_timecapsule_failed);
            item.iconResID = R.drawable.icon_notification_bar_upload_failed;
            item.color = "#FF725D";
            item.persistent = true;
            item.is_local = true;
            item.hintType = hintType;
            item.path = String.format(Locale.getDefault(), "%1$s://%2$s", "bebecam", "uploading");

            return item;
        } else if (hintType == HINT_UPLOAD_ERROR_NO_WIFI) {
            NotificationHintDTO item = new NotificationHintDTO(4);
            item.message = Global.getString(R.string.prompt_network_only_wifi);
            item.iconResID = R.drawable.icon_notification_bar_upload_failed;
            item.color = "#FF725D";
            item.persistent = true;
            item.is_local = true;
            item.hintType = hintType;
            item.path = String.format(Locale.getDefault(), "%1$s://%2$s", "bebecam", "uploading");

            return item;
        } else if (hintType == HINT_SERVER) {
            // When the sticky DismissRateHintEvent exists, the first "give_a_mark" hint is removed
            // from the cached list itself, so it stays gone for that member.
            List<NotificationHintDTO> list = mServerHint.get(memberId);
            boolean haveGiveRate = EventBus.getDefault().getStickyEvent(DismissRateHintEvent.class) != null;
            if (haveGiveRate
                    && list != null
                    && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if ("give_a_mark".equals(list.get(i).source)) {
                        list.remove(i);
                        break;
                    }
                }
            }
            // Falls back from the member's first server hint to the first other hint, then to
            // null.
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            } else if (mOtherHint != null
                    && !mOtherHint.isEmpty()) {
                return mOtherHint.get(0);
            } else {
                return null;
            }
        } else if (hintType == HINT_OTHER) {
            if (mOtherHint != null && !mOtherHint.isEmpty()) {
                return mOtherHint.get(0);
            } else {
                return null;
            }
        }
        // Any type not handled above yields null.
        return null;
    }

}
