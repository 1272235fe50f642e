/*
 * Checks for a newer release as soon as an instance is built: the constructor sends the request,
 * and the answer comes back through its callback. On success the answer is stored in newVersion
 * and newVersionName, passed on to the caller's callback and, unless manual is set, compared with
 * the installed versionCode. If the release is newer, a dialog is shown. A failure is only passed
 * to the callback.
 */
package com.seltanex.soltefen.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.VersionInfo;

/**
 * Asks the server for the newest release and compares it with the installed build.
 */
public class UpdateChecker {

    private final Context context;
    private VersionInfo newVersion;
    public String newVersionName;

    /** Checks now; a newer release is offered in a dialog that opens its download page. */
    public UpdateChecker(Context context) {
        // No-op callback with manual false, so the check prompts the user by itself.
        this(context, new THDataCallback<VersionInfo>() {
            @Override
            public void dataLoadSuccess(int code, VersionInfo data) {
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        }, false);
    }

    /** Checks now and hands the answer to callback; manual leaves any prompt to the caller. */
    public UpdateChecker(Context context, THDataCallback<VersionInfo> callback, boolean manual) {
        this.context = context;
        NormalServerFactory.getAvailableUpdateVersion(new THDataCallback<VersionInfo>() {
            @Override
            public void dataLoadSuccess(int code, VersionInfo data) {
                // Stored before the caller's callback and before updateVersion and offer run, so
                // all of them see this answer.
                updateNewVersion(data);
                callback.dataLoadSuccess(code, data);
                if (!manual && updateVersion()) {
                    offer();
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                callback.dataLoadFail(code, error);
            }
        });
    }

    public void updateNewVersion(VersionInfo info) {
        newVersion = info;
        // A null answer clears both fields, and updateVersion then returns false.
        newVersionName = info == null ? null : info.version;
    }

    /** True when the server's release is newer than the installed build. */
    public boolean updateVersion() {
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Compares whole build numbers: installed 120 against build 121 gives true, and
            // against build 120 gives false.
            return newVersion != null && newVersion.build > installed;
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be found, that counts as having no update.
            return false;
        }
    }

    private void offer() {
        // A dialog needs a live activity window, so for another kind of context, or an activity
        // that is finishing, no prompt is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setMessage(Global.getString(R.string.label_aboutus_new, newVersionName))
                .setNegativeButton(android.R.string.cancel, null);
        // Without a URL the dialog only informs the user and offers just cancel.
        if (!TextUtils.isEmpty(newVersion.url)) {
            b.setPositiveButton(android.R.string.ok, (d, w) ->
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newVersion.url))));
        }
        b.show();
    }
}
