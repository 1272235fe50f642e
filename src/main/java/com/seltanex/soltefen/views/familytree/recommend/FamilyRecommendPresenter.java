/*
 * Steps through the recommendation list held by the activity's enter bean, one item at a time by
 * index, and sends the user's answer to the server. loadData shows the item at index, or closes
 * the activity when none is left. A successful reply moves index forward, clears the chosen
 * permission and loads again. The two load methods turn server lists of relations or invitations
 * into RecommendModel lists for a caller; they do not touch the queue.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import android.text.TextUtils;

import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Walks the queue in the screen's EnterBean: shows one item at a time; confirm and ignore answer
 * it on the server, then the next one is shown; after the last the screen closes.
 */
public class FamilyRecommendPresenter {
    private final FamilyRecommendActivity activity;
    /**
     * Position in enterBean.data. It is advanced only by processToNext, which a successful reply
     * calls.
     */
    private int index = 0;

    public FamilyRecommendPresenter(FamilyRecommendActivity activity) {
        this.activity = activity;
    }

    public RecommendModel getCurrentRecommendModel() {
        List<RecommendModel> data = activity.enterBean.data;
        // Returns null once index passes the end or when there is no list, which loadData takes as
        // the signal to finish.
        return data != null && index < data.size() ? data.get(index) : null;
    }

    public void loadData() {
        RecommendModel model = getCurrentRecommendModel();
        if (model == null) {
            activity.finish();
        } else {
            activity.showWithData(model);
        }
    }

    public void reload() {
        loadData();
    }

    public void processToNext() {
        index++;
        // The permission picked for the previous item must not carry over to the next one.
        activity.mDefaultPermission = null;
        loadData();
    }

    public void loadRecommendData(DataCallback<List<RecommendModel>> callback) {
        FamilyServerFactory.getRecommends(new THDataCallback<UserRelationsServerModel>() {
            @Override
            public void dataLoadSuccess(int code, UserRelationsServerModel data) {
                // A null response or a null list yields an empty list, which is still reported as
                // success.
                List<RecommendModel> list = new ArrayList<>();
                if (data != null && data.family_relations != null) {
                    for (UserRelation r : data.family_relations) {
                        list.add(new RecommendModel(r));
                    }
                }
                callback.dataLoadSuccess(list);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                callback.dataLoadFail(error);
            }
        });
    }

    public void loadInviteData(DataCallback<List<RecommendModel>> callback) {
        FamilyServerFactory.getInvitations(new THDataCallback<InvitationForFamiHouse>() {
            @Override
            public void dataLoadSuccess(int code, InvitationForFamiHouse data) {
                List<RecommendModel> list = new ArrayList<>();
                if (data != null && data.family_invitations != null) {
                    for (InvitationForFamiHouse.Invitation i : data.family_invitations) {
                        list.add(new RecommendModel(i));
                    }
                }
                callback.dataLoadSuccess(list);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                callback.dataLoadFail(error);
            }
        });
    }

    public void confirm(boolean addToFamily) {
        reply(true, addToFamily);
    }

    public void ignore() {
        reply(false, false);
    }

    /**
     * An invitation is answered with the chosen album permission (and each shared baby's own
     * relation and permission); a recommended member is added to, or dropped from, the family.
     */
    private void reply(boolean accept, boolean addToFamily) {
        // Nothing is sent once the queue is done.
        RecommendModel model = getCurrentRecommendModel();
        if (model == null) {
            return;
        }
        activity.showDataLoadProgressDialog();
        THDataCallback<ResponseBody> done = new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                activity.hideProgressDialog();
                // Members are refreshed from the server only after an accept, with the
                // family_recommend tag.
                if (accept) {
                    MemberProvider.getInstance().refreshFromServer("family_recommend", null);
                }
                processToNext();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure the index stays put, so the same item remains on screen and can be
                // answered again.
                activity.hideProgressDialog();
            }
        };
        if (model.invitation != null) {
            InvitationForFamiHouse.Invitation inv = model.invitation;
            // Uses the permission chosen on screen, else can_upload for a family invitation and
            // can_view otherwise. An empty relation becomes relative.
            String permission = TextUtils.isEmpty(activity.mDefaultPermission) ? (inv.isFamily() ? "can_upload" : "can_view") : activity.mDefaultPermission;
            String relation = TextUtils.isEmpty(inv.relation) ? "relative" : inv.relation;
            ArrayList<RequestAcceptObj.Baby> babies = new ArrayList<>();
            if (inv.invitee_babies != null) {
                for (InviteBabyPermissionBean b : inv.invitee_babies) {
                    // Each shared baby keeps its own permission and relation, falling back to the
                    // invitation-wide value when either is empty.
                    babies.add(new RequestAcceptObj.Baby(String.valueOf(b.id),
                            TextUtils.isEmpty(b.permission) ? permission : b.permission,
                            TextUtils.isEmpty(b.relation) ? relation : b.relation));
                }
            }
            // With babies listed, relation and permission go per baby and the top-level ones are
            // null. With no babies, they go on the invitation itself.
            RequestAcceptObj body = new RequestAcceptObj(new RequestAcceptObj.Invitation(
                    babies.isEmpty() ? relation : null, babies.isEmpty() ? permission : null,
                    accept ? "accepted" : "rejected", babies));
            FamilyServerFactory.replyFollowRequestNew2(inv.id, body, done);
        } else {
            IMember m = model.member;
            // A recommended member is answered by the user's id and the member's id. Accepting
            // without adding to the family sends relative as the relation; otherwise the member's
            // own relation is sent.
            FamilyServerFactory.replyFamilyRecommend(UserProvider.getUserId() + "", m.getMId(),
                    accept ? "accepted" : "rejected", accept && !addToFamily ? "relative" : m.getMRelationship(), done);
        }
    }
}
