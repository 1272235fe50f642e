/*
 * A non-cancelable progress dialog built on BaseDialog: newInstance stores the message in the
 * fragment arguments, and the overridden hooks supply the layout, fill its text from those
 * arguments and turn cancelling off.
 */
package com.seltanex.soltefen.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;

/**
 * A spinning circle with a text that the user can't close; the caller dismisses it.
 */
public class DialogLoadingProcess extends BaseDialog {

    /**
     * The text travels in the arguments under the key "text", so initView reads it from there
     * rather than from a field, and it survives the fragment being recreated.
     */
    public static DialogLoadingProcess newInstance(String text) {
        DialogLoadingProcess dialog = new DialogLoadingProcess();
        Bundle args = new Bundle();
        args.putString("text", text);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_loading_process;
    }

    @Override
    public void initView(View root) {
        ((TextView) root.findViewById(R.id.dialog_loading_process_tv)).setText(getArguments().getString("text"));
    }

    @Override
    public void customSetting(Dialog dialog) {
        setCancelable(false);
    }
}
