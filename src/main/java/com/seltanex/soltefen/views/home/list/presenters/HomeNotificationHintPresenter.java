/*
 * Keeps one process-wide choice of which notification strip the home list shows, and announces
 * each recomputation with a RefreshHomeListHintEvent on the default EventBus. Disk-clear advice,
 * server system hints and an upload-done hint are held in separate fields. Most mutators finish by
 * calling refresh, which ranks these sources and stores the winner for getNotificationHint. Read
 * state for system hints is written to the local database on the io scheduler, and already-read
 * hints are filtered out when a new batch arrives.
 */
package com.seltanex.soltefen.views.home.list.presenters;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.NotificationHintDBA;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.NotificationUnreadModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.THUploadNotificationManager;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.MyInfo.clear.model.DiskClearBean;
import com.seltanex.soltefen.views.home.event.RefreshHomeListHintEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Singleton; the only instance comes from HolderClass, which the JVM initializes lazily on the
 * first getInstance call.
 */
public class HomeNotificationHintPresenter {

    private DiskClearBean mDiskClearBean;
    private List<NotificationHintDTO> systemHints;
    private NotificationHintDTO uploadDoneHint;

    private NotificationHintDTO mNotificationHint;
    /**
     * Static handle that refresh unsubscribes and clears before choosing a hint.
     */
    private static Subscription mQueryStateTask;

    private HomeNotificationHintPresenter() {

    }

    public static HomeNotificationHintPresenter getInstance() {
        return HomeNotificationHintPresenter.HolderClass.INSTANCE;
    }

    public NotificationHintDTO getNotificationHint() {
        return mNotificationHint;
    }

    public void setDiskClear(DiskClearBean diskClear) {
        mDiskClearBean = diskClear;
        if(mDiskClearBean != null) {
            // The saved threshold defaults to Integer.MAX_VALUE, so with no setting stored every
            // bean is dropped, and a saved value below 30 is raised to 30. Example: a setting of
            // 10 becomes 30, so space 25 is dropped and space 50 is kept if its babyId is the
            // current baby.
            int minSpace = SharedPreferenceProvider.getInstance().getAppSP().getInt("CLEAR_SETTING_SPACE", Integer.MAX_VALUE);
            if(minSpace < 30) minSpace = 30;
            if(mDiskClearBean.space < minSpace || mDiskClearBean.space <= 0) {
                mDiskClearBean = null;
            } else if(mDiskClearBean.babyId != BabyProvider.getInstance().getCurrentBabyId()) {
                mDiskClearBean = null;
            }
        }
        refresh();
    }

    public void addSystemHints(List<NotificationHintDTO> hints) {
        // Reset first, so a null or empty batch, or a database failure, leaves no system hints.
        systemHints = null;
        if(hints != null && hints.size() > 0) {
            // Read hints are removed from the caller's list in place, and that same list object is
            // then kept as systemHints.
            Iterator<NotificationHintDTO> itor = hints.iterator();
            try {
                Dao<NotificationHintDTO, String> dao = OfflineDataCacheHelperOrm.getHelper().getHintDao();
                while(itor.hasNext()) {
                    NotificationHintDTO hint = itor.next();
                    if(NotificationHintDBA.getInstance().isReaded(dao, hint.id, BabyProvider.getInstance().getCurrentBabyId())) {
                        itor.remove();
                    }
                }
                systemHints = hints;
            }catch(Exception e) {
                e.printStackTrace();
            }finally {
                // The helper is closed in finally, on success or failure alike.
                OfflineDataCacheHelperOrm.getHelper().close();
            }
        }
        refresh();
    }

