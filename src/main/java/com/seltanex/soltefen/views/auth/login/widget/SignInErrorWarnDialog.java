package com.seltanex.soltefen.views.auth.login.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;

/**
 * Warning shown after repeated sign-in failures.
 */
public class SignInErrorWarnDialog extends DialogFragment {

    public static void showDialog(FragmentManager fm) {
        new SignInErrorWarnDialog().show(fm, "SignInErrorWarnDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.sign_in_error_warn_title)
                .setMessage(R.string.sign_in_error_warn_desc)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
