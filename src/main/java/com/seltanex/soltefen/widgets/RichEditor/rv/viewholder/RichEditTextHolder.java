/*
 * Binds one editable text block of rich content to a RichTextDataModel inside a list. The
 * constructor chooses line spacing, line paint and text color from contentMode. bindData registers
 * this holder as text watcher, focus listener and delete listener, then sets the hint and text and
 * tags the view with its model. Text changes and delete clicks go with the model to the
 * OnRichEditTextListener set by the owner, and focus changes go to the inherited focus listener.
 * onDestroy removes the same three registrations.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditText;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditTextBase;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.TextViewDrawLineHelper;

public class RichEditTextHolder extends RichBaseViewHolder<RichTextDataModel> implements TextWatcher, RichEditTextBase.RichEditTextInputListener {

    @BindView(R.id.richEditText)
    public RichEditText richEditText;
    @BindView(R.id.rich_edit_text_root)
    LinearLayout root;

    /**
     * Owner callback. When it is null, text changes are dropped and clickDelete returns false.
     */
    public OnRichEditTextListener mOnRichEditTextListener;
    /**
     * Only the value 1 is handled specially.
     */
    private int contentMode;
    /**
     * When false, requestFocus does nothing at all.
     */
    private boolean autoShowKeyboard;
    /**
     * Must be set before bindData. The hint appears only when this is true and the model's baby_id
     * resolves to a known baby.
     */
    private boolean needHint = false;

    public RichEditTextHolder(int contentMode, View itemView, boolean autoShowKeyboard) {
        super(itemView);

        this.contentMode = contentMode;
        this.autoShowKeyboard = autoShowKeyboard;

        // Mode 1 uses 5dp spacing, a transparent line paint sized from rich_diary_line_height, and
        // the primary text color. Every other mode keeps the default line spacing.
        if(contentMode == 1) {
            richEditText.init(DeviceUtils.dpToPx(5.0));
            richEditText.setPaint(TextViewDrawLineHelper.getDrawStrokeLinePaint((Integer) (contentMode == 1 ? ResourceUtils.getColorResource(R.color.transparent) : ResourceUtils.getColorResource(R.color.soltefen_gray)), Float.valueOf(DeviceUtils.getDimension(R.dimen.rich_diary_line_height)), false));
            richEditText.setTextColor(ResourceUtils.getColorResource(R.color.colorPrimary));
        } else {
            richEditText.init(TextViewDrawLineHelper.rich_text_line_space);
        }
    }

    /**
     * The value returned by clickDelete becomes the result of this holder's clickDelete.
     */
    public interface OnRichEditTextListener {
        boolean clickDelete(RichEditTextBase editText, RichTextDataModel model);
        void onTextChange(RichEditTextBase editText, RichTextDataModel model);
    }

    public void setOnEditTextChangeListener(OnRichEditTextListener l) {
        mOnRichEditTextListener = l;
    }

    public void setNeedHint(boolean needHint) {
        this.needHint = needHint;
    }

    @Override
    public void bindData(RichTextDataModel data, boolean editMode) {
        super.bindData(data, editMode);

        // These three listeners are set on every bind, the watcher only once (a recycled row would
        // otherwise report each change several times). onDestroy removes the same three.
        richEditText.removeTextChangedListener(this);
        richEditText.addTextChangedListener(this);
        richEditText.setOnFocusChangeListener(this);
        richEditText.setRichEditTextClickDeleteListener(this);

        // The baby is used only to decide whether to show the hint.
        Baby baby = BabyProvider.getInstance().getBabyById(data.baby_id);
        if(needHint && baby != null) {
            richEditText.setHint(getDiaryHint(RichEditorView.editHint));
        } else {
            richEditText.setHint(null);
        }

        // The watcher is already attached, so this setText reaches afterTextChanged and the owner
        // gets onTextChange during binding as well.
        richEditText.setText(data.content);
        richEditText.setSelection(richEditText.length());

        // Tags the model on the view, so code that holds only the EditText can find its data.
        richEditText.setTag(R.id.listview_tag1, data);
    }

    @Override
    public void onDestroy() {
        richEditText.removeTextChangedListener(this);
        richEditText.setOnFocusChangeListener(null);
        richEditText.setRichEditTextClickDeleteListener(null);
        clearFocus();
    }

    @Override
    public void clearFocus() {
        richEditText.clearFocus();
    }

    /**
     * Focuses the field and opens the soft keyboard, but only when autoShowKeyboard was passed as
     * true.
     */
    @Override
    public void requestFocus() {
        if(autoShowKeyboard) {
            richEditText.requestFocus();
            ActivityBaseHelper.showInput(richEditText.getContext(), richEditText);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The model is passed on as it is; this method does not copy the new text into it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(mOnRichEditTextListener != null)
            mOnRichEditTextListener.onTextChange(richEditText, mData);
    }

    @Override
    public boolean inputSomething(RichEditTextBase editText, CharSequence input) {
        return false;
    }

    @Override
    public boolean clickDelete(RichEditTextBase editText) {
        if(mOnRichEditTextListener != null)
            return mOnRichEditTextListener.clickDelete(richEditText, mData);
        return false;
    }

    /**
     * Reports focus with the model through the listener inherited from the base class, if one is
     * set.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(mOnRichFocusChangeListener != null)
            mOnRichFocusChangeListener.onFocusChange(mData, hasFocus);
    }

    /**
     * Applies a 17dp size across the whole hint (the true flag makes the size density-independent)
     * and returns it as an immutable SpannedString.
     */
    private SpannedString getDiaryHint(String hint) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(17, true);

        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(ss);
    }
}
