package com.seltanex.soltefen.base.activity.sns;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;

/**
 * The base of the sign-in and sign-up screens: their statistics and the invite code.
 */
public abstract class SNSBaseActivity extends BaseActivityV2 {

    /**
     * One sign-in step: the event, the provider ("EMAIL", "phone", "facebook"...), the kind
     * ("login", "register") and the server's error, when there is one (it goes before the kind).
     */
    public void postAuthStatistics(String event, String provider, String type, String error) {
        THStatisticsUtils.recordEvent(null, event, "method", THStatisticsUtils.getSourceByAuthType(provider),
                error != null ? "error" : "type", error != null ? error : type);
    }

    /**
     * An invite code the user copied (letters and digits, 6 to 12 of them) goes with the sign-up
     * as the "invition" extra, unless the screen was opened with one.
     */
    public void checkInviteCode() {
        if (getIntent().getStringExtra("invition") != null) {
            return;
        }
        ClipData clip = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString().trim();
        if (text.matches("[A-Za-z0-9]{6,12}")) {
            getIntent().putExtra("invition", text);
        }
    }

    /**
     * True once the screen is closing or gone, so it must not count failures or open dialogs.
     */
    @Override
    public boolean isRestricted() {
        return isFinishing() || isDestroyed();
    }
}
