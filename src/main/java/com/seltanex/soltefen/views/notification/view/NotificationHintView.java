package com.seltanex.soltefen.views.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.views.pig2019.widgets.THHintManager;

/**
 * The hint bar of a member's timeline (uploading, upload failed, server notices). It takes its
 * hints from THHintManager while attached; a tap marks the hint read, removes it and opens its
 * link (e.g. bebecam://uploading, bebecam://host_clear/<id>).
 */
public class NotificationHintView extends AppCompatTextView {

    private String memberId;
    private NotificationHintDTO currentData;

    public NotificationHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
        setOnClickListener(v -> {
            NotificationHintDTO hint = currentData;
            if (hint == null) return;
            THHintManager.getInstance().setHintReaded(hint);
            THHintManager.getInstance().removeHint(memberId, hint);
            if (!TextUtils.isEmpty(hint.path))
                SwitchToUriHelper.switchTo(getContext(), hint.path, null);
        });
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
        THHintManager.getInstance().dispatchHintEvent();
    }

    public String getMemberId() {
        return memberId;
    }

    public NotificationHintDTO getCurrentData() {
        return currentData;
    }

    /** True while a server notice or another non-upload hint is shown. */
    public boolean hadServerOrOtherHint() {
        return currentData != null && (currentData.hintType == THHintManager.HINT_SERVER || currentData.hintType == THHintManager.HINT_OTHER);
    }

    /** Shows the hint, or hides the bar for null. */
    public void refreshHintUI(NotificationHintDTO hint) {
        currentData = hint;
        if (hint == null) {
            setVisibility(GONE);
            return;
        }
        setText(hint.message);
        setTextColor(Color.WHITE);
        setBackgroundColor(TextUtils.isEmpty(hint.color) ? Color.DKGRAY : Color.parseColor(hint.color));
        setCompoundDrawablesWithIntrinsicBounds(hint.iconResID, 0, 0, 0);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        THHintManager.getInstance().addHintView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        THHintManager.getInstance().removeView(this);
        super.onDetachedFromWindow();
    }
}
