/*
 * Declares the Retrofit HTTP endpoints for babies: profile create, update and delete, address
 * checks, relationships and friend discovery, snapshots, and VIP purchase, refund and Google Play
 * verification. Methods returning Call are run by the caller with execute or enqueue, while those
 * returning an rx Observable send their request when subscribed. Form-encoded methods send @Field
 * values and multipart ones @Part values; Retrofit leaves out any field, query or part whose value
 * is null, which lets callers drop items by passing null.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyCount;
import com.seltanex.soltefen.models.BuddySearch;
import com.seltanex.soltefen.repository.server.model.BabyCanCreateModel;
import com.seltanex.soltefen.repository.server.model.BabyQAModel;
import com.seltanex.soltefen.repository.server.model.BabySpaceOverflowServerBean;
import com.seltanex.soltefen.repository.server.model.BabyVideoQuotaModel;
import com.seltanex.soltefen.repository.server.model.FriendRecommendServerBean;
import com.seltanex.soltefen.repository.server.model.OverseaVipStateBean;
import com.seltanex.soltefen.repository.server.model.PigVipStateBean;
import com.seltanex.soltefen.repository.server.model.VIPDiscountServerBean;
import com.seltanex.soltefen.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.soltefen.views.VideoSpace.models.ConsumeToServerList;
import com.seltanex.soltefen.views.VideoSpace.models.PayConfig;
import com.seltanex.soltefen.views.VideoSpace.models.VIPSelectBabyServerBean;
import com.seltanex.soltefen.views.baby.backup.model.Snapshot;
import com.seltanex.soltefen.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface BabyService {
    /**
     * The request itself is a POST; the caller's method value travels in the _method form field
     * alongside confirm.
     */
    @FormUrlEncoded
    @POST("babies/{id}")
    Call<ResponseBody> delete(@Path("id") String id, @Field("confirm") String confirm,
                              @Field("_method") String method);

    /**
     * Same POST plus _method form pattern as delete, with no confirm field.
     */
    @FormUrlEncoded
    @POST("babies/{id}/relationship")
    Call<ResponseBody> deleteBuddy(@Path("id") String id, @Field("_method") String method);

    /**
     * Overloads share this path; this one sends only name and birthday, the next adds first and
     * last names.
     */
    @GET("babies/addresses")
    Call<String[]> availableAddresses(@Query("name") String address, @Query("birthday") String birthday);

    @GET("babies/addresses")
    Call<String[]> availableAddresses(@Query("first_name") String first_name, @Query("last_name") String last_name, @Query("name") String address, @Query("birthday") String birthday);

    /**
     * baby_friend is always sent, since a primitive boolean cannot be null.
     */
    @GET("babies")
    Call<List<Baby>> getBabies(@Query("baby_friend") boolean baby_friend);

    /**
     * All text parts and the image go in one multipart request; a null image leaves the photo part
     * out.
     */
    @Multipart
    @POST("babies")
    Call<Baby> create(@Part("baby[utc_offset]") String utc, @Part("baby[gender]") String gender,
                      @Part("baby[name]") String name, @Part("baby[last_name]") String last_name,
                      @Part("baby[first_name]") String first_name,@Part("baby[address]") String address,
                      @Part("baby[relation]") String relation, @Part("baby[birthday]") String birthday,
                      @Part MultipartBody.Part image);

    @Multipart
    @PUT("babies/{id}")
    Call<Baby> updateAvatar(@Path("id") String id, @Part MultipartBody.Part image);

    /**
     * Several methods PUT to babies/{id}, each sending only its own baby[...] keys; this one uses
     * nested lnglat keys for the coordinates plus a location text.
     */
    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateLocation(@Path("id") String id, @Field("baby[lnglat[lng]]") String lng,
                        @Field("baby[lnglat[lat]]") String lat,@Field("baby[location]") String location);

    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateAddress(@Path("id") String id, @Field("baby[address]") String address);

   /**
    * avatar or bg may be null to leave that image part out of the edit.
    */
   @Multipart
    @PUT("babies/{id}")
    Call<Baby> update(@Path("id") String id, @Part("baby[first_name]") String first_name,
                        @Part("baby[last_name]") String last_name,
                        @Part("baby[name]") String name,
                        @Part("baby[gender]") String gender,
                        @Part("baby[birthday]") String birthday,
                        @Part MultipartBody.Part avatar,
                        @Part MultipartBody.Part bg);

    @Multipart
    @PUT("babies/{id}")
    Call<Baby> updateBackground(@Path("id") String id,
                                @Part MultipartBody.Part bg);

    /**
     * Integer rather than int, so either visibility can be left out by passing null.
     */
    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateTimelineVisibility(@Path("id") String id,
                                @Field("baby[timeline_visibility]") Integer timeline_visibility,
                                @Field("baby[friend_visibility]") Integer friend_visibility);

    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateAddressAndQuestion(@Path("id") String id, @Field("baby[address]") String address,
                        @Field("baby[allow_guest]") String allow_guest,
                        @Field("baby[access_question]") String access_question,
                        @Field("baby[question_answer]") String question_answer);

    /**
     * adopted is always sent, as a primitive; the other three fields are skipped when null.
     */
    @PUT("babies/{id}/turn_over")
    @FormUrlEncoded
    Call<MemberInvitationBean> updateAccountTurnOver(@Path("id") String babyId, @Field("phone_code") String phoneCode
            ,@Field("phone") String phone ,@Field("verify_code") String verifyCode, @Field("adopted") boolean adopted);

    /**
     * Same method name but a different path and result: the reply is parsed as a String-to-Boolean
     * map instead of a string array.
     */
    @GET("babies/custom_addresses")
    Call<Map<String, Boolean>> availableAddresses(@Query("custom") String name);

    @GET("babies/{id}")
    Call<Baby> get(@Path("id") long id);

    @GET("babies/{id}/question")
    Call<BabyQAModel> getAccessQuestionAndAnswer(@Path("id") String id);

    @GET("babies/{id}/stats")
    Call<BabyCount> getBabyCount(@Path("id") String id);

    @GET("babies/{id}/vip")
    Call<BabyVideoQuotaModel> getBabyVip(@Path("id") String id);

    /**
     * Observable form of getBabyVip on the same path; the request starts on subscription.
     */
    @GET("babies/{id}/vip")
    Observable<BabyVideoQuotaModel> rxGetBabyVip(@Path("id") String id);

    @GET("babies/{id}")
    Observable<Baby> rxGet(@Path("id") long id);
    //快照
    @GET("snapshot")
    Call<Snapshot> getSnapshot(@Query("baby_id") String baby_id);
    @FormUrlEncoded
    @POST("snapshot")
    Call<ResponseBody> postSnapshot(@Field("baby_id") String baby_id);
    //推荐朋友圈
    @GET("baby_friends/interested")
    Observable<FriendRecommendServerBean> getFriendCircleRecommends(@Query("page") int page);
    //家庭搜索
    @GET("discovery/family_search")
    Call<List<FindChildrenServerBean>> familySearch(@Query("id") String id);
    //通过宝宝标识搜索
    @GET("discovery/search")
    Call<List<BuddySearch>> listSearchByBabyIdentifier(@Query("identifier") String baby_id, @Query("v") int version);
    //校验是否可以创建宝宝
    @GET("babies/check")
    Observable<BabyCanCreateModel> queryBabyCanCreate();

    /**
     * The path id and days are numbers, sent as their decimal text.
     */
    @FormUrlEncoded
    @POST("babies/{id}/upload_hint")
    Observable<ResponseBody> upload_hint(@Path("id") long id, @Field("baby[relation]") String relation, @Field("baby[days]") int days);

    //相册溢出模块接口
    @GET("vips/overflow")
    Observable<BabySpaceOverflowServerBean> getBabySpaceOverFlow(@Query("baby_id") long babyId);
    //朋友圈推荐模块接口
    @GET("babies/{id}/baby_friends/interested")
    Observable<FriendRecommendServerBean> getBabyFriendRecommends(@Path("id") long babyId, @Query("page") int page);

    //获取所有可选的domain
    @GET("babies/domain")
    Call<List<String>> getAllSelectableDomain();

    //VIP视频购买相关
    @GET("vips/babies")
    Call<PigVipStateBean> getPigVIPState(@Query("baby_id") Long babyId);
    /**
     * Same URL as getPigVIPState; only the bean Retrofit parses the reply into differs, so the
     * caller picks the shape.
     */
    @GET("vips/babies")
    Call<OverseaVipStateBean> getOverseaVIPState(@Query("baby_id") Long babyId);
    /**
     * The is_new_vip argument is sent as used_for; a null probation or used_for leaves that query
     * out.
     */
    @GET("vips/{baby_id}/info")
    Call<VipDetailStateBean> getVIPPromotion(@Path("baby_id") Long babyId, @Query("probation") Boolean probation, @Query("used_for") String is_new_vip);
    /**
     * The baby id goes in the path and the other five values as form fields; the boolean and int
     * are always sent.
     */
    @FormUrlEncoded
    @POST("vips/{baby_id}/pay")
    Observable<PayConfig> getVIPPayConfig(@Path("baby_id") long babyId, @Field("pay_type") String pay_type,
                                 @Field("variant_id") String variant_id,
                               @Field("use_balance") boolean use_balance, @Field("quantity") int quantity);
    /**
     * The path id is a payment order id, not a baby id; a null reason is omitted.
     */
    @FormUrlEncoded
    @POST("payments/{id}/refund")
    Call<ResponseBody> refundVIP(@Path("id") Long orderId, @Field("payment[refund_reason]") String reason);
    @GET("vips/manage")
    Observable<VIPSelectBabyServerBean> getVIPSelectBabyInfo();
    /**
     * baby_ids is one string built by the caller, not a list, so its format is set by the caller.
     */
    @FormUrlEncoded
    @POST("vips/connect")
    Call<ResponseBody> setVIPSelectBaby(@Field("baby_ids") String baby_ids);
    @FormUrlEncoded
    @POST("vips/disconnect")
    Call<ResponseBody> setVIPUnSelectBaby(@Field("baby_ids") String baby_ids);
    /**
     * The verification list goes as the request body, serialized by the converter Retrofit was
     * built with, not as form fields.
     */
    @POST("vips/google_pay/verify")
    Call<ResponseBody> googlePayVerify(@Body ConsumeToServerList consumeToServerList);

    @GET("babies/{id}/time_capsules/accidents")
    Observable<TimeCapsuleAccidents> getTimeCapsuleAccidents(@Path("id") long babyId);
    @GET("vips/discount")
    Observable<VIPDiscountServerBean> getVipDiscount();

}
