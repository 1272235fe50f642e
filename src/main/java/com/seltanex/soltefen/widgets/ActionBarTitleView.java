/*
 * Builds a horizontal action-bar row from the actionbar_title layout, holding a back image and a
 * title text that share one click handler. Every constructor inflates the layout and looks up both
 * children at once, so all setters work right after construction, and most of them return this for
 * chaining. A tap on either child goes to the listener given to setBackOnClickListener if there is
 * one, and otherwise to the hosting Activity's onBackPressed. This fallback is why the Activity is
 * kept.
 */
package com.seltanex.soltefen.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class ActionBarTitleView extends LinearLayout {
    /**
     * Kept for the fallback back action. The XML constructor casts to Activity, so this view must
     * be inflated with an Activity context.
     */
    Activity context;
    private ImageView actionBackImg;

    private TextView actionTitle;
    private int showActionBack;
    private int showTitle;
    private ACTION_BAR_TITLE_STYLE state = ACTION_BAR_TITLE_STYLE.NORMAL_STYLE;
    private String title;
    /**
     * Read only at click time, so it can be set at any point after construction and still takes
     * effect.
     */
    public View.OnClickListener mOnClickListener;

    public enum ACTION_BAR_TITLE_STYLE {
        NORMAL_STYLE,
        BLACK_STYLE,
        WHITE_STYLE;
    }

    public ActionBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Title is still null on this path, so init hides the title. Any Context that is not an
        // Activity throws ClassCastException here.
        init((Activity) context);
    }

    public ActionBarTitleView(Activity context, String title) {
        this(context, title, ACTION_BAR_TITLE_STYLE.NORMAL_STYLE);
    }

    public ActionBarTitleView(Activity context, String title, ACTION_BAR_TITLE_STYLE state) {
        super(context, null);
        // Title and state must be assigned before init, because init reads title through
        // setTitleString.
        this.title = title;
        this.state = state;
        init(context);
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Takes a raw View visibility constant. A later setTitleString call overrides it: non-empty
     * text sets VISIBLE and empty text sets GONE.
     */
    public ActionBarTitleView setTitleVisible(int visibility) {
        showTitle = visibility;
        refreshTitle(showTitle);
        return this;
    }

    public ActionBarTitleView setActionBackVisible(int visibility) {
        showActionBack = visibility;
        refreshActionBack(showActionBack);
        return this;
    }

    private void refreshTitle(int showTitle2) {
        actionTitle.setVisibility(showTitle2);
    }

    /**
     * Sets the back image's visibility, and gives the title a right padding of 10dp converted to
     * pixels.
     */
    private void refreshActionBack(int showActionBack2) {
        actionBackImg.setVisibility(showActionBack2);
        if (showActionBack2 == View.VISIBLE) {
            actionTitle.setPadding(0, 0, DeviceUtils.dpToPx(10), 0);
        } else {
            actionTitle.setPadding(0, 0, DeviceUtils.dpToPx(10), 0);
        }
    }

    private void init(Activity context) {
        // Inflation has to come first, because the findViewById calls below only find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.actionbar_title, this, true);

        this.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.setBackgroundResource(R.color.transparent);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
        actionTitle = findViewById(R.id.actionTitle);
        actionBackImg = findViewById(R.id.actionBackImg);
        setTitleString(title);
        // Java runs instance field initializers before the constructor body, so
        // mOnBackClickListener already exists when init attaches it.
        this.actionBackImg.setOnClickListener(this.mOnBackClickListener);
        this.actionTitle.setOnClickListener(this.mOnBackClickListener);
    }

    // Uses the custom back listener if set, otherwise falls back to the activity's back handling
    private View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ActionBarTitleView.this.mOnClickListener != null) {
                ActionBarTitleView.this.mOnClickListener.onClick(v);
            } else {
                context.onBackPressed();
            }
        }
    };

    public ActionBarTitleView setTitle(String title) {
        setTitleString(title);
        return this;
    }

    public void setTitleString(String title) {
        this.title = title;
        // Null and "" both hide the view. The old text is not cleared, only hidden.
        if (TextUtils.isEmpty(title)) {
            actionTitle.setVisibility(View.GONE);
        } else {
            actionTitle.setVisibility(View.VISIBLE);
            actionTitle.setText(title);
        }
    }


    public ActionBarTitleView setTitleColor(int res) {
        // res is a color resource id that ResourceUtils resolves, not a packed color value.
        actionTitle.setTextColor(ResourceUtils.getColorResource(res));
        return this;
    }

    public ActionBarTitleView setUpDrawable(int res) {
        actionBackImg.setImageResource(res);
        return this;
    }

    public ActionBarTitleView setTitleSize(int spSize) {
        // Sized in sp, so it follows the user's font scale.
        actionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
        return this;
    }

    public ActionBarTitleView setTitleTypeface(Typeface typeface) {
        actionTitle.setTypeface(typeface);
        return this;
    }

    public ActionBarTitleView setTitleOnClickListener(View.OnClickListener listener) {
        // Replaces the shared back handler on the title only. The back image keeps it.
        actionTitle.setOnClickListener(listener);
        return this;
    }

    public ActionBarTitleView setTitleBackground(int resId) {
        // The drawable is built by ResourceUtils.getDrawableWithColorRes from resId and
        // colorPrimary.
        actionTitle.setBackgroundDrawable(ResourceUtils.getDrawableWithColorRes(resId, R.color.colorPrimary));
        return this;
    }

    public ActionBarTitleView setTitleEnabled(boolean enabled) {
        actionTitle.setEnabled(enabled);
        return this;
    }
}
