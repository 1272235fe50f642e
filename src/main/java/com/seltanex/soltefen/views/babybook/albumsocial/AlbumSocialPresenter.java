/*
 * Keeps an album view's current event in step with local storage, the server and app-wide bus
 * events. The constructor registers the presenter on the default EventBus, and it stays registered
 * until destory is called, so each instance must be destroyed to stop receiving events. Event data
 * comes either from local factories (miceLoadEvent) or from the server (loadDataFromServer), and
 * both paths end in processData, which hands the event to the view on the UI thread. The bus
 * handlers edit the event at the view's current pager index in place, then redraw.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.text.TextUtils;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.MomentDBEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.GetSTSTokenEvent;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.babybook.event.AlbumSocialRefreshSortTypeEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeMomentTakenAtGMTEvent;
import com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;

public class AlbumSocialPresenter extends BaseUIHelper<AlbumSocialContract.View> {

    /**
     * Because registration happens here, any event posted after construction reaches the onEvent
     * handlers, even before the view shows anything; the view is also given this presenter.
     */
    public AlbumSocialPresenter(AlbumSocialContract.View ui) {
        super(ui);
        EventBus.getDefault().register(this);
        ui.setPresenter(this);
    }

    /**
     * Shows the passed event at once, then, if it has no moments, fills them from local storage on
     * a background thread and shows it again. With no event passed, it is looked up by id on that
     * thread.
     */
    public void miceLoadEvent(String eventId, NEvents NEvent) {
        if (NEvent != null) {
            processData(NEvent);
        }
        if (NEvent == null || NEvent.moments == null || NEvent.moments.isEmpty()) {
            ThreadHelper.runOnNewThread(() -> {
                NEvents eventBean = NEvent;
                if (eventBean == null) {
                    eventBean = NEventsFactory.getInstance().getEventById(eventId);
                }
                List<NMoment> moments = NMomentFactory.getInstance().getSubMomentByEventId(eventId, false, false);

                // Moments are only assigned while the event still has none, so a list set on the
                // same object in the meantime is kept.
                if (eventBean.moments==null||eventBean.moments.isEmpty()){
                    eventBean.moments = moments;
                    processData(eventBean);
                }
            });
        }
    }

    //加载event的后台数据
    public void loadDataFromServer(final String eventId, final NEvents oldEvent) {
        // Returns without a request when there is no network or when the id is in UUID form, so
        // only non-UUID ids are fetched.
        if (!NetworkUtils.isNetAvailable()) return;
        if (StringHelper.isUUID(eventId)) return;

        NEventsFactory.getInstance().getEventFromServer(eventId, new THDataCallback<NEvents>() {
            @Override
            public void dataLoadSuccess(int what, NEvents eventBean) {
                // Before the server copy is shown, moments of this event that are still uploading
                // for the baby are put at the head of its list.
                Single.just(eventBean).map(event -> {
                    if (THUploadTaskManager.getInstance().hasBabyUploadingTask(eventBean.baby_id)) {
                        List<NMoment> uploadingList = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(eventBean.id);//获取该事件所有未上传完成的影集
                        if (uploadingList != null && !uploadingList.isEmpty()) {
                            if (event.moments == null)
                                event.moments = new ArrayList<>();
                            // Inserting at index 0 puts pending uploads first: 5 server moments
                            // plus 2 pending give 7, with the pending ones at indexes 0 and 1.
                            event.moments.addAll(0, uploadingList);
                        }
                    }

                    // An event left with no moments, even after pending uploads are added, is
                    // marked inactive.
                    if (eventBean.moments == null || eventBean.moments.isEmpty())
                    {
                        eventBean.active = false;
                    }
                    return event;
                }).subscribe(new BaseRxSubscriber<NEvents>() {
                    @Override
                    public void onNext(NEvents newEvent) {
                        ThreadHelper.runOnUIThread(() -> {
                            // When an old event is given, it receives the new data through change
                            // and is the object shown, so the caller's reference stays the
                            // displayed one.
                            if (oldEvent != null) {
                                oldEvent.change(newEvent);
                                processData(oldEvent);
                            } else {
                                processData(newEvent);
                            }
                        });
                    }
                });
            }

            @Override
            public void dataLoadFail(int what, ServerError error) {

            }
        });
    }

    /**
     * Every view update goes through the UI thread and is dropped if the view is gone, so callers
     * may call this from any thread.
     */
    private void processData(NEvents eventBean) {
        ThreadHelper.runOnUIThread(() -> {
            if (getUI() != null) {
                getUI().setEvent(eventBean);
            }
        });
    }

    /**
     * Rebuilds likes and comments of the event at the current pager index from the server list:
     * lists, counts and isLike are reset, each event-level entry goes to likes or comments, and
     * counts become the list sizes. Three event entries, one a like, give likes_count 1 and
     * comments_count 2.
     */
    @Deprecated
    private void asyncLoadLikeAndCmtData(String eventId) {
        NormalServerFactory.listComments(2, eventId, true, new THDataCallback<List<CommentModel>>() {
            @Override
            public void dataLoadSuccess(int what, List<CommentModel> comments) {
                if(getUI()!=null&&getUI().getEnterBean()!=null) {
                    NEvents eventBean = getUI().getEnterBean().getEvents(getUI().getVPIndex());

                    eventBean.likes_count = 0;
                    eventBean.comments_count = 0;
                    eventBean.likes = new ArrayList<>();
                    eventBean.comments = new ArrayList<>();
                    eventBean.isLike = false;

                    if(comments!=null) {
                        for(CommentModel comment : comments){
                            if (!comment.isEventComment()) continue;

                            if(comment.isTypeLike())
                            {
                                eventBean.likes.add(comment.createLike());
                                // isLike is set only by an active like whose user id equals the
                                // current user's.
                                if(comment.user_id==UserProvider.getUserId()&&comment.active)
                                    eventBean.isLike = true;
                            }else
                                eventBean.comments.add(comment);
                        }

                        eventBean.likes_count = eventBean.likes.size();
                        eventBean.comments_count = eventBean.comments.size();
                    }
                }
            }

            @Override
            public void dataLoadFail(int what, ServerError error) {

            }
        });
    }

    /**
     * After unregistering, no onEvent handler runs for this instance.
     */
    @Override
    public void destory() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumSocialRefreshSortTypeEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetSTSTokenEvent event) {
        getUI().refreshList();
    }

    /**
     * The event at the current pager index is reloaded from the server and passed as the old
     * event, so that object receives the new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeMomentTakenAtGMTEvent event) {
        NEvents eventBean = getUI().getEnterBean().getEvents(getUI().getVPIndex());
        if (event != null) {
            loadDataFromServer(eventBean.id, eventBean);
        }
    }

    /**
     * The deleted tag is removed from the current event before the list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
        getUI().getEnterBean().getCurrentEvent().removeTags(event.tagId);
        getUI().refreshList();
    }

    /**
     * Applies one moment change from the local database to the event at the current pager index,
     * and calls setEvent only if something matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentDBEvent event) {
        if (TextUtils.isEmpty(event.momentId)) return;
        if (getUI() == null) return;

        boolean refresh = false;
        NEvents old = getUI().getEnterBean().getEvents(getUI().getVPIndex());

        List<NMoment> moments = old.moments;
        if (moments != null) {
            // 0: added, 1: deleted, 2: changed
            switch (event.type) {
                // An added moment is appended only if its event_id matches this event, and the
                // video or picture count rises by one to match.
                case 0:
                    if (event.moment != null) {
                        if (event.moment.event_id.equals(old.id)) {
                            moments.add(event.moment);
                            if (event.moment.isVideo())
                                old.videos_count++;
                            else
                                old.pictures_count++;
                            refresh = true;
                        }
                    }
                    break;
                // A changed moment's data is merged into the first moment with the same id; ids
                // not in the list are ignored.
                case 2:
                    if (event.moment != null) {
                        for (NMoment moment : moments) {
                            if (moment.id.equals(event.momentId)) {
                                moment.change(event.moment);
                                refresh = true;
                                break;
                            }
                        }
                    }
                    break;
                // Removal goes through the iterator so the list can be changed while looping; the
                // first match is removed and its video or picture count drops by one.
                case 1:
                    Iterator<NMoment> iterator = moments.iterator();

                    while (iterator.hasNext()) {
                        NMoment moment = iterator.next();
                        if (moment.id.equals(event.momentId)) {
                            iterator.remove();
                            if (moment.isVideo())
                                old.videos_count--;
                            else
                                old.pictures_count--;
                            refresh = true;
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Cached tags are cleared before the view gets the edited event, since its moment list has
        // changed.
        if (refresh) {
            old.clearTagsCache();
            getUI().setEvent(old);
        }
    }

    /**
     * Applies a comment count change only for type 9 with a matching event id; a change of -1 on a
     * count of 4 gives 3. A ChangeAlbumDescEvent is then posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentCountChangeEvent event) {
        NEvents eventBean = getUI().getEnterBean().getEvents(getUI().getVPIndex());
        if (event.type == 9) {
            if (event.id != null && event.id.equals(eventBean.id)) {
                eventBean.comments_count += event.change;
                getUI().refreshList();
                EventBus.getDefault().post(new ChangeAlbumDescEvent());
            }
        }
    }

    /**
     * Preloads small pictures on a new thread, one every 500 ms, only for lists of 10 or more
     * moments on devices not marked low-performance. The loop stops once the view is gone, the
     * pager leaves the timelineAllDataIndex page or a moment has no id; 20 moments take about 10
     * seconds if nothing stops it. Any throwable just ends the preload.
     */
    private void asyncPreLoadPhotos(List<NMoment> moments) {
        if (moments == null || moments.size() < 10 || DeviceUtils.isLowPerformanceDevice()) return;
        new Thread(() -> {
            try {
                mLoop:
                for (NMoment moment : moments) {
                    if (getUI() == null ||
                            getUI().getEnterBean() == null ||
                            getUI().getVPIndex() != getUI().getEnterBean().timelineAllDataIndex)
                        break mLoop;

                    if (moment.id == null)
                        break mLoop;

                    ImageLoaderHelper.getInstance().preLoad(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL));

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable t) {

            }
        }).start();
    }
    
}