    public void setSystemHintReaded(NotificationHintDTO hint) {
        if(hint == null) return;

        // Type 3 only clears uploadDoneHint and type 1 only clears the disk-clear bean. Any other
        // type is removed from systemHints by equals, and its read state is saved in the database.
        if(hint.type == 3) {
            uploadDoneHint = null;
        } else if(hint.type == 1) {
            mDiskClearBean = null;
        } else if(systemHints != null) {
            systemHints.remove(hint);
            // observeOn moves only the database write to the io scheduler; the list removal above
            // has already happened on the calling thread.
            Observable.just(hint).observeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<NotificationHintDTO>() {
                @Override
                public void onNext(NotificationHintDTO hint) {
                    NotificationHintDBA.getInstance().setHintReaded(hint);
                }
            });
        }
        refresh();
    }

    public void setAllNotPersistentSystemHintReaded() {
        if(systemHints != null) {
            Iterator<NotificationHintDTO> itor = systemHints.iterator();
            while(itor.hasNext()) {
                NotificationHintDTO hint = itor.next();
                // Persistent hints stay in the list. Every other one is marked read in the
                // database and removed through the iterator, which avoids a
                // ConcurrentModificationException.
                if(!hint.persistent) {
                    Observable.just(hint).observeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<NotificationHintDTO>() {
                        @Override
                        public void onNext(NotificationHintDTO hint) {
                            NotificationHintDBA.getInstance().setHintReaded(hint);
                        }
                    });
                    itor.remove();
                }
            }
        }
        refresh();
    }

    /**
     * Does not call refresh, so mNotificationHint and listeners keep the old hint until the next
     * refresh.
     */
    public void clearAll() {
        uploadDoneHint = null;
        mDiskClearBean = null;
        systemHints = null;
    }

    public void query(final String hitIds) {
        // The returned unread model is not used here; success and failure both just re-run
        // refresh.
        NormalServerFactory.getUnreadCount(BabyProvider.getInstance().getCurrentBabyId(), hitIds, new THDataCallback<NotificationUnreadModel>() {
            @Override
            public void dataLoadSuccess(int status, NotificationUnreadModel mode) {
                refresh();
            }

            @Override
            public void dataLoadFail(int status, ServerError error) {
                refresh();
            }
        });
    }

    //根据所有状态刷新首页的宝贝窝
    public void refresh() {
        // Priority order: an unfinished upload first, then the upload-done hint, then disk-clear
        // advice for the current baby, then the first system hint. With none of these, the hint
        // becomes null and the event is still posted.
        cancelStateQuery();

        NotificationHintDTO newHint = null;
        if(THUploadTaskManager.getInstance().hasUnuploadTask()) {
            newHint = new NotificationHintDTO(2);
            newHint.message = THUploadNotificationManager.getContentWhenUploading();
            newHint.iconResID = R.drawable.home_uploading_state;
            newHint.color ="#b8b8b8";
            newHint.persistent = true;
            newHint.path = String.format(Locale.getDefault(), "%1$s://%2$s", "bebecam", "uploading");
        } else if(uploadDoneHint != null) {
            newHint = uploadDoneHint;
            // Shows the upload-done hint for about one second. delay runs on RxJava's computation
            // scheduler by default, then the field is cleared and refresh runs again from that
            // thread, falling through to the lower-priority hints.
            Observable.empty().delay(1, TimeUnit.SECONDS).subscribe(new BaseRxSubscriber<Object>() {
                @Override
                public void onCompleted() {
                    uploadDoneHint = null;
                    refresh();
                }
            });
        } else if(mDiskClearBean != null && BabyProvider.getInstance().getCurrentBabyId() == mDiskClearBean.babyId) {
            newHint = new NotificationHintDTO(1);
            newHint.message = Global.getString(R.string.home_clear_tips, mDiskClearBean.space + "M");
            newHint.iconResID = R.drawable.clean_home;
            newHint.color ="#b8b8b8";
            newHint.button_name = Global.getString(R.string.see_it);
            newHint.persistent = true;
            // The path ends with host host_clear and the baby id, so baby id 7 gives a path ending
            // in host_clear/7.
            newHint.path = String.format(Locale.getDefault(), "%1$s://%2$s/%3$d", "bebecam", "host_clear", mDiskClearBean.babyId);
        } else {
            try {
                // Any error while reading the list is logged and leaves newHint null.
                if (systemHints != null && systemHints.size() > 0) {
                    newHint = systemHints.get(0);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        mNotificationHint = newHint;

        // Posted on every refresh, even when the chosen hint is unchanged or null.
        EventBus.getDefault().post(new RefreshHomeListHintEvent());
    }

    private void cancelStateQuery() {
        if(mQueryStateTask != null) {
            mQueryStateTask.unsubscribe();
            mQueryStateTask = null;
        }
    }

    private static final class HolderClass {
        private static final HomeNotificationHintPresenter INSTANCE = new HomeNotificationHintPresenter();
    }
}
