/*
 * Loads one baby's timeline events in stages for an album timeline adapter and keeps the filtered
 * lists that the adapter reads. A fast path shows up to five top photo or video events, and a
 * server path pages events down and then starts a full local database read. processEvents turns
 * the stored events into timeline rows and an album list on a worker thread, then publishes them
 * on the main thread. Each stage keeps its Subscription in a field, cancels the earlier one before
 * it restarts, and checks that the adapter still shows the same baby id. When loading ends, the
 * adapter leaves its loading state and tips, AI recommendations and an ad-list event are
 * requested.
 */
package com.seltanex.soltefen.views.pig2019.timeline;

import android.util.Pair;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.event.RecommendUploadEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.babybook.home.models.BabyBookMultifunctionBarModel;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.home.MainHome.ad.event.ADHomeListGetEvent;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;
import com.seltanex.soltefen.views.pig2019.events.RefreshAlbumNavEvent;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019AIHelper;
import com.belvitro.db.entities.THAI_ScanFile;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Pig2019AlbumDataPresenter {
    /**
     * The adapter supplies the current baby id that every async stage checks against, and it
     * receives every refresh, loading-state, tips and multifunction-bar update.
     */
    private Pig2019AlbumTimelineAdapter adapter;
    private Subscription mFastLoadingSub;
    private Subscription mLoadFromDBSubscription;
    private Subscription mLoadFromServerSubscription;
    private Subscription mProcessSubscription;
    /**
     * Timeline rows of content types 3 and 2. The fast path fills it only while it is still null,
     * and processEvents replaces it outright.
     */
    private List<MemberTimelineBaseModel> data;
    /**
     * Only the type 3 events, in timeline order, each carrying its own position in this list as
     * indexInTimeline.
     */
    private List<NEvents> data4AlbumShow;
    private boolean flashLoad = true;
    /**
     * Counts the one-second re-checks in checkDataIsLoadingFinish. asyncLoadFromServer sets it
     * back to zero on each run.
     */
    private int waitDBDataProcessingTimes = 0;
    /**
     * Baby id whose extra data was last requested, so asyncLoadOtherData runs once per change of
     * baby; -1 means none yet.
     */
    private long latestQueryOtherDataBabyId = -1;
    /**
     * Set on the first AI query and never cleared here, not even by reset, so recommendations are
     * queried at most once per presenter.
     */
    private boolean aiLoaded = false;
    private boolean isFirstLogin;

    public List<MemberTimelineBaseModel> getTimelineData() {
        return data;
    }

    public List<NEvents> getData4AlbumShow() {
        return data4AlbumShow;
    }

    public Pig2019AlbumDataPresenter(Pig2019AlbumTimelineAdapter adapter) {
        this.adapter = adapter;
    }

    public int getTimelineDataCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Cancels all four pipelines so that no late result writes data or touches the adapter.
     */
    public void resetAllSubscription() {
        if (mFastLoadingSub != null)
            mFastLoadingSub.unsubscribe();

        if (mLoadFromDBSubscription != null)
            mLoadFromDBSubscription.unsubscribe();

        if (mLoadFromServerSubscription != null)
            mLoadFromServerSubscription.unsubscribe();

        if (mProcessSubscription != null)
            mProcessSubscription.unsubscribe();
    }

    /**
     * Also drops both lists, which lets the next fast load fill data again because its onNext
     * requires data to be null.
     */
    public void reset() {
        resetAllSubscription();

        data = null;
        data4AlbumShow = null;
    }

    /**
     * Rows inside the timeline list report their own content type. Any position at or past its
     * end, including every position while data is null, gets the fixed type 888.
     */
    public int getDataType(int position) {
        if (position < getTimelineDataCount())
            return data.get(position).getContentType();

        return 888;
    }

    public boolean isFlashLoad() {
        return flashLoad;
    }

    /**
     * Does nothing once flashLoad is false. Otherwise it replaces any pending fast load with a new
     * read of the top five stored events.
     */
    public void asyncFastLoading(long babyId) {
        if (!flashLoad)
            return;

        if (mFastLoadingSub != null)
            mFastLoadingSub.unsubscribe();

        mFastLoadingSub = Single.just(babyId)
                .map(s -> {
                    List<MemberTimelineBaseModel> temp = new ArrayList<>();

                    List<NEvents> events = NEventsFactory.getInstance().getTopEventsByBabyId(babyId, 5);
                    if(events != null) {
                        for (NEvents e : events) {
                            MemberTimelineEvent event = new MemberTimelineEvent(e);
                            // content types 3 and 2 are the photo and video events
                            if(event.getContentType() == 3 ||
                                    event.getContentType() == 2) {
                                temp.add(event);
                            }
                        }
                    }

                    return new Pair<>(babyId, temp);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Pair<Long, List<MemberTimelineBaseModel>>>() {

                    @Override
                    public void onCompleted() {
                        mFastLoadingSub = null;
                    }

                    @Override
                    public void onNext(Pair<Long, List<MemberTimelineBaseModel>> temp) {
                        // Ignores the result if the adapter has switched babies or a full list has
                        // already arrived, so a full list is never overwritten by the five-event
                        // preview.
                        if (temp.first == adapter.getBabyId() && data == null) {
                            data = temp.second;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Can be called from the main thread or from the server pipeline's worker thread. In both
     * cases the read runs on a computation thread.
     */
    public void asyncLoadFromDB(long babyId) {
        if (adapter == null || adapter.getBabyId() != babyId)
            return;

        if (mLoadFromDBSubscription != null)
            mLoadFromDBSubscription.unsubscribe();

        // Results are observed on the main thread, so processEvents runs there. It
        // re-checks the baby id and cancels any earlier processing before starting a new one.
        mLoadFromDBSubscription = Single.just(babyId)
                .map(s -> new Pair<>(babyId, NEventsFactory.getInstance().getAllEventsInDB(babyId)))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Pair<Long, List<NEvents>>>() {

                    @Override
                    public void onCompleted() {
                        mLoadFromDBSubscription = null;
                    }

                    @Override
                    public void onNext(Pair<Long, List<NEvents>> temp) {
                        processEvents(temp.first, temp.second);
                    }
                });
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void clearFirstLoginState() {
        isFirstLogin = false;
    }

    /**
     * A baby id of -1 only marks a first login and returns, so no server or database load starts.
     */
    public void asyncLoadFromServer(long babyId) {
        if (adapter == null || adapter.getBabyId() != babyId)
            return;

        if (babyId == -1) {
            isFirstLogin = true;
            return;
        } else {
            IMember self = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
            // The statistic is recorded only when the baby is the user's own, the account was
            // created today, and the stored flag is still true. The flag then becomes false, so it
            // is recorded once.
            if (self != null && babyId == self.getBabyId()) {
                if (UserProvider.getUser().created_at != null && DateHelper.isToday(UserProvider.getUser().created_at.getTime()) && SharedPreferenceProvider.getInstance().getAppSPBoolean("upload_self_preview_entrance", true)) {
                    THStatisticsUtils.recordEvent("upload_self_preview_entrance");
                    SharedPreferenceProvider.getInstance().putAppSPBoolean("upload_self_preview_entrance", false);
                }
            }
        }

        // Offline, the adapter leaves its loading state at once, which also starts the tips, AI
        // and ad requests.
        if (!NetworkUtils.isNetAvailable()) {
            setListLoadingAndEmptyState(false);
            return;
        }

        waitDBDataProcessingTimes= 0;

        if (mLoadFromServerSubscription != null)
            mLoadFromServerSubscription.unsubscribe();

        // The map runs on a computation thread and makes blocking calls to the server. onNext is
        // not overridden, so the returned Boolean is unused, and completion drives the next step.
        mLoadFromServerSubscription = Single.just(babyId)
                .map(s -> {
                    // Asked before any paging; when true, the top events are fetched first.
                    boolean flashLoadFromServer = NEventsFactory.getInstance().isFirstLoadEvents(babyId);

                    int n = 5;
                    while (babyId == -1 && n-- > 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    boolean isLastPage = false;
                    boolean needLoadFromDB = true;
                    try {
                        if (flashLoadFromServer) {
                            // A true result from a page call starts the local database read, and
                            // needLoadFromDB records that it has already started.
                            isLastPage = NEventsFactory.getInstance().getTopEventsInServer(babyId);
                            if (isLastPage) {
                                asyncLoadFromDB(babyId);
                                needLoadFromDB = false;
                            }
                        }

                        do {
                            isLastPage = NEventsFactory.getInstance().doGetNextPageByRebuildNavBar(babyId);

                            if(isLastPage) {
                                asyncLoadFromDB(babyId);
                                needLoadFromDB = false;
                            }
                        } while (isLastPage && mLoadFromServerSubscription != null);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If no page call reported a last page, the database is still read as long as
                    // flashLoad is set.
                    if(flashLoad && needLoadFromDB) {
                        asyncLoadFromDB(babyId);
                    }

                    IMember members = MemberProvider.getInstance().getMemberByBabyId(babyId);
                    if(members != null) {
                        // The relation label is "self", "unset", the peer relation of a
                        // UserRelation, or "unknown", in that order of checks.
                        THStatisticsUtils.recordEventOnlyToOurServer("A_viewer_relation", members.isMyself()?"self":members.isUnsetRelation()?"unset":members instanceof UserRelation?((UserRelation) members).peerRelation:"unknown", members.getMGender());
                    }

                    return !isLastPage;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>() {

                    @Override
                    public void onCompleted() {
                        // The field is cleared before the check, because isProcessDataInDB treats
                        // a non-null server subscription as work still running.
                        mLoadFromServerSubscription = null;
                        checkDataIsLoadingFinish(babyId);
                    }
                });
    }

    /**
     * Polls while processing or server loading is running. For example, the counter reads 0
     * through 9 on ten calls that each post a retry one second later; at 10 polling stops and the
     * loading state is left unchanged.
     */
    private void checkDataIsLoadingFinish(long babyId) {
        if (adapter == null || adapter.getBabyId() != babyId)
            return;

        if(!isProcessDataInDB()) {
            setListLoadingAndEmptyState(false);
        } else {
            // Post-increment: the comparison uses the value before it is increased.
            if(waitDBDataProcessingTimes++ < 10) {
                ThreadHelper.postUIThreadDelayed(()-> checkDataIsLoadingFinish(babyId), 1, TimeUnit.SECONDS);
            }
        }
    }

    private boolean isProcessDataInDB() {
        if(mProcessSubscription != null || mLoadFromServerSubscription != null) {
            return true;
        }
        return false;
    }

    /**
     * Drops events for a baby that is no longer shown, then cancels any earlier processing so only
     * the newest event list is published.
     */
    private void processEvents(long babyId, List<NEvents> events) {
        if (adapter == null || adapter.getBabyId() != babyId)
            return;

        if (mProcessSubscription != null)
            mProcessSubscription.unsubscribe();

        mProcessSubscription = Single.just(events)
                .map(s -> {
                    List<MemberTimelineBaseModel> temp = new ArrayList<>();
                    List<NEvents> albumEvents = new ArrayList<>();

                    if (s != null) {
                        MemberTimelineEvent diaryGuideEvent = null;
                        MemberTimelineEvent event;
                        for (NEvents e : s) {
                            event = new MemberTimelineEvent(e);

                            // Despite its name, this flag is true only for content type 3, and
                            // only those events go into the album list.
                            boolean isPhotoOrVideo = event.getContentType() == 3;
                            boolean isVideo = event.getContentType() == 2;
                            if (isPhotoOrVideo || isVideo) {
                                if (isPhotoOrVideo) {
                                    // Gives each album event its index in the album list. For
                                    // example, the third type 3 event gets 2.
                                    e.indexInTimeline = albumEvents.size();
                                    albumEvents.add(e);
                                } else if (e.isDiaryGuide()) {
                                    diaryGuideEvent = event;
                                    continue;
                                }

                                temp.add(event);
                            }

                            if (GlobalData.updateEventInAlbumSocial != null && GlobalData.updateEventInAlbumSocial.getData() != null &&
                                    !GlobalData.updateEventInAlbumSocial.getData().active && GlobalData.updateEventInAlbumSocial.getData().id.equals(e.id)) {
                                //删除Events之后需要把这个置空
                                GlobalData.updateEventInAlbumSocial = null;
                            }
                        }

                        // The last row added is flagged as the latest, following the order of the
                        // events from the database.
                        if(temp.size() > 0)
                            ((MemberTimelineEvent) temp.get(temp.size() - 1)).isLatestOne = true;

                        // The diary guide is shown only as a lone placeholder when no other photo
                        // or video row exists.
                        if (temp.isEmpty() && diaryGuideEvent != null) {
                            diaryGuideEvent.isLatestOne = true;
                            temp.add(diaryGuideEvent);
                        }
                    }

                    return new Pair<>(temp, albumEvents);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Pair<List<MemberTimelineBaseModel>, List<NEvents>>>() {
                    // Leaves the loading state only if server paging has finished; otherwise the
                    // server pipeline's completion handles it through checkDataIsLoadingFinish.
                    @Override
                    public void onCompleted() {
                        mProcessSubscription = null;
                        if(mLoadFromServerSubscription == null) {
                            setListLoadingAndEmptyState(false);
                        }
                    }

                    @Override
                    public void onNext(Pair<List<MemberTimelineBaseModel>, List<NEvents>> temp) {
                        // Both lists are replaced together on the main thread before the adapter
                        // redraws, and the nav bar is told to refresh afterwards.
                        data = temp.first;
                        data4AlbumShow = temp.second;

                        adapter.notifyDataSetChanged();

                        EventBus.getDefault().post(new RefreshAlbumNavEvent());
                    }
                });
    }

    private void setListLoadingAndEmptyState(boolean isLoading) {
        if (!isLoading) {
            // Leaving the loading state is the one point that triggers loading of the AI, tips and ad
            // data.
            asyncLoadOtherData(adapter.getBabyId());
        }
        adapter.setLoadingState(isLoading);
    }

    /**
     * Skipped when there is no baby (-1) or this baby's extra data was already requested, so
     * repeated finishes of loading do not repeat the requests.
     */
    private void asyncLoadOtherData(long babyId) {
        if (babyId == -1 || babyId == latestQueryOtherDataBabyId)
            return;

        latestQueryOtherDataBabyId = babyId;

        asyncLoadAI(babyId);
        asyncLoadTips(babyId);
        List<ADBean> adList = new ArrayList<>();
        // The event carries a new list built here, with no entries added before it is posted.
        EventBus.getDefault().post(new ADHomeListGetEvent(adList));
    }

    /**
     * The tips are fetched on a computation thread and handed to the adapter on the main thread.
     */
    private void asyncLoadTips(long babyId){
        NEventsFactory.getInstance().getBabybookHomeTipsBean(babyId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<BabyBookHomeTipsBean>() {
                    @Override
                    public void onNext(BabyBookHomeTipsBean temp) {
                        adapter.showTips(temp);
                    }
                });
    }

    private void asyncLoadAI(long babyId) {
        if (aiLoaded) {
            return;
        }
        aiLoaded = true;
        THStatisticsUtils.recordEventOnlyToOurServer("A_AI_QUERY_START", null);

        // Recommendations are looked up by the member id that belongs to the baby.
        Pig2019AIHelper.getPhotoRecommendByMemberId(MemberProvider.getInstance().getMemberIdByBabyId(babyId), new DataCallback<List<THAI_ScanFile>>() {
            @Override
            public void dataLoadSuccess(List<THAI_ScanFile> data, Object... obj) {
                // The scanned files are converted off the main thread; only each file's path is
                // copied into a new Photo's picture field.
                Single.just(data)
                        .map(temp -> {
                            RecommendUploadEvent evt = new RecommendUploadEvent(null);
                            ArrayList<Photo> photos = new ArrayList<>();
                            for (THAI_ScanFile f : temp) {
                                Photo p = new Photo();
                                p.picture = f.getPath();
                                photos.add(p);
                            }
                            evt.setData(photos);

                            // Records how many files were found, as a string.
                            THStatisticsUtils.recordEventOnlyToOurServer("A_AI_QUERY_FIND", "" + temp.size());
                            return evt;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<RecommendUploadEvent>() {
                            @Override
                            public void onNext(RecommendUploadEvent temp) {
                                // Shown as a multifunction bar for the same member, built with
                                // false as its first argument and the recommendation event.
                                adapter.setMultiBar(new BabyBookMultifunctionBarModel(false, MemberProvider.getInstance().getMemberIdByBabyId(babyId), temp));
                            }
                        });
            }

            @Override
            public void dataLoadFail(Object... obj) {
            }
        });
    }

    /**
     * Same as reset: it cancels every pipeline and drops both lists.
     */
    public void recycle() {
        reset();
    }
}
