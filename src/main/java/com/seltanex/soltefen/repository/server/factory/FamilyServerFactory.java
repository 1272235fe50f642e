package com.seltanex.soltefen.repository.server.factory;

import android.text.TextUtils;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Family tree calls: the family list (which fills MemberProvider), members, relations,
 * permissions and invitations.
 */
public class FamilyServerFactory {
    /** Member id of the app's assistant in a family list. */
    private static final String ASSISTANT_ID = "1";

    /** Key of the invitation last opened from a link; the recommend screen clears it. */
    public static String gLatestInviteKey;

    /** Body of POST user/address_list: phone numbers from the address book. */
    public static class ContactToServerBean {
        public List<String> phones;
    }

    /** Answer of POST user/address_list: the users behind those numbers. */
    public static class ContactFromServerBean {
        public List<UserRelation> users;
    }

    /** Body of PUT family_relations/refresh that keeps a member's spare phone numbers. */
    public static class ReservedPhonesToServerBean {
        public String op = "reserved_phones";
        public String user_id;
        public List<String> phones;
    }

    /**
     * The family of userId. For the signed-in user's own family, the user, the members (the
     * assistant apart), the timeline and chat orders go to UserProvider and MemberProvider before
     * the callback runs.
     */
    public static void getFamilyListById(String userId, String fromUserId, boolean withInvitations,
                                         THDataCallback<UserRelationsServerModel> callback) {
        ServerServiceFactory.getFamilyTreeService().getFamilyListById(userId, fromUserId, withInvitations)
                .enqueue(new THRetrofitCallback<>(callback, data -> {
                    if (data != null && String.valueOf(UserProvider.getUserId()).equals(userId)) {
                        keepMyFamily(data);
                    }
                }));
    }

    private static void keepMyFamily(UserRelationsServerModel data) {
        MemberProvider provider = MemberProvider.getInstance();
        if (data.family_relations != null) {
            List<UserRelation> members = new ArrayList<>();
            for (UserRelation relation : data.family_relations) {
                if (ASSISTANT_ID.equals(relation.getMId())) {
                    // setAssistant needs the assistant's chat location.
                    if (relation.im_location != null) {
                        provider.setAssistant(relation);
                    }
                } else {
                    members.add(relation);
                }
            }
            provider.setMyDirectLineMemberCache(members);
        }
        if (data.user != null) {
            if (data.user.timeline_family_ids != null) {
                provider.saveServerTimelineSort(data.user.timeline_family_ids);
            }
            if (data.user.close_family_ids != null) {
                provider.saveServerChatSort(data.user.close_family_ids);
            }
        }
    }

    public static void getFamilyDetailById(String userId, THDataCallback<FamilyRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().getFamilyDetailById(userId)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Member userId as seen from withUserId (null: the signed-in user). */
    public static void getFamilyDetailById(String userId, String withUserId, THDataCallback<FamilyRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().getFamilyDetailById(userId, withUserId)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Creates a member (child, pet...) in the family of mainMemberId; relatedName is how it calls the main member. */
    public static void create(String mainMemberId, IMember member, String relatedName, THDataCallback<UserRelation> callback) {
        String avatar = member.getMAvatar();
        MultipartBody.Part avatarPart = null;
        if (!TextUtils.isEmpty(avatar) && new File(avatar).exists()) {
            File file = new File(avatar);
            avatarPart = MultipartBody.Part.createFormData("user[profile_picture]", file.getName(),
                    RequestBody.create(MediaType.get("image/*"), file));
        }
        String birthday = member.getMBirthday() == null ? null
                : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(member.getMBirthday()));
        ServerServiceFactory.getFamilyTreeService()
                .create(member.getMRelationship(), member.getMName(), member.getMName(), null, relatedName,
                        TimeZone.getDefault().getID(), member.getMGender(), member.getMPhone(), member.getMPhoneCode(),
                        avatarPart, birthday, null, mainMemberId)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Removes withUserId from the family of userId. */
    public static void delete(String userId, String withUserId, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getFamilyTreeService().delete(userId, withUserId, "delete")
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Sets how userId sees withUserId; a null relation keeps it. */
    public static void updateRelation(String userId, String withUserId, String relation, boolean family,
                                      THDataCallback<UserRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().updateRelation(userId, withUserId, "relation", relation, family)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Sets what targetId (user_id) may do with the album of mainId (with_user_id; null: the signed-in user). */
    public static void modifyRelationPermission(String mainId, String targetId, String permission,
                                                THDataCallback<UserRelation> callback) {
        ServerServiceFactory.getFamilyTreeService().modifyRelationPermission("permission", mainId, targetId, permission)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Invites by phone (contact) someone into the family of userId. */
    public static void invite(String userId, String contact, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService()
                .invite(null, contact, null, userId, "phone", null, true, null)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** An invitation without an invitee yet (its link is shared), made through source from the screen from. */
    public static void inviteBySource(String userId, String source, boolean family, String from,
                                      THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService()
                .invite(null, null, null, userId, source, family, null, from)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void invite(PostInvitationBean body, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService().invite(body).enqueue(new THRetrofitCallback<>(callback));
    }

    /** Asks the account userId to take over the member memberId made for it. */
    public static void inviteAccountClaim(String memberId, String userId, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService()
                .invite(null, null, null, memberId, "claim", true, userId, null)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Invites familyMemberId, a relative of memberId, into the signed-in user's family. */
    public static void inviteRelative2Family(String memberId, String familyMemberId, THDataCallback<MemberInvitationBean> callback) {
        ServerServiceFactory.getFamilyTreeService().invite(memberId, familyMemberId, null, true)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Opens the invitations of a link (connect id). */
    public static void preAccepted(String connectId, THDataCallback<InvitationForFamiHouse> callback) {
        ServerServiceFactory.getFamilyTreeService().preAccepted(connectId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void replyFollowRequestNew2(long invitationId, RequestAcceptObj request, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getFamilyTreeService().replyFollowRequestNew2(String.valueOf(invitationId), request)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** The invitations waiting for the user's answer (GET family_invitations). */
    public static void getInvitations(THDataCallback<InvitationForFamiHouse> callback) {
        ServerServiceFactory.getFamilyTreeService().getInvitations().enqueue(new THRetrofitCallback<>(callback));
    }

    /** Members suggested to add to the family (GET family_relations/recommends). */
    public static void getRecommends(THDataCallback<UserRelationsServerModel> callback) {
        ServerServiceFactory.getFamilyTreeService().getRecommends().enqueue(new THRetrofitCallback<>(callback));
    }

    /** Answers a recommendation: status "accepted" (under relation) or "rejected". */
    public static void replyFamilyRecommend(String userId, String withUserId, String status, String relation,
                                            THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getFamilyTreeService().replyFamilyRecommend("recommend", userId, withUserId, status, relation)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** Sets a member's avatar, or its background, to the given picture part. */
    public static void updateMemberPicture(String memberId, boolean background, MultipartBody.Part picture) {
        if (background) {
            ServerServiceFactory.getFamilyTreeService().updateBackground(memberId, "background", picture)
                    .enqueue(new THRetrofitCallback<>(null));
        } else {
            ServerServiceFactory.getFamilyTreeService().updateAvatar("avatar", memberId, picture)
                    .enqueue(new THRetrofitCallback<>(null));
        }
    }
}
