package com.seltanex.soltefen.widgets;

import android.app.AlertDialog;
import android.content.Context;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;

/**
 * Tells that a baby's VIP plan has run out and offers the plan page to renew it.
 */
public class DialogRenewVIP extends AlertDialog {

    public DialogRenewVIP(Context context, long babyId) {
        super(context);
        setMessage(context.getString(R.string.vip_expired_renew));
        setButton(BUTTON_POSITIVE, context.getString(R.string.vip_renew), (d, w) ->
                VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(context, babyId, "renew_dialog"));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> dismiss());
    }
}
