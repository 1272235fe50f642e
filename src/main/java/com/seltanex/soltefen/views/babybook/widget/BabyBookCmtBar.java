/*
 * The constructor inflates the bar's layout into the bar itself and wires the send button. A click
 * reads and trims the text, hands it to the BBSimpleCallback, then empties the field.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BBSimpleCallback;

/**
 * The comment input: a text field and a send button that hands the typed text on, then clears it.
 */
public class BabyBookCmtBar extends LinearLayout {

    private final EditText input;
    private BBSimpleCallback<String> onSend;

    public BabyBookCmtBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.babybook_cmt_bar, this, true);
        input = findViewById(R.id.babybook_cmt_bar_et);
        findViewById(R.id.babybook_cmt_bar_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Blank text or a missing listener returns early and leaves whatever was typed in
            // place.
            if (TextUtils.isEmpty(text) || onSend == null)
                return;
            onSend.onCallback(text);
            // The field is cleared only after the callback returns, so text is not lost before it
            // has been handed on.
            input.setText(null);
        });
    }

    public void setOnSendListener(BBSimpleCallback<String> onSend) {
        this.onSend = onSend;
    }

    public EditText getInput() {
        return input;
    }
}
