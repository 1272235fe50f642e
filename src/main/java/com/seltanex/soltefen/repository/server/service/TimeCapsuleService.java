/*
 * Declares the time capsule endpoints as a Retrofit interface: listing and previewing a baby's
 * capsules, fetching one by string id, deleting or transferring in batches, and creating or
 * patching capsules. create exists as a form-encoded variant with bracketed time_capsule[...]
 * fields and as a variant that serializes a TimeCapsuleCreateBean as the body; update has two
 * form-encoded variants and one body variant. Java overload resolution on the argument types picks
 * which request is built. Every method returns a Call, so nothing is sent until the caller
 * executes or enqueues it.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.models.TimeCapsuleCreateBean;
import com.seltanex.soltefen.repository.server.model.TimecapsulesContainer;
import com.seltanex.soltefen.views.letter.mailbox.model.LettersForServer;
import com.seltanex.soltefen.views.timecaps.bean.TimecapTypeForServer;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TimeCapsuleService {
    @GET("babies/{id}/time_capsules/all")
    Call<LettersForServer> getLetters(@Path("id") long id,
                                      @Query("type") String type);

    /**
     * since is a long and always sent; a null mail type is dropped from the query.
     */
    @GET("babies/{babyId}/time_capsules/updates")
    Call<TimecapsulesContainer> getTimecapsuleList(@Path("babyId") long babyId, @Query("since") long since, @Query("mail_type")String type);

    @GET("babies/{babyId}/time_capsules/preview")
    Call<TimecapTypeForServer> getTypeList(@Path("babyId") long babyId);


    @GET("time_capsules/{timecapsule_id}")
    Call<TimeCapsule> getTimecapsuleById(@Path("timecapsule_id") String timecapsuleId);

    /**
     * The request goes out as POST, and the verb-like value the caller passes travels in the
     * _method form field.
     */
    @FormUrlEncoded
    @POST("time_capsules/{timecapsule_id}")
    Call<ResponseBody> deleteTimecapsuleById(@Path("timecapsule_id") String timecapsuleId, @Field("_method") String delete);

    /**
     * All ids go in one form field as a single string, so the caller must join them before the
     * call.
     */
    @FormUrlEncoded
    @POST("babies/{babyId}/time_capsules/batches")
    Call<ResponseBody> batchDelete(@Path("babyId") long babyId
            , @Field("_method") String _method
            , @Field("time_capsule[time_capsule_ids]") String time_capsule_ids);

    @FormUrlEncoded
    @POST("babies/{babyId}/time_capsules/transfer")
    Call<ResponseBody> batchTransfer(@Path("babyId") long babyId
            , @Field("time_capsule[time_capsule_ids]") String time_capsule_ids
            , @Field("time_capsule[mail_type]") String mail_type);

    /**
     * Builds the same request as deleteTimecapsuleById: same path, verb and field, so choosing
     * between them does not change what is sent.
     */
    @FormUrlEncoded
    @POST("time_capsules/{timecapsule_id}")
    Call<ResponseBody> directDeleteTimecapsuleById(@Path("timecapsule_id") String timecapsuleId, @Field("_method") String delete);

    /**
     * Retrofit omits null form fields, so only the non-null values among these eight reach the
     * server, and the reply is parsed as a TimeCapsule.
     */
    @FormUrlEncoded
    @PATCH("time_capsules/{timecapsule_id}")
    Call<TimeCapsule> update(@Path("timecapsule_id") String timecapsuleId
            , @Field("time_capsule[caption]") String timecapsuleCaption
            , @Field("time_capsule[location]") String timecapsuleLocation
            , @Field("time_capsule[with_whom]") String timecapsuleWithWhom
            , @Field("time_capsule[reveal_on]") String timecapsuleRevealOn
            , @Field("time_capsule[privacy]") String timecapsulePrivacy
            , @Field("time_capsule[reveal_case]") String timecapsuleRelationType
            , @Field("time_capsule[mail_to]") String timecapsuleMailTo
            , @Field("time_capsule[content]") String timecapsuleContent
    );

    /**
     * weather_code is a primitive int and always sent, while the Integer, Boolean and String
     * fields are dropped when null; each element of receiverList becomes its own field with the
     * same name, converted to a string. The reply is returned unparsed.
     */
    @FormUrlEncoded
    @PATCH("time_capsules/{timecapsule_id}")
    Call<ResponseBody> update(@Path("timecapsule_id") String timecapsuleId
            , @Field("time_capsule[reveal_case]") String timecapsuleRelationType
            , @Field("time_capsule[reveal_age]") String timecapsuleRevealAge
            , @Field("time_capsule[reveal_on]") String timecapsuleRevealOn
            , @Field("time_capsule[reveal_offline_days]") Integer timecapsuleRevealDays
            , @Field("time_capsule[location]") String timecapsuleLocation
            , @Field("time_capsule[lat]") String timecapsuleLatitude
            , @Field("time_capsule[lng]") String timecapsuleLongtitude
            , @Field("time_capsule[weather_text]") String timecapsuleWeatherString
            , @Field("time_capsule[weather_code]") int timecapsuleWeatherCode
            , @Field("time_capsule[content]") String timecapsuleContent
            , @Field("time_capsule[mail_type]") String timecapsuleMailType
            , @Field("time_capsule[mail_to]") String timecapsuleMailto
            , @Field("time_capsule[sms_to]") String timecapsuleSmsTo
            , @Field("time_capsule[privacy]") String timecapsulePrivacy
            , @Field("time_capsule[client_id]") String timecapsuleClientId
            , @Field("time_capsule[insurance]") Boolean insurance
            , @Field("time_capsule[receiver_list]") List<TimeCapsule.Receiver> receiverList
    );

    /**
     * Sends the bean as a serialized body instead of form fields; overload resolution picks this
     * form whenever a TimeCapsuleCreateBean is passed.
     */
    @PATCH("time_capsules/{timecapsule_id}")
    Call<ResponseBody> update(@Path("timecapsule_id") String id,
                                @Body TimeCapsuleCreateBean tc);


    /**
     * Carries the same fields as the long update above, with the baby id in the path instead of a
     * capsule id, and parses the reply as the new TimeCapsule.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/time_capsules")
    Call<TimeCapsule> create(@Path("baby_id") long babyId
            , @Field("time_capsule[reveal_case]") String timecapsuleRelationType
            , @Field("time_capsule[reveal_age]") String timecapsuleRevealAge
            , @Field("time_capsule[reveal_on]") String timecapsuleRevealOn
            , @Field("time_capsule[reveal_offline_days]") Integer timecapsuleRevealDays
            , @Field("time_capsule[location]") String timecapsuleLocation
            , @Field("time_capsule[lat]") String timecapsuleLatitude
            , @Field("time_capsule[lng]") String timecapsuleLongtitude
            , @Field("time_capsule[weather_text]") String timecapsuleWeatherString
            , @Field("time_capsule[weather_code]") int timecapsuleWeatherCode
            , @Field("time_capsule[content]") String timecapsuleContent
            , @Field("time_capsule[mail_type]") String timecapsuleMailType
            , @Field("time_capsule[mail_to]") String timecapsuleMailto
            , @Field("time_capsule[sms_to]") String timecapsuleSmsTo
            , @Field("time_capsule[privacy]") String timecapsulePrivacy
            , @Field("time_capsule[client_id]") String timecapsuleClientId
            , @Field("time_capsule[insurance]") Boolean insurance
            , @Field("time_capsule[receiver_list]") List<TimeCapsule.Receiver> receiverList
    );

    @POST("babies/{baby_id}/time_capsules")
    Call<TimeCapsule> create(@Path("baby_id") long babyId,
                             @Body TimeCapsuleCreateBean tc);

    /**
     * Both ids fill path segments, the baby id as a long and the capsule id as a string, and the
     * reply is left as a raw body.
     */
    @POST("babies/{baby_id}/time_capsules/{tc_id}/insurance_shared")
    Call<ResponseBody> tcInsuranceShared(@Path("baby_id") long babyId, @Path("tc_id") String tcId, @Body String tcBody);

}
