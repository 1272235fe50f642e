package com.seltanex.soltefen.moment;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.EventDBEvent;
import com.seltanex.soltefen.models.event.MomentDBEvent;
import com.seltanex.soltefen.moment.models.UpdateMomentsPrivacyInTagBean;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NewestNEvents;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;

/**
 * Events (a baby's albums by day) in the local table "events" (ORMLite) and on the server.
 * Pages of a baby's events are read newest first; the cursor of the next page is kept per baby
 * for the life of the process. Queries take their values as parameters.
 */
public class NEventsFactory {
    private static final NEventsFactory INSTANCE = new NEventsFactory();
    /** Per baby: the cursor of the next page, or null once the last page was read. */
    private final Map<Long, Long> nextPageBefore = new HashMap<>();

    public static NEventsFactory getInstance() {
        return INSTANCE;
    }

    private Dao<NEvents, String> dao() throws SQLException {
        return OfflineDataCacheHelperOrm.getHelper().ensureTable(NEvents.class);
    }

    private Dao<NMoment, String> momentDao() throws SQLException {
        return OfflineDataCacheHelperOrm.getHelper().ensureTable(NMoment.class);
    }

    public NEvents getEventById(String id) {
        if (id == null) {
            return null;
        }
        try {
            return dao().queryForId(id);
        } catch (SQLException e) {
            return null;
        }
    }

