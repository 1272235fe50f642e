package com.seltanex.soltefen.moment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.models.event.MomentDBEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Moments in the local table "moments" (ORMLite) and on the server. Local moments waiting for
 * upload have a UUID id equal to their client_id; a server moment replaces the local one with the
 * same client_id. Queries take their values as parameters.
 */
public class NMomentFactory {
    private static final NMomentFactory INSTANCE = new NMomentFactory();

    public static NMomentFactory getInstance() {
        return INSTANCE;
    }

    private Dao<NMoment, String> dao() throws SQLException {
        return OfflineDataCacheHelperOrm.getHelper().ensureTable(NMoment.class);
    }

    /** Whether the local file was already uploaded as a moment of the baby. */
    public static boolean isReallyUploadedMark(long babyId, String localPath) {
        if (localPath == null) {
            return false;
        }
        try {
            return getInstance().dao().queryBuilder().where()
                    .eq("baby_id", new SelectArg(babyId)).and().eq("local_res_path", new SelectArg(localPath)).and().eq("state", new SelectArg("uploaded"))
                    .countOf() > 0;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * A new local moment of a file (not saved yet): a video when a duration (seconds) is given.
     * Its id and client_id are one new UUID.
     */
    public NMoment createMoment(long babyId, String path, int orientation, Date takenAt, String relation,
                                Integer width, Integer height, Long durationSeconds) {
        NMoment m = new NMoment();
        m.id = UUID.randomUUID().toString();
        m.client_id = m.id;
        m.isLocal = true;
        m.baby_id = babyId;
        m.user_id = UserProvider.getUserId();
        m.local_res_path = path;
        m.type = durationSeconds != null ? "video" : "picture";
        m.duration = durationSeconds != null ? durationSeconds : 0;
        m.setOrientation(orientation);
        m.relation = relation;
        m.picture_width = width != null ? width : 0;
        m.picture_height = height != null ? height : 0;
        m.created_at = new Date();
        m.setTaken_at_gmt(takenAt != null ? takenAt.getTime() : System.currentTimeMillis());
        m.setState("wait_for_upload");
        return m;
    }

    /** Sends a local moment to the server (POST moments), blocking. */
    public Response<NMoment> createMomentResponseToServer(NMoment moment) throws IOException {
        return ServerServiceFactory.getNMomentService().create(new NMomentCreateBean(moment)).execute();
    }

    /** Reads a moment from the server (GET moments/{id}), blocking; null when it fails. */
    public NMoment getMomentFromServer(String id) {
        try {
            Response<NMoment> r = ServerServiceFactory.getNMomentService().getMoment(id, null).execute();
            NMoment m = r.isSuccessful() ? r.body() : null;
            if (m != null) {
                m.init();
            }
            return m;
        } catch (IOException e) {
            return null;
        }
    }

    public void addOrUpdateData(NMoment moment) {
        if (addOrUpdateDataNoNotify(moment)) {
            EventBus.getDefault().post(new MomentDBEvent(2, moment.id, moment));
        }
    }

    /** Saves without telling the screens; false when nothing was saved. */
    public boolean addOrUpdateDataNoNotify(NMoment moment) {
        if (moment == null || moment.id == null) {
            return false;
        }
        try {
            dao().createOrUpdate(moment);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Keeps a moment the server sent, in place of the local one it was uploaded from. */
    public void updateMomentFromServer(NMoment moment) {
        updateMomentFromServer(null, moment, true, 0);
    }

    /**
     * Keeps a moment the server sent. eventId and eventTakenAt (ms) fill what the moment lacks;
     * notify tells the screens.
     */
    public void updateMomentFromServer(String eventId, NMoment moment, boolean notify, long eventTakenAt) {
        if (moment == null || moment.id == null) {
            return;
        }
        if (eventId != null && moment.event_id == null) {
            moment.event_id = eventId;
        }
        if (moment.taken_at_gmt == 0 && eventTakenAt > 0) {
            moment.taken_at_gmt = eventTakenAt;
        }
        moment.isLocal = false;
        try {
            if (moment.client_id != null && !moment.client_id.equals(moment.id)) {
                NMoment local = dao().queryForId(moment.client_id);
                if (local != null) {
                    if (moment.local_res_path == null) {
                        moment.local_res_path = local.local_res_path;
                    }
                    dao().deleteById(moment.client_id);
                }
            }
            dao().createOrUpdate(moment);
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        if (notify) {
            EventBus.getDefault().post(new MomentDBEvent(2, moment.id, moment));
        }
    }

    public NMoment getMomentById(String id) {
        if (id == null) {
            return null;
        }
        try {
            return dao().queryForId(id);
        } catch (SQLException e) {
            return null;
        }
    }

    /** The moment with that client id (its local id); withInactive also finds deleted ones. */
    public NMoment getDataByClientId(String clientId, boolean withInactive) {
        if (clientId == null) {
            return null;
        }
        try {
            Where<NMoment, String> where = dao().queryBuilder().where().eq("client_id", new SelectArg(clientId));
            if (!withInactive) {
                where.and().eq("active", new SelectArg(true));
            }
            return where.queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    public List<NMoment> getAllMomentsByBabyId(long babyId) {
        try {
            return dao().queryBuilder().orderBy("taken_at_gmt", false)
                    .where().eq("baby_id", new SelectArg(babyId)).and().eq("active", new SelectArg(true)).query();
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    /** The moments of an event still waiting for (or failing) upload. */
    public List<NMoment> getAllUnUploadedMomentsByEventId(String eventId) {
        try {
            return dao().queryBuilder().orderBy("taken_at_gmt", true)
                    .where().eq("event_id", new SelectArg(eventId)).and().ne("state", new SelectArg("uploaded")).and().eq("active", new SelectArg(true)).query();
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    public List<NMoment> getSubMomentByEventId(String eventId, boolean withInactive) {
        return getSubMomentByEventId(eventId, withInactive, false);
    }

    /** The moments of an event by taken time, oldest first unless newestFirst. */
    public List<NMoment> getSubMomentByEventId(String eventId, boolean withInactive, boolean newestFirst) {
        try {
            Where<NMoment, String> where = dao().queryBuilder().orderBy("taken_at_gmt", !newestFirst)
                    .where().eq("event_id", new SelectArg(eventId));
            if (!withInactive) {
                where.and().eq("active", new SelectArg(true));
            }
            return where.query();
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    /** The first moments of an event (of a baby, when given), at most limit of them when given. */
    public List<NMoment> getEventsCoverByEventId(Long babyId, String eventId, Long limit) {
        try {
            QueryBuilder<NMoment, String> qb = dao().queryBuilder().orderBy("taken_at_gmt", true).limit(limit);
            Where<NMoment, String> where = qb.where().eq("event_id", new SelectArg(eventId)).and().eq("active", new SelectArg(true));
            if (babyId != null) {
                where.and().eq("baby_id", new SelectArg(babyId));
            }
            return where.query();
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    public void replacePicturePath(String id, String path) {
        NMoment m = getMomentById(id);
        if (m != null) {
            m.local_res_path = path;
            addOrUpdateDataNoNotify(m);
        }
    }

    public void updatePrivacyState(String id, PigUploadPermissionActivity.EnterBean privacy) {
        NMoment m = getMomentById(id);
        if (m != null) {
            m.setPrivacy(privacy);
            addOrUpdateData(m);
        }
    }

    public void deleteDataById(String id) {
        try {
            dao().deleteById(id);
            EventBus.getDefault().post(new MomentDBEvent(1, id, null));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Deletes a moment: on the server unless it is a local one, and here. */
    public void deleteMoment(String id) {
        NMoment m = getMomentById(id);
        if (m != null && !m.isLocal && !id.equals(m.client_id)) {
            ServerServiceFactory.getNMomentService().delete(id, "delete").enqueue(new THRetrofitCallback<>(null));
        }
        deleteDataById(id);
    }

    public void deleteAllData() {
        try {
            dao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Sets the picture size after a rotation (PUT moments/{id}); the answer is kept. */
    public void updateMomentRotate(String id, String width, String height, THDataCallback<NMoment> callback) {
        ServerServiceFactory.getNMomentService().updateMomentRotate(id, width, height)
                .enqueue(new THRetrofitCallback<>(callback, data -> {
                    if (data != null) {
                        data.init();
                        updateMomentFromServer(data);
                    }
                }));
    }

    /** A cropped picture (the result's data URI) becomes the avatar of the baby's member. */
    public void processMomentToAvatar(int requestCode, int resultCode, Intent data, long babyId) {
        MultipartBody.Part part = croppedPart(resultCode, data, "user[profile_picture]");
        String memberId = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
        if (part != null && memberId != null) {
            FamilyServerFactory.updateMemberPicture(memberId, false, part);
        }
    }

    /** A cropped picture (the result's data URI) becomes the background of the baby's member. */
    public void processMomentToBabyBackground(int requestCode, int resultCode, Intent data, long babyId) {
        MultipartBody.Part part = croppedPart(resultCode, data, "user[background]");
        String memberId = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
        if (part != null && memberId != null) {
            FamilyServerFactory.updateMemberPicture(memberId, true, part);
        }
    }

    private static MultipartBody.Part croppedPart(int resultCode, Intent data, String name) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null || uri.getPath() == null) {
            return null;
        }
        File file = new File(uri.getPath());
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(MediaType.get("image/*"), file));
    }
}
