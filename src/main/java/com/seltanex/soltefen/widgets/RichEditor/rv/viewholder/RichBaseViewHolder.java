package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;

import com.seltanex.soltefen.base.BaseViewHolder;

/**
 * One block of the rich diary editor. It shows its data read-only or in edit mode, and reports
 * focus changes of its field.
 */
public abstract class RichBaseViewHolder<T> extends BaseViewHolder<T> implements View.OnFocusChangeListener {

    public interface OnRichFocusChangeListener<T> {
        void onFocusChange(T data, boolean hasFocus);
    }

    public OnRichFocusChangeListener<T> mOnRichFocusChangeListener;
    protected boolean isEditMode;

    public RichBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(T data, boolean editMode) {
        bindData(data);
        isEditMode = editMode;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOnRichFocusChangeListener != null) {
            mOnRichFocusChangeListener.onFocusChange(mData, hasFocus);
        }
    }

    /** Lets go of listeners when the row leaves the editor. */
    public void onDestroy() {
    }

    public void clearFocus() {
    }

    public void requestFocus() {
    }
}
