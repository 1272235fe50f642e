/*
 * Builds its dialog in code: a translucent black panel holding a spinner and the message, on a
 * transparent window with dim set to zero. newInstance puts the message and the time limit in the
 * arguments. show adds the fragment once through a transaction that tolerates saved state. A
 * delayed post on the panel dismisses it when the limit passes.
 */
package com.seltanex.soltefen.widgets;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A waiting wheel with a message, shown without dimming the screen behind it (no flash when it
 * comes and goes quickly). It closes itself after maxShowMs.
 */
public class NoBlinkWaitingDialog extends DialogFragment {

    public static NoBlinkWaitingDialog newInstance(String msg, long maxShowMs) {
        NoBlinkWaitingDialog dialog = new NoBlinkWaitingDialog();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putLong("max_show_ms", maxShowMs);
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager fm) {
        // Calling show again on an instance that is already added does nothing, so repeated calls
        // don't stack copies.
        if (isAdded())
            return;
        // commitAllowingStateLoss lets this run after the host has saved its state, instead of
        // throwing.
        fm.beginTransaction().add(this, "no_blink_waiting").commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        root.setBackgroundColor(0xCC000000);
        root.addView(new ProgressBar(getContext()));
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setText(getArguments().getString("msg"));
        root.addView(tv);

        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0f);
        // For example, a maxShowMs of 3000 closes it about three seconds after the dialog is
        // built. The state-loss variant avoids the exception a plain dismiss throws after state
        // was saved.
        root.postDelayed(this::dismissAllowingStateLoss, getArguments().getLong("max_show_ms"));
        return dialog;
    }
}