    /** Prepares a server event (units, sub-moments) and keeps it. */
    public void addOrUpdateDataToDB(NEvents event) {
        if (event == null || event.id == null) {
            return;
        }
        event.init();
        try {
            dao().createOrUpdate(event);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Reads an event from the server, blocking; null when it fails. */
    public NEvents getEventFromServer(String id) {
        return getEventFromServer(id, false);
    }

    /** Reads an event, or with isUserFeed a family feed item (GET user_feeds/{id}), blocking; null when it fails. */
    public NEvents getEventFromServer(String id, boolean isUserFeed) {
        try {
            Response<? extends NEvents> r = isUserFeed
                    ? ServerServiceFactory.getNEventService().getInFeed(id, true).execute()
                    : ServerServiceFactory.getNEventService().get(id).execute();
            NEvents e = r.isSuccessful() ? r.body() : null;
            if (e != null) {
                e.init();
            }
            return e;
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads an event from the server and keeps it. */
    public void getEventFromServer(String id, THDataCallback<NEvents> callback) {
        ServerServiceFactory.getNEventService().get(id).enqueue(new THRetrofitCallback<>(callback, this::addOrUpdateDataToDB));
    }

    /** The newest count events of the baby here. */
    public List<NEvents> getTopEventsByBabyId(long babyId, long count) {
        try {
            return dao().queryBuilder().orderBy("taken_at_gmt", false).limit(count)
                    .where().eq("baby_id", new SelectArg(babyId)).and().eq("active", new SelectArg(true)).query();
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    public List<NEvents> getAllEventsInDB(long babyId) {
        return getTopEventsByBabyId(babyId, Long.MAX_VALUE);
    }

    /** True when no paging of the baby is under way: a load then starts again from the newest page. */
    public boolean isFirstLoadEvents(long babyId) {
        synchronized (nextPageBefore) {
            return nextPageBefore.get(babyId) == null;
        }
    }

    /** Reads the baby's newest page from the server, blocking; true when a page came. */
    public boolean getTopEventsInServer(long babyId) throws IOException {
        return keepPage(babyId, ServerServiceFactory.getNEventService().getNewestNEventsPage(String.valueOf(babyId)).execute());
    }

    /** Reads the baby's next page, blocking; true when one came, false once the last was read. */
    public boolean doGetNextPageByRebuildNavBar(long babyId) throws IOException {
        Long before;
        synchronized (nextPageBefore) {
            before = nextPageBefore.get(babyId);
        }
        if (before == null) {
            return false;
        }
        return keepPage(babyId, ServerServiceFactory.getNEventService()
                .getEventsIndexByDay(String.valueOf(babyId), 2, before.intValue()).execute());
    }

    private boolean keepPage(long babyId, Response<NewestNEvents> r) {
        NewestNEvents page = r.isSuccessful() ? r.body() : null;
        if (page == null) {
            return false;
        }
        if (page.list != null) {
            for (NEvents e : page.list) {
                addOrUpdateDataToDB(e);
            }
        }
        synchronized (nextPageBefore) {
            nextPageBefore.put(babyId, page.before);
        }
        EventBus.getDefault().post(new EventDBEvent());
        return true;
    }

    /** A local event (UUID id) got its server id: its moments move to it and the local row goes. */
    public void convertUUIDToServerId(String uuid, String serverId) {
        try {
            UpdateBuilder<NMoment, String> ub = momentDao().updateBuilder();
            ub.updateColumnValue("event_id", new SelectArg(serverId)).where().eq("event_id", new SelectArg(uuid));
            ub.update();
            dao().deleteById(uuid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Likes (isLike) or unlikes an event. */
    public void postEventLikeOrDislike(String eventId, boolean isLike, THDataCallback<LikesModel> callback) {
        NormalServerFactory.likeOrUnlike("events", eventId, isLike, null, callback);
    }

    /** Likes (isLike) or unlikes an event with a kind of like. */
    public void postEventLikeOrDislike(String eventId, boolean isLike, int likeType, THDataCallback<LikesModel> callback) {
        NormalServerFactory.likeOrUnlike("events", eventId, isLike, String.valueOf(likeType), callback);
    }

    /** Keeps an event's like state and count here; notify tells the screens. */
    public void asyncUpdateLikeState(String eventId, int likesCount, boolean isLike, boolean notify) {
        NEvents e = getEventById(eventId);
        if (e == null) {
            return;
        }
        e.isLike = isLike;
        e.likes_count = likesCount;
        try {
            dao().update(e);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if (notify) {
            EventBus.getDefault().post(new EventDBEvent());
        }
    }

    /** Deletes moments of an event on the server, blocking; the event's new state is kept. */
    public void deleteMultiMomentOnServer(String eventId, Collection<String> momentIds) {
        try {
            keepEvent(ServerServiceFactory.getNEventService()
                    .deleteMomentInEvent(eventId, "delete", TextUtils.join(",", momentIds)).execute());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sets who sees some moments of an event, blocking. */
    public void updateMultiPrivate(long babyId, String eventId, Collection<String> momentIds, String privacy,
                                   String visibleForIds, boolean inTag) {
        UpdateMomentsPrivacyInTagBean body = new UpdateMomentsPrivacyInTagBean(babyId, TextUtils.join(",", momentIds), privacy, visibleForIds);
        try {
            keepEvent(inTag ? ServerServiceFactory.getNEventService().updateMomentsPrivacyInTag(body).execute()
                    : ServerServiceFactory.getNEventService().updateNEventPrivacy(eventId, body).execute());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sets the taken time (seconds) of some moments of an event, blocking. */
    public void updateMultiDate(long babyId, String eventId, Collection<String> momentIds, int takenAtSeconds, boolean inTag) {
        String ids = TextUtils.join(",", momentIds);
        try {
            keepEvent(inTag ? ServerServiceFactory.getNEventService().updateMomentsTakeAtGMTInTag(babyId, ids, String.valueOf(takenAtSeconds)).execute()
                    : ServerServiceFactory.getNEventService().updateNEventTakeAtGMT(eventId, ids, String.valueOf(takenAtSeconds)).execute());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void keepEvent(Response<NEvents> r) {
        if (r.isSuccessful() && r.body() != null) {
            addOrUpdateDataToDB(r.body());
            EventBus.getDefault().post(new EventDBEvent());
        }
    }

    /** Sets the event's cover moments (comma-joined ids; "" clears it) here and on the server. */
    public void updateEventCover(String eventId, String momentIds) {
        NEvents e = getEventById(eventId);
        if (e != null) {
            e.layoutDetailIds = momentIds;
            try {
                dao().update(e);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        ServerServiceFactory.getNEventService().updateEventCover(eventId, momentIds).enqueue(new THRetrofitCallback<>(null));
    }

    /** A share link of an event (or some of its moments) for a platform. */
    public void getNEventsShareUrl(String eventId, String momentIds, String platform, THDataCallback<NEventsShareUrl> callback) {
        ServerServiceFactory.getNEventService().getNEventsShareUrl(eventId, momentIds, platform)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** The first of the baby's home tips (GET events/cuisine). */
    public Observable<BabyBookHomeTipsBean> getBabybookHomeTipsBean(long babyId) {
        return ServerServiceFactory.getNEventService().getBabybookHomeTipsBean(babyId)
                .filter(tips -> tips != null && tips.length > 0)
                .map(tips -> tips[0]);
    }

    public void deleteAllData() {
        try {
            dao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        synchronized (nextPageBefore) {
            nextPageBefore.clear();
        }
    }

    // Named by SimpleBusIndex (background thread). The factory never registers, so they take no action.
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MomentDBEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventDBEvent event) {
    }
}
