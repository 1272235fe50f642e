package com.seltanex.soltefen.repository.server.factory;

import android.provider.Settings;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NotificaitionModel;
import com.seltanex.soltefen.models.PhotoSyncModel;
import com.seltanex.soltefen.network.APICache;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.NotificationUnreadModel;
import com.seltanex.soltefen.repository.server.model.VersionInfo;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.service.NormalService;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Notifications, comments, share texts and the marks of local photos already synced.
 */
public class NormalServerFactory {
    /** APICache key of the share and invite texts from GET copywritings. */
    public static final String COPYWRITINGS_KEY = "api_copywritings";

    /** Fetches the share and invite texts and keeps them in APICache. */
    public static void getSharCopywritings() {
        ServerServiceFactory.getNormalService().getShareCopywritings()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<ResponseBody>() {
                    @Override
                    public void dataLoadSuccess(int code, ResponseBody data) {
                        try {
                            APICache.save2Cache(COPYWRITINGS_KEY, data.string());
                        } catch (Exception e) {
                            // unreadable body: the last texts stay
                        }
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                    }
                }));
    }

    /** The newest app release. */
    public static void getAvailableUpdateVersion(THDataCallback<VersionInfo> callback) {
        ServerServiceFactory.getNormalService().availableUpdateVersion().enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getNotificaitionsFromServer(THDataCallback<List<NotificaitionModel>> callback) {
        ServerServiceFactory.getNormalService().getNotifications().enqueue(new THRetrofitCallback<>(callback));
    }

    public static void clearNotification(THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getNormalService().clear("delete").enqueue(new THRetrofitCallback<>(callback));
    }

    /** Comments of an event; withLikes asks the likes too. The type is the caller's list kind. */
    public static void listComments(int type, String eventId, boolean withLikes, THDataCallback<List<CommentModel>> callback) {
        ServerServiceFactory.getNormalService().listComments(eventId, String.valueOf(withLikes))
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Posts a comment on an item of the type ("events", "moments"). */
    public static void postComment(String type, String id, String content, THDataCallback<CommentModel> callback) {
        ServerServiceFactory.getNormalService().postComment(type, id, content, null)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Unread count and hints of a baby; hitIds are the hints the user has seen. */
    public static void getUnreadCount(long babyId, String hitIds, THDataCallback<NotificationUnreadModel> callback) {
        ServerServiceFactory.getNormalService().getNotificationUnread(String.valueOf(babyId), hitIds, null)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getHintAndUnreadMsg(long babyId, DataCallback<NotificationUnreadModel> callback) {
        getUnreadCount(babyId, null, new THDataCallback<NotificationUnreadModel>() {
            @Override
            public void dataLoadSuccess(int code, NotificationUnreadModel data) {
                callback.dataLoadSuccess(data);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                callback.dataLoadFail(code, error);
            }
        });
    }

    private static String deviceId() {
        return Settings.Secure.getString(SolteFenApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Takes the server's marks of this device's synced photos into the user preferences. */
    public static void getPhotoSyncMarks() {
        ServerServiceFactory.getNormalService().getPhotoSyncMarks(deviceId())
                .enqueue(new THRetrofitCallback<>(new THDataCallback<PhotoSyncModel>() {
                    @Override
                    public void dataLoadSuccess(int code, PhotoSyncModel data) {
                        if (data != null && data.data != null) {
                            SharedPreferenceProvider sp = SharedPreferenceProvider.getInstance();
                            sp.putUserSPString("PHOTO_SYNC_MARKS", data.data);
                            sp.putUserSPLong("PHOTO_SYNC_VERSION", data.version);
                        }
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                    }
                }));
    }

    /** Sends the local marks of synced photos, with the next version. */
    public static void uploadPhotoSyncMarks() {
        SharedPreferenceProvider sp = SharedPreferenceProvider.getInstance();
        String marks = sp.getUserSPString("PHOTO_SYNC_MARKS", null);
        if (marks == null) {
            return;
        }
        long version = sp.getUserSPLong("PHOTO_SYNC_VERSION", 0) + 1;
        ServerServiceFactory.getNormalService().uploadPhotoSyncMarks(deviceId(), "false", marks, version)
                .enqueue(new THRetrofitCallback<>(new THDataCallback<ResponseBody>() {
                    @Override
                    public void dataLoadSuccess(int code, ResponseBody data) {
                        sp.putUserSPLong("PHOTO_SYNC_VERSION", version);
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                    }
                }));
    }

    /** Likes (like true) or unlikes an item: type "events" or "moments"; likeType is the kind of like, null for a plain one. */
    public static void likeOrUnlike(String type, String id, boolean like, String likeType, THDataCallback<LikesModel> callback) {
        NormalService service = ServerServiceFactory.getNormalService();
        (like ? service.postLike(type, id, null, likeType) : service.deleteLike("delete", type, id))
                .enqueue(new THRetrofitCallback<>(callback));
    }
}
