/*
 * Builds a two-button dialog. The Builder writes the title, content, right-button text and
 * listeners straight into one dialog's fields, show hands that dialog to the fragment manager, and
 * initView reads those fields when the view is built. Both buttons dismiss the dialog before their
 * listener runs.
 */
package com.seltanex.soltefen.base.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;

/**
 * A question with a cancel and a confirm button; either button closes it.
 */
public class THTwoDialog extends BaseDialog {

    private String title;
    private String content;
    private String rightBtnTxt;
    private DialogBtnClickListener confirmListener;
    private DialogBtnClickListener cancelListener;

    public static class Builder {
        /**
         * Each Builder makes exactly one dialog, and every setter returns the Builder so calls can
         * be chained.
         */
        private final THTwoDialog dialog = new THTwoDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setContent(String content) {
            dialog.content = content;
            return this;
        }

        public Builder setRightBtnTxt(String text) {
            dialog.rightBtnTxt = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setConfirmClickListener(DialogBtnClickListener l) {
            dialog.confirmListener = l;
            return this;
        }

        public Builder setCancelClickListener(DialogBtnClickListener l) {
            dialog.cancelListener = l;
            return this;
        }

        public THTwoDialog show(FragmentManager fm) {
            dialog.show(fm);
            return dialog;
        }
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.th_two_dialog;
    }

    @Override
    public void initView(View root) {
        ((TextView) root.findViewById(R.id.th_two_dialog_title)).setText(title);
        ((TextView) root.findViewById(R.id.th_two_dialog_content)).setText(content);
        TextView right = root.findViewById(R.id.th_two_dialog_right);
        // With no text set, the right button keeps the text from the layout.
        if (rightBtnTxt != null) {
            right.setText(rightBtnTxt);
        }
        right.setOnClickListener(v -> {
            // The dialog closes before the listener runs; with a null listener, the button only
            // closes it.
            dismiss();
            if (confirmListener != null) confirmListener.onBtnClicked(v);
        });
        // The left button is the cancel side, and its text always comes from the layout.
        root.findViewById(R.id.th_two_dialog_left).setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) cancelListener.onBtnClicked(v);
        });
    }
}
