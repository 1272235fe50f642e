/*
 * Sends account requests through the user service and enqueues each one with a THRetrofitCallback.
 * Answers that carry a sign-in (AuthUserModel) go to keepAuth, which stores the token in
 * THNetworkHelper and the user in UserProvider; answers that carry only a User go to keepUser.
 * Profile pictures become multipart parts through filePart. Share calls adapt the caller's Object
 * callback through forward. The location update reads the newest last known fix from
 * LocationManager before it sends anything.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.MomentsShareServerBean;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.pig2019.chat.share.bean.ShareInfoBean;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Account calls: sign-in and sign-up keep the token and the user they answer; calls that answer
 * the user keep it in UserProvider.
 */
public class UserServerFactory {

    /** Keeps the token and the user of a successful sign-in. */
    private static void keepAuth(AuthUserModel data) {
        // The token and the user are checked separately, so an answer with only one of them
        // updates just that one, and a null answer changes nothing.
        if (data != null) {
            if (data.auth_token != null) {
                THNetworkHelper.setAuthToken(data.auth_token);
            }
            if (data.user != null) {
                UserProvider.setUser(data.user);
            }
        }
    }

    /** Keeps the user a call answers. */
    private static void keepUser(User data) {
        // A null answer is skipped because setUser(null) would remove the stored user from the
        // preferences and make hasUser false.
        if (data != null) {
            UserProvider.setUser(data);
        }
    }

    /** Sign-in by password or verify code; invitation goes as the sign-up reference. */
    public static void login(String login, String phoneCode, String password, String invitation, String verifyCode,
                             String deviceToken, THDataCallback<AuthUserModel> callback) {
        // keepAuth is handed to THRetrofitCallback next to the caller's callback, so the token and
        // user that the sign-in answers are stored through it.
        ServerServiceFactory.getUserService()
                .signIn(login, phoneCode, password, invitation, verifyCode, deviceToken, null)
                .enqueue(new THRetrofitCallback<>(callback, UserServerFactory::keepAuth));
    }

    public static void registerWithEmail(String email, String password, String invitation, String deviceToken,
                                         THDataCallback<AuthUserModel> callback) {
        // Sign-up answers the same AuthUserModel as sign-in, so it is also kept through keepAuth;
        // "android" is sent as a fixed value.
        ServerServiceFactory.getUserService()
                .register(email, password, null, null, invitation, "android", deviceToken, null, null, null, null)
                .enqueue(new THRetrofitCallback<>(callback, UserServerFactory::keepAuth));
    }

