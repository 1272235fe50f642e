/*
 * Builds a confirmation dialog from one AlertDialog.Builder that the setters fill. Only show()
 * adds Cancel and OK and creates the dialog. OK closes the dialog and then calls onOk with the
 * tapped button, while Cancel only closes it.
 */
package com.seltanex.soltefen.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;

/**
 * A confirmation with Cancel and OK; OK runs the listener.
 */
public class SimpleDialogTwoBtn {

    private final AlertDialog.Builder builder;
    private final View.OnClickListener onOk;

    /** The host must be a Context (an activity or a fragment's activity). */
    public SimpleDialogTwoBtn(ActivitySolteFenInterface host, View.OnClickListener onOk) {
        // The cast throws a ClassCastException when the host is not a Context.
        builder = new AlertDialog.Builder((Context) host);
        this.onOk = onOk;
    }

    public SimpleDialogTwoBtn setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public void setDefMsgContent(String msg) {
        builder.setMessage(msg);
    }

    public void setDefMsgContent(int msgRes) {
        builder.setMessage(msgRes);
    }

    public void show() {
        AlertDialog dialog = builder.setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null).create();
        // The OK button exists only once the dialog is shown, so its click handler is swapped in
        // then, replacing the builder's null listener.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            onOk.onClick(v);
        }));
        dialog.show();
    }
}
