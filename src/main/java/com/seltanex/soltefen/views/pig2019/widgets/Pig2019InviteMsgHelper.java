package com.seltanex.soltefen.views.pig2019.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Invites someone into a family by a shared link: makes the invitation on the server, then offers
 * its link (web server + "/invitations/" + connect id) to the system share sheet. Also loads the
 * invitations waiting for the user's answer.
 */
public class Pig2019InviteMsgHelper {
    private static final Pig2019InviteMsgHelper INSTANCE = new Pig2019InviteMsgHelper();

    public static Pig2019InviteMsgHelper getInstance() {
        return INSTANCE;
    }

    /** Posted when invitations or recommendations changed. */
    public static class Pig2019InviteAndRecommendUpdateEvent {
    }

    /** Fills GlobalData.bbRequest with the invitations waiting for the user, by the member each asks about, then runs done. */
    public void loadRequests(Runnable done) {
        FamilyServerFactory.getInvitations(new THDataCallback<InvitationForFamiHouse>() {
            @Override
            public void dataLoadSuccess(int code, InvitationForFamiHouse data) {
                GlobalData.bbRequest = new HashMap<>();
                if (data != null && data.family_invitations != null)
                    for (InvitationForFamiHouse.Invitation invitation : data.family_invitations)
                        for (InviteBabyPermissionBean baby : invitation.invitee_babies)
                            GlobalData.bbRequest.computeIfAbsent(String.valueOf(baby.id), k -> new ArrayList<>()).add(invitation);
                done.run();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    /**
     * Invites into the family of userId through source (e.g. "facebook", "other"); from is the
     * screen asking. The link invitation takes no per-baby permission, so permission is not sent.
     */
    public void inviteBySource(Context context, String userId, String source, boolean family,
                               InviteBabyPermissionBean permission, String from) {
        FamilyServerFactory.inviteBySource(userId, source, family, from, new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int code, MemberInvitationBean data) {
                EventBus.getDefault().post(new Pig2019InviteAndRecommendUpdateEvent());
                if (context == null || data == null || data.connect_id == null) {
                    return;
                }
                String link = StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false),
                        Global.getString(R.string.url_add), "invitations", data.connect_id);
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
                Intent chooser = Intent.createChooser(send, null);
                if (!(context instanceof Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(chooser);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                if (code == -1) THToast.show(Global.getString(R.string.prompt_add_fail));
            }
        });
    }
}
