package com.seltanex.soltefen.views.pig2019.chat.share;

import android.content.Context;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.helper.SNSShareHelper;
import com.seltanex.soltefen.network.THNetworkHelper;

/**
 * Shares an album event: its web link, with the baby's name and the number of items, through the
 * system share sheet.
 */
public class ShareManager {

    public static void shareAlbum(ActivitySolteFenInterface activity, String babyNickName, String coverUrl, int count, String eventId) {
        String link = THNetworkHelper.getWebServerUrl(false) + "/" + Global.getString(R.string.url_add) + "/events/" + eventId;
        SNSShareHelper.shareTextToSystem((Context) activity, Global.getString(R.string.share_album_text, babyNickName, count, link));
    }
}
