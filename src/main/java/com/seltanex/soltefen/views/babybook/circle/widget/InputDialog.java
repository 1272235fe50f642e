/*
 * showDialog writes the texts and the listener straight into a new instance and shows it under the
 * tag InputDialog. onCreateDialog then builds an AlertDialog around a single-line EditText
 * prefilled with defaultText, and reads that field when OK is pressed.
 */
package com.seltanex.soltefen.views.babybook.circle.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for one line of text; a non-empty answer goes to the listener when confirmed.
 */
public class InputDialog extends DialogFragment {
    private String title;
    private String subTitle;
    private String hint;
    private String defaultText;
    private OnInputListener listener;

    public static void showDialog(FragmentManager fm, String title, String hint, OnInputListener listener) {
        // The short form passes null for the subtitle and the default text, so the dialog has no
        // message line and the field starts empty.
        showDialog(fm, title, null, hint, null, listener);
    }

    public static void showDialog(FragmentManager fm, String title, String subTitle, String hint, String defaultText, OnInputListener listener) {
        InputDialog dialog = new InputDialog();
        dialog.title = title;
        dialog.subTitle = subTitle;
        dialog.hint = hint;
        dialog.defaultText = defaultText;
        dialog.listener = listener;
        dialog.show(fm, "InputDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText et = new EditText(requireContext());
        et.setSingleLine(true);
        et.setHint(hint);
        et.setText(defaultText);
        // Cancel has no handler, so backing out reports nothing to the listener.
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(subTitle)
                .setView(et)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Trimming comes first, so an answer of only spaces counts as empty and never
                    // reaches the listener; with no listener set, the answer is dropped.
                    String text = et.getText().toString().trim();
                    if (!TextUtils.isEmpty(text) && listener != null) {
                        listener.onInput(text);
                    }
                })
                .create();
    }

    public interface OnInputListener {
        void onInput(String text);
    }
}
