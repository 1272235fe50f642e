package com.seltanex.soltefen.views.im.helper;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.List;

/**
 * Family requests not read yet (an invitation is read once its "REQ_memberId_invitationId" flag
 * is set), and how many of them the user has already seen on the timeline, so the home badge
 * counts only newer ones.
 */
public class ConversationCache {
    private static int knownMsgCount;

    public static void refreshKnowMstCount() {
        knownMsgCount = getUnreadCount();
    }

    public static int getNewMsgCount() {
        return Math.max(0, getUnreadCount() - knownMsgCount);
    }

    private static int getUnreadCount() {
        int count = 0;
        if (GlobalData.bbRequest == null)
            return 0;
        for (String memberId : GlobalData.bbRequest.keySet()) {
            List<InvitationForFamiHouse.Invitation> list = GlobalData.bbRequest.get(memberId);
            if (list == null)
                continue;
            for (InvitationForFamiHouse.Invitation invitation : list) {
                if (!SharedPreferenceProvider.getInstance().getUserSPBoolean("REQ_" + memberId + "_" + invitation.id, false))
                    count++;
            }
        }
        return count;
    }
}