    /** Asks whether the login (email, or phone with its code) is still free. */
    public static void checkLogin(String login, String phoneCode, THDataCallback<EmailCheckModel> callback) {
        ServerServiceFactory.getUserService().checkLogin(login, phoneCode)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Refreshes the signed-in user (PUT user/auth); does nothing while signed out. */
    public static void authAsync(THDataCallback<AuthUserModel> callback) {
        // hasUser needs both a stored user and a non-empty token. If either is missing, the method
        // returns and the callback is never called.
        if (!UserProvider.hasUser()) {
            return;
        }
        // The answer goes through keepAuth, so a new token or user replaces the stored one.
        ServerServiceFactory.getUserService().auth(null)
                .enqueue(new THRetrofitCallback<>(callback, UserServerFactory::keepAuth));
    }

    public static void bindPassword(String email, String password, THDataCallback<User> callback) {
        // The user that the server answers replaces the stored one through keepUser.
        ServerServiceFactory.getUserService().bindPassword(email, password)
                .enqueue(new THRetrofitCallback<>(callback, UserServerFactory::keepUser));
    }

    public static void deleteAccount(String password, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getUserService().deleteAccount(password, "delete")
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getMomentsShares(String id, THDataCallback<MomentsShareServerBean> callback) {
        ServerServiceFactory.getUserService().getMomentsShares(id)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void setMarkedState(boolean marked) {
        // The flag is sent as "true" or "false", and the null callback means the result is not
        // reported.
        ServerServiceFactory.getUserService().setMarkedState(String.valueOf(marked))
                .enqueue(new THRetrofitCallback<>(null));
    }

    /** Shares moments or an event with family members. */
    public static void share2Family(List<Long> userIds, String message, String type, List<String> ids,
                                    THDataCallback<Object> callback) {
        // The lists are sent as arrays. forward lets the caller's Object callback receive whatever
        // answer type the service declares, and it accepts a null callback.
        ServerServiceFactory.getUserService()
                .share2Family(userIds.toArray(new Long[0]), message, type, ids.toArray(new String[0]))
                .enqueue(new THRetrofitCallback<>(forward(callback)));
    }

    /** Shares a place of the album map with family members. */
    public static void shareAlbumMap2Family(List<Long> userIds, String message, String title, Double lat, Double lng,
                                            String coordinateType, List<String> momentIds, THDataCallback<Object> callback) {
        // The item type is fixed to "moments", so only moment ids can be attached to a shared map
        // place.
        ServerServiceFactory.getUserService()
                .shareAlbumMap2Family(userIds.toArray(new Long[0]), message, title, lat, lng, coordinateType,
                        "moments", momentIds.toArray(new String[0]))
                .enqueue(new THRetrofitCallback<>(forward(callback)));
    }

    /** Creates a share of a map place, answering its link. */
    public static void getShareAlbumMapInfoBean(String title, Double lat, Double lng, String coordinateType,
                                                List<String> momentIds, THDataCallback<ShareInfoBean> callback) {
        ServerServiceFactory.getUserService()
                .getShareAlbumMapInfoBean("moments", momentIds.toArray(new String[0]), title, lat, lng, coordinateType)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateAvatar(String path, THDataCallback<User> callback) {
        // filePart sends the picture under user[profile_picture]; the user that is answered
        // replaces the stored one.
        ServerServiceFactory.getUserService().updateAvatar(filePart("user[profile_picture]", path))
                .enqueue(new THRetrofitCallback<>(callback, UserServerFactory::keepUser));
    }

    /** Null values are left out; a null avatar path keeps the avatar. */
    public static void updateUserInfo(String name, String nickname, String birthday, String gender, String location,
                                      String avatarPath, THDataCallback<User> callback) {
        // Only a non-null avatarPath becomes a file part, so a text-only edit sends no picture.
        ServerServiceFactory.getUserService()
                .updateUserInfo(name, nickname, birthday, gender, location,
                        avatarPath == null ? null : filePart("user[profile_picture]", avatarPath))
                .enqueue(new THRetrofitCallback<>(callback, UserServerFactory::keepUser));
    }

    /** Sends the device's last known position; without one (or without the permission) nothing is sent. */
    public static void updateUserLocationInfo() {
        Location location = null;
        try {
            LocationManager lm = (LocationManager) SolteFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            // Every enabled provider is asked, and the fix with the latest getTime wins: a network
            // fix at time 2000 beats a GPS fix at time 1500.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            }
        } catch (SecurityException e) {
            // Reading a last known location without the permission throws SecurityException, and
            // the method then returns without a request.
            return;
        }
        if (location == null) {
            return;
        }
        // Longitude goes before latitude, both as strings. There is no caller callback, but the
        // answered user is still kept through keepUser.
        ServerServiceFactory.getUserService()
                .updateUserLocationInfo(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),
                        null, null, null, null)
                .enqueue(new THRetrofitCallback<>(null, UserServerFactory::keepUser));
    }

    private static MultipartBody.Part filePart(String name, String path) {
        File file = new File(path);
        // The part takes the file's own name and sends its bytes as application/octet-stream,
        // whatever the picture's real type.
        return MultipartBody.Part.createFormData(name, file.getName(),
                RequestBody.create(MediaType.get("application/octet-stream"), file));
    }

    private static <T> THDataCallback<T> forward(THDataCallback<Object> callback) {
        // Wraps an Object callback as a callback of any answer type T and passes code, data and
        // errors through; a null callback drops both results.
        return new THDataCallback<T>() {
            @Override
            public void dataLoadSuccess(int code, T data) {
                if (callback != null) {
                    callback.dataLoadSuccess(code, data);
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                if (callback != null) {
                    callback.dataLoadFail(code, error);
                }
            }
        };
    }
}
