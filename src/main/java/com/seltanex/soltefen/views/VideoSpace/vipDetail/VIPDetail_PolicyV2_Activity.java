/*
 * Screen showing a baby's VIP detail. The static starter passes the baby id as "id" and the
 * caller's source as "action_from".
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class VIPDetail_PolicyV2_Activity extends PlainTargetActivity {
    public static void startVIPDetail_PolicyV2_Activity(Context context, long babyId, String from) {
        context.startActivity(new Intent(context, VIPDetail_PolicyV2_Activity.class).putExtra("id", babyId).putExtra("action_from", from));
    }
}
