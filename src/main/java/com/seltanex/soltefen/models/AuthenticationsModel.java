/*
 * Holds the user's linked sign-in accounts keyed by provider name in a Hashtable, built either
 * from a server list or from JSON stored in user SharedPreferences. Lookups go through
 * haveAccountByPlat and return "", 0, false or null for unknown providers. Changes stay in memory
 * until saveAuthenticationsModel writes the JSON from toString() back under AUTHENTICATIONS_INFO.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.repository.server.model.AuthSNSPlatformFromSpModel;
import com.seltanex.soltefen.repository.server.model.AuthSNSPlatformModel;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.Hashtable;
import java.util.List;

public class AuthenticationsModel {
    public static final String AUTHENTICATIONS_INFO = "authentications_info";

    private Hashtable<String, AuthSNSPlatformModel> authentications = new Hashtable<>();

    public AuthenticationsModel(List<AuthSNSPlatformModel> list) {
        if (list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                // A later entry with the same provider replaces an earlier one; a null provider
                // makes Hashtable.put throw.
                authentications.put(list.get(i).provider, list.get(i));
            }
        }
    }

    /**
     * Parse errors are swallowed and leave the map empty, and only the facebook entry of the
     * stored JSON is restored.
     */
    private AuthenticationsModel(String str) {
        if (str != null)
        {
            AuthSNSPlatformFromSpModel authSNSPlatformFromSpModel = null;
            Gson gson = new Gson();
            try {
                authSNSPlatformFromSpModel = gson.fromJson(str, AuthSNSPlatformFromSpModel.class);
            } catch (Exception e) {
            }

            if (authSNSPlatformFromSpModel != null && authSNSPlatformFromSpModel.facebook != null)
                authentications.put("facebook", authSNSPlatformFromSpModel.facebook);
        }
    }

    public boolean haveAccountByPlat(String plat) {
        // A null plat throws from Hashtable.containsKey.
        if (authentications.containsKey(plat) && authentications.get(plat) != null)
            return true;

        return false;
    }

    /**
     * True only when the account exists and is marked disconnectable.
     */
    public boolean getAccountRegisterByPlat(String plat) {
        if (haveAccountByPlat(plat) && authentications.get(plat).disconnectable)
            return true;

        return false;
    }

    public AuthSNSPlatformModel getAuthSNSPlatformModelByPlat(String plat) {
        if (haveAccountByPlat(plat))
            return authentications.get(plat);

        return null;
    }

    public String getAccountNameByPlat(String plat) {
        if (haveAccountByPlat(plat))
            return authentications.get(plat).name;

        return "";
    }

    public long getAuthIdByPlat(String plat) {
        if (haveAccountByPlat(plat))
            return authentications.get(plat).id;

        return 0;
    }

    public static AuthenticationsModel getAuthenticationsModel() {
        // A missing preference yields a model with no accounts.
        String str = SharedPreferenceProvider.getInstance().getUserSP().getString(AUTHENTICATIONS_INFO, "");
        AuthenticationsModel authenticationsModel = new AuthenticationsModel(str);

        return authenticationsModel;
    }

    public void saveAuthenticationsModel() {
        // The whole map is serialized with provider names as JSON keys, but on reload the
        // constructor keeps only the facebook field.
        String str = toString();
        SharedPreferenceProvider.getInstance().putUserSPString(AUTHENTICATIONS_INFO, str);
    }

    public void updateAuthenticationModel(AuthSNSPlatformModel authSNSPlatformModel) {
        if (authSNSPlatformModel != null && !TextUtils.isEmpty(authSNSPlatformModel.provider)) {
            authentications.put(authSNSPlatformModel.provider, authSNSPlatformModel);
        }
    }

    /**
     * Empty names are ignored, and the removal is not persisted until saveAuthenticationsModel
     * runs.
     */
    public void removeSNSAccountByPlatMemory(String plat) {
        if (!TextUtils.isEmpty(plat)) {
            authentications.remove(plat);
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(authentications);
    }
}
