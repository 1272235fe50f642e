package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field that tells its listener about a delete pressed at the very start (to join the
 * paragraph with the one before) and lets it take over typed input.
 */
public class RichEditTextBase extends AppCompatEditText {

    public interface RichEditTextInputListener {
        /** True when the listener handled the input itself. */
        boolean inputSomething(RichEditTextBase editText, CharSequence input);

        /** True when the listener handled a delete at the start of the text. */
        boolean clickDelete(RichEditTextBase editText);
    }

    private RichEditTextInputListener listener;

    public RichEditTextBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichEditTextClickDeleteListener(RichEditTextInputListener listener) {
        this.listener = listener;
    }

    private boolean deleteAtStart() {
        return listener != null && getSelectionStart() == 0 && getSelectionEnd() == 0 && listener.clickDelete(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteAtStart()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Soft keyboards delete through the input connection rather than key events. */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (ic == null) {
            return null;
        }
        return new InputConnectionWrapper(ic, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength == 1 && afterLength == 0 && deleteAtStart()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (listener != null && listener.inputSomething(RichEditTextBase.this, text)) {
                    return true;
                }
                return super.commitText(text, newCursorPosition);
            }
        };
    }
}
