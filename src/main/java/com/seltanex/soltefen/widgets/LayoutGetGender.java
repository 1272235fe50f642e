/*
 * Builds two equal-width text options in a horizontal row at construction. A tap recolours both
 * through setChecked and then passes that option's int code to the listener, if one is set.
 * setChecked takes the strings "male" or "female" while the listener receives the int constants,
 * so callers map between the two forms.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

/**
 * Boy / girl choice. A pick is reported as MALE (3) or FEMALE (4).
 */
public class LayoutGetGender extends LinearLayout {
    public static final int MALE = 3;
    public static final int FEMALE = 4;

    private final TextView maleTv;
    private final TextView femaleTv;
    private GenderChangeListener listener;

    public LayoutGetGender(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        maleTv = addOption(R.string.gender_boy, MALE);
        femaleTv = addOption(R.string.gender_girl, FEMALE);
    }

    /**
     * Zero width with weight 1 makes the options split the row evenly.
     */
    private TextView addOption(int text, int gender) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setOnClickListener(v -> {
            // The selection is marked before the listener runs, so the listener sees it already
            // shown.
            setChecked(gender == MALE ? "male" : "female");
            if (listener != null) listener.onGenderChanged(gender);
        });
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    /**
     * Any other string, null included, leaves both options unmarked.
     */
    public void setChecked(String gender) {
        mark(maleTv, "male".equals(gender));
        mark(femaleTv, "female".equals(gender));
    }

    private static void mark(TextView tv, boolean checked) {
        tv.setSelected(checked);
        tv.setTextColor(Global.getColor(checked ? R.color.screens_accent : R.color.soltefen_txt_darkGray));
    }

    public void setGenderChangeListener(GenderChangeListener listener) {
        this.listener = listener;
    }

    public interface GenderChangeListener {
        void onGenderChanged(int gender);
    }
}
