/*
 * showIt copies the member's display name and id into fragment arguments, and onCreateDialog reads
 * them back as the AlertDialog's title and message. Going through arguments lets the system
 * rebuild the fragment after recreation without holding the member object.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.models.IMember;

/**
 * A member's card: shows the member it was handed (name and id).
 */
public class MemberQRCodeDialog extends DialogFragment {

    public static void showIt(FragmentManager fm, IMember member) {
        Bundle args = new Bundle();
        args.putString("name", member.getMDisplayName());
        args.putString("id", member.getMId());
        MemberQRCodeDialog dialog = new MemberQRCodeDialog();
        dialog.setArguments(args);
        dialog.show(fm, "MemberQRCodeDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was created without
        // showIt's bundle.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("name"))
                .setMessage(requireArguments().getString("id"))
                .create();
    }
}
