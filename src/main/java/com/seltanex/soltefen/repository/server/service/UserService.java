/*
 * Declares the HTTP endpoints for accounts, sign-in, feedback, sharing and location as a Retrofit
 * interface, so the client is generated at runtime from these annotations and nothing here runs on
 * its own. Each Call-returning method only builds a request, which is sent when the caller
 * executes or enqueues it. feedback and getShareIconConfig instead return RxJava 1 Observables, so
 * the Retrofit instance needs a matching call adapter. Several methods share one resource and
 * differ only in the fields they send: PUT or PATCH on user, POST on shares, and PUT on user/auth.
 * Relative paths resolve against the configured base URL.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.repository.server.model.AuthSNSPlatformModel;
import com.seltanex.soltefen.repository.server.model.AuthTokenModel;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.AutoHelpBean;
import com.seltanex.soltefen.repository.server.model.ChatMemberSortBean;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.EmailVerifyResult;
import com.seltanex.soltefen.repository.server.model.FeedbackCategories;
import com.seltanex.soltefen.repository.server.model.FeedbackItemList;
import com.seltanex.soltefen.repository.server.model.MapBindTipBean;
import com.seltanex.soltefen.repository.server.model.MomentsShareServerBean;
import com.seltanex.soltefen.repository.server.model.PasswordVerifyResult;
import com.seltanex.soltefen.repository.server.model.SearchUserResult;
import com.seltanex.soltefen.repository.server.model.ServerUrls;
import com.seltanex.soltefen.repository.server.model.ShareIconListModel;
import com.seltanex.soltefen.repository.server.model.TimelineMemberSortBean;
import com.seltanex.soltefen.repository.server.model.UserBabysModel;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionBean;
import com.seltanex.soltefen.views.im.market.bean.StrangerInfoBean;
import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkinsServerModel;
import com.seltanex.soltefen.views.pig2019.chat.share.bean.ShareInfoBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {

    /**
     * Same user/auth endpoint as authWithoutToken, but here only the device token is sent, as a
     * form field. A null deviceToken therefore leaves a PUT whose form body is empty.
     */
    @FormUrlEncoded
    @PUT("user/auth")
    Call<AuthUserModel> auth(@Field("device_token") String deviceToken);

    /**
     * @param param 请求数据  {"user": {"phone": "..."}}
     */
    @PUT("user/auth")
    Call<AuthUserModel> authWithoutToken(@Body String param);


    /**
     * 绑定手机号，有密码绑定无密码
     */
    @Multipart
    @PATCH("user")
    Call<User> bindLogin(@Part("user[phone]") String phone,
                         @Part("user[phone_code]") String phonecode,
                         @Part("user[email]") String email,
                         @Part("user[password]") String password,
                         @Part("verify_code") String verifyCode);

    /**
     * 绑定密码，手机号注册账号绑定密码
     */
    @FormUrlEncoded
    @POST("user")
    Call<User> bindPassword(@Field("user[email]") String email,
                            @Field("user[password]") String password);


    /**
     * 修改密码
     */
    @FormUrlEncoded
    @PUT("users")
    Call<AuthTokenModel> changePassword(@Field("current_password") String current_password,
                                        @Field("password") String password);

    /**
     * 验证是否存在手机号或者邮箱是否被注册
     *
     * @param login     phone或者邮箱
     * @param phoneCode 手机号时必传
     */
    @GET("users/login_available")
    Call<EmailCheckModel> checkLogin(@Query("login") String login, @Query("phone_code") String phoneCode);

    /**
     * 获取授权码
     */
    @FormUrlEncoded
    @POST("authentications/connect")
    public Call<AuthSNSPlatformModel> connectSNSAccountAuth(@Field("provider") String provider,
                                                            @Field("expires_at") String expires_at,
                                                            @Field("access_token") String accessToken);

    /**
     * 删除账号
     */
    @FormUrlEncoded
    @POST("user")
    Call<ResponseBody> deleteAccount(@Field("user[password]") String password,
                                     @Field("_method") String delete);

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("users/sign_out")
    Call<ResponseBody> deleteSubscribe(@Field("auth_token") String auth_token,
                                       @Field("_method") String delete);

    /**
     * 意见反馈
     *
     * @param category 反馈类型
     */
    @Multipart
    @POST("feedbacks")
    Observable<ResponseBody> feedback(@Part("feedback[device_id]") String deviceId,
                                      @Part("feedback[content]") String content,
                                      @Part("feedback[reply_to]") String replyTo,
                                      @Part("feedback[category]") String category,
                                      @Part MultipartBody.Part[] files);


    /**
     * 找回密码
     */
    @FormUrlEncoded
    @POST("users/password")
    Call<ResponseBody> findPassword(@Field("email") String email);

    /**
     * 自助帮助
     */
    @GET("feedbacks/helpers")
    Call<AutoHelpBean> getAutoHelp();

    /**
     * The initiative=true query is fixed in the relative URL, so this reaches the same
     * feedbacks/helpers endpoint as getAutoHelp with that flag always set. Retrofit accepts a
     * static query string here but not {placeholders} inside it.
     */
    @GET("feedbacks/helpers?initiative=true")
    Call<AutoHelpBean> getAutoHelpViaFeedback();

    /**
     * 验证邮箱
     */
    @GET("verify_email/status")
    Call<EmailVerifyResult> getEmailActiveStatus();

    /**
     * 获取表情配置
     */
    @GET("emojis")
    Call<ExpressionBean> getExpressionBean(@Query("version") String version);

    /**
     * 获取反馈列表
     */
    @GET("feedbacks")
    Call<FeedbackItemList> getFeedback(@Query("page") int page);

    /**
     * 获取反馈分类
     */
    @GET("feedbacks/categories")
    Call<FeedbackCategories> getFeedbackCategories();

    /**
     * 获取首页提示
     * <p>
     * 绑定登陆提示
     * <p>
     * 绑定定时器提示
     */
    @GET("user_devices/map_tips")
    Call<MapBindTipBean> getHomeMapTipShowViewModel();

    /**
     * 同步用户信息以及拿到im账号
     */
    @GET("user/im_account")
    Call<User> getIMAccount();

    /**
     * 获取皮肤配置
     */
    @GET("maps/themes")
    Call<MapSkinsServerModel> getMapSkins();

    /**
     * 获取moments
     */
    @GET("shares/{id}")
    Call<MomentsShareServerBean> getMomentsShares(@Path("id") String id);

    /**
     * 分享
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ShareInfoBean> getShareAlbumMapInfoBean(@Field("share[sharable_type]") String sharable_type,
                                                 @Field("share[sharable_ids][]") String[] sharable_ids,
                                                 @Field("share[location][name]") String location_name,
                                                 @Field("share[location][lat]") Double lat,
                                                 @Field("share[location][lng]") Double lng,
                                                 @Field("share[location][coordinate_type]") String coordinate_type);

    /**
     * 获取分享图标列表
     */
    @GET("shares/icon")
    Observable<ShareIconListModel> getShareIconConfig();

    /**
     * 批量获取陌生人用户信息
     */
    @GET("users/strangerInfo")
    Call<List<StrangerInfoBean>> getStrangerInfoList(@Query("strangerImAccount") String str);

    /**
     * 获取用户关联的baby列表
     */
    @GET("users/{userId}/babies")
    Call<List<UserBabysModel>> getUserBabys(@Path("userId") String id, @Query("baby_friend") boolean isAllBaby);

    /**
     * 获取我的基本信息
     *
     * @return GET: user
     */
    @GET("user")
    Call<User> getUserInfo();

    /**
     * 获取用户基础信息
     *
     * @return GET: users/{userId}
     */
    @GET("users/{userId}")
    Call<User> getUserInfo(@Path("userId") String id);

    /**
     * 处理定位请求
     */
    @FormUrlEncoded
    @PUT("/users/{id}/location_pms")
    Call<ResponseBody> handleRequest(@Path("id") String id, @Field("op") String op);

    /**
     * 获取服务器地址配置
     */
    @GET("hello")
    Call<ServerUrls> hello();

    /**
     * The boxed skip_register is sent as the text "true" or "false", or left out when null. Like
     * signIn and auth, this returns an AuthUserModel. connectSNSAccountAuth posts the same
     * provider, expires_at and access_token fields to authentications/connect instead.
     */
    @FormUrlEncoded
    @POST("authentications/sign_in")
    public Call<AuthUserModel> loginWithSNSAccountAuth(@Field("provider") String provider,
                                                       @Field("expires_at") String expires_at,
                                                       @Field("device_token") String device_token,
                                                       @Field("access_token") String access_token,
                                                       @Field("sign_up_ref") String sign_up_ref,
                                                       @Field("sign_up_from") String sign_up_from,
                                                       @Field("skip_register") Boolean skip_register);

    /**
     * 通知服务器有图片上传
     *
     * @return PUT user/new_moments
     */
    @FormUrlEncoded
    @PUT("user/new_moments")
    Call<ResponseBody> notifyServerHasNewPhotos(@Field("type") String from,
                                                @Field("from_user_id") String from_user_id,
                                                @Field("count") int moments_num);

    /**
     * 注册完成通知服务器
     *
     * @return PUT user/register_done
     */
    @PUT("user/register_done")
    Call<ResponseBody> notifyServerRegisterDone();

    /**
     * 上传推送token
     */
    @FormUrlEncoded
    @PUT("session")
    Call<ResponseBody> putPushToken(@Field("device_token") String device_token);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("users")
    Call<AuthUserModel> register(@Field("user[email]") String email,
                                 @Field("user[password]") String password,
                                 @Field("user[phone]") String phone,
                                 @Field("user[phone_code]") String phonecode,
                                 @Field("user[sign_up_ref]") String signUpRef,
                                 @Field("user[sign_up_from]") String signUpFrom,
                                 @Field("device_token") String deviceToken,
                                 @Field("verify_code") String verifyCode,
                                 @Field("from") String from,
                                 @Field("auth_registration_token") String authRegistrationToken,
                                 @Field("connect_id") String connectID);


    /**
     * POSTs a form whose _method field carries the verb to emulate, the same pattern deleteAccount
     * and deleteSubscribe use. The id is percent-encoded into the path and must not be null.
     */
    @FormUrlEncoded
    @POST("authentications/{id}")
    public Call<ResponseBody> removeSNSAccountAuth(@Path("id") String id,
                                                   @Field("_method") String delete);

    /**
     * 举报
     */
    @POST("users/{userId}/report")
    Call<ResponseBody> reportUserById(@Path("userId") String id,
                                      @Query("reason") Integer reason,
                                      @Body String content);


    /**
     * Multipart PUT on users/password, the same path findPassword POSTs an email to. Here the
     * phone, phoneCode and verifyCode parts travel with the new password, and any null part is
     * skipped rather than sent empty.
     */
    @Multipart
    @PUT("users/password")
    Call<AuthUserModel> resetPassword(@Part("user[phone]") String phone,
                                      @Part("user[phone_code]") String phoneCode,
                                      @Part("user[password]") String password,
                                      @Part("verify_code") String verifyCode,
                                      @Part("with_phone") String with_phone);


    /**
     * page is a primitive int, so it is always sent, for example q=abc&page=1. Only a null
     * queryString drops the q parameter.
     */
    @GET("users/search")
    Call<SearchUserResult> searchUsers(@Query("q") String queryString, @Query("page") int page);

    /**
     * 验证邮箱
     */
    @FormUrlEncoded
    @POST("verify_email")
    Call<ResponseBody> sendEmail(@Field("email") String email,
                                 @Field("password") String password);

    /**
     * 获取验证码
     *
     * @param from      1
     * @param phone     手机号
     */
    @FormUrlEncoded
    @POST("verify_codes")
    Call<ResponseBody> sendVerifyCodes(@Field("reset") String from,
                                       @Field("phone") String phone,
                                       @Field("phone_code") String phoneCode);

    /**
     * 设置升级评价弹窗可以显示
     */
    @PUT("user")
    @FormUrlEncoded
    Call<ResponseBody> setEvaluatedDialogRead(@Field("evaluated_dialog") boolean evaluated_dialog);

    /**
     * 评价有礼官方提供的标记接口
     */
    @POST("user/marked")
    Call<ResponseBody> setMarkedState(@Query("result") String stars);

    /**
     * Sends string coordinates as form fields under lnglat[lng] and lnglat[lat].
     * updateUserLocationInfo instead sends them as multipart parts nested under user[...], and
     * shareLocation posts a similar lnglat pair to another endpoint.
     */
    @FormUrlEncoded
    @POST("users/set_location")
    Call<ResponseBody> setUserLocation(@Field("id") String id,
                                       @Field("location") String location,
                                       @Field("lnglat[lng]") String lng,
                                       @Field("lnglat[lat]") String lat);

    /**
     * 分享
     *
     * @param to_user_ids   分享给谁，发送给的人的userid
     * @param message       留言
     * @param sharable_type 逗号分割
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ResponseBody> share2Family(@Field("share[to_user_ids][]") Long[] to_user_ids,
                                    @Field("share[message]") String message,
                                    @Field("share[sharable_type]") String sharable_type,
                                    @Field("share[sharable_ids][]") String[] sharable_ids);

    /**
     * 分享地图
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ResponseBody> shareAlbumMap2Family(@Field("share[to_user_ids][]") Long[] to_user_ids,
                                            @Field("share[message]") String message,
                                            @Field("share[location][name]") String location_name,
                                            @Field("share[location][lat]") Double lat,
                                            @Field("share[location][lng]") Double lng,
                                            @Field("share[location][coordinate_type]") String coordinate_type,
                                            @Field("share[sharable_type]") String sharable_type,
                                            @Field("share[sharable_ids][]") String[] sharable_ids);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, as it does for
     * handleRequest, so any path segments in the base URL are dropped for these calls. The user_id
     * field is filled from the parameter named ids.
     */
    @FormUrlEncoded
    @POST("/maps/share_location")
    Call<ResponseBody> shareLocation(@Field("user_id") String ids,
                                     @Field("map") String map,
                                     @Field("re_geocode") String reGeocode,
                                     @Field("activity_status") String activityStatus,
                                     @Field("lnglat[lat]") String lat,
                                     @Field("lnglat[lng]") String lng);

    /**
     * user[login] is filled from userPhone. Each null argument is omitted, so one call can send a
     * password, a verify_code, both, or neither.
     */
    @FormUrlEncoded
    @POST("users/sign_in")
    Call<AuthUserModel> signIn(@Field("user[login]") String userPhone,
                               @Field("user[phone_code]") String phoneCode,
                               @Field("user[password]") String password,
                               @Field("user[sign_up_ref]") String signUpRef,
                               @Field("verify_code") String verifyCode,
                               @Field("device_token") String deviceToken,
                               @Field("auth_registration_token") String authRegistrationToken);

    /**
     * No body parameter is declared, so Retrofit sends this PUT with an empty request body, as it
     * does for notifyServerRegisterDone.
     */
    @PUT("notifications/{id}")
    Call<ResponseBody> statistics(@Path("id") String id);

    /**
     * 解绑
     */
    @FormUrlEncoded
    @PUT("user/unbind")
    Call<ResponseBody> unbindPhone(@Field("provider") String provider);

    /**
     * 修改头像
     */
    @Multipart
    @PATCH("user")
    Call<User> updateAvatar(@Part MultipartBody.Part file);

    /**
     * 修改群成员排序
     */
    @PUT("user")
    Call<User> updateChatMemberSort(@Body ChatMemberSortBean chatMemberSort);

    /**
     * 修改时间轴排序
     */
    @PUT("user")
    Call<User> updateTimelineMemberSort(@Body TimelineMemberSortBean timelineMemberSort);

    /**
     * user[name] and user[nickname] are separate parts, filled from name and nickname.
     * Retrofit skips a null file part, so passing null updates only the text fields.
     */
    @Multipart
    @PATCH("user")
    Call<User> updateUserInfo(@Part("user[name]") String name,
                              @Part("user[nickname]") String nickname,
                              @Part("user[birthday]") String birthday,
                              @Part("user[gender]") String gender,
                              @Part("user[location]") String location,
                              @Part MultipartBody.Part file);

    /**
     * Multipart PATCH on user. Nested names such as user[lnglat[lng]] are sent literally as part
     * names, and null parts are skipped, so a caller can send only the address fields it has.
     */
    @Multipart
    @PATCH("user")
    Call<User> updateUserLocationInfo(@Part("user[lnglat[lng]]") String lng,
                                      @Part("user[lnglat[lat]]") String lat,
                                      @Part("user[region]") String region,
                                      @Part("user[city]") String city,
                                      @Part("user[district]") String district,
                                      @Part("user[address]") String address);
    /**
     * 检测密码
     */
    @FormUrlEncoded
    @POST("verify_email/password")
    Call<PasswordVerifyResult> verifyPassword(@Field("current_password") String password);

    /**
     * 核实验证码
     */
    @FormUrlEncoded
    @POST("verify_codes/verify")
    Call<ResponseBody> verifySMSCode(@Field("phone") String phone,
                                     @Field("phone_code") String phonecode,
                                     @Field("verify_code") String code);
}
