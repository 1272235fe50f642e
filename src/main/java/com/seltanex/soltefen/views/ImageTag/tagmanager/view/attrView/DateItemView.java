/*
 * Shows a date attribute as a tappable row and keeps the chosen moment in milliseconds, reporting
 * it back in whole seconds. setData seeds the moment from the stored seconds, then the photo's
 * taken time, then the current time. Tapping the row opens a date dialog, and the dialog's confirm
 * listener updates both the value and the label. The label shows either a formatted date or, in
 * dateage mode, an age computed from the current baby's birthday.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.widgets.DateSelectDialog;

import java.util.Calendar;
import java.util.Date;

public class DateItemView extends ItemView {

    TextView mAttrNameTv;
    TextView mAttrValueTv;
    /**
     * Chosen moment in milliseconds since the epoch; takenAt holds the same moment as a Date.
     */
    long value;
    Date takenAt;

    /**
     * Compared case-insensitively with "dateage" in getDateString; any other value shows a plain
     * formatted date.
     */
    private String mode = "datetime";

    DateSelectDialog dlgTakenAt;

    public DateItemView(Context context) {
        super(context);
    }

    public DateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_date, this);

        mAttrNameTv = (TextView) view.findViewById(R.id.tv_attr_name);
        mAttrValueTv = (TextView) view.findViewById(R.id.tv_attr_value);

        view.findViewById(R.id.ll_date_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens at the current selection, or at now if setData has not yet set
                // takenAt.
                Calendar cal = Calendar.getInstance();
                Date dd = new Date(System.currentTimeMillis());
                if (takenAt != null) {
                    dd = takenAt;
                }
                cal.setTime(dd);

                dlgTakenAt = new DateSelectDialog(getContext(), R.style.theme_dialog_transparent2, cal, onDateSet, "user_custom", new String[]{ "" });
                dlgTakenAt.show();
            }
        });
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String getValue() {
        // Integer division drops the milliseconds, so 1500000000999 ms is reported as
        // "1500000000".
        return String.valueOf(value / 1000L);
    }

    @Override
    public void setData(TagEntity.TagAttribute attribute) {
        super.setData(attribute);
        // The name and value views are assigned in initView, which must have run before setData.
        mAttrNameTv.setText(attribute.columns_name);
        try {
            if (!TextUtils.isEmpty(attribute.columns_value) && TextUtils.isDigitsOnly(attribute.columns_value)) {
                // The stored value is in seconds, so "1500000000" becomes 1500000000000 ms. An
                // empty or non-numeric value falls back to the photo's taken time, then to now.
                value = Long.valueOf(attribute.columns_value) * 1000L;
                takenAt = new Date(value);
            } else if (taken > 0) {
                value = taken;
                takenAt = new Date(taken);
            } else {
                value = System.currentTimeMillis();
                takenAt = new Date(System.currentTimeMillis());
            }
            mAttrValueTv.setText(getDateString());
        }catch (Exception e) {}
    }

    private String getDateString() {
        if(mode.equalsIgnoreCase("dateage")) {
            Baby baby = BabyProvider.getInstance().getCurrentBaby();
            if (baby == null || baby.getBirthday() == null) {
                return DateHelper.prettifyDate(takenAt);
            } else {
                return DateHelper.ymddayFromBirthday(baby.getBirthday(), takenAt);
            }
        } else {
            return DateHelper.prettifyDate(takenAt);
        }
    }

    private OnClickListener onDateSet = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Picking the same calendar day keeps the existing time of day. Picking a new day
            // takes the selected date and stamps it with the current hour, minute and second.
            if (takenAt == null || !DateHelper.formatYMDDate(takenAt).equals(DateHelper.formatYMDDate(dlgTakenAt.getDateSelected()))) {
                takenAt = dlgTakenAt.getDateSelected();
                Date dd = new Date(System.currentTimeMillis());
                takenAt.setHours(dd.getHours());
                takenAt.setMinutes(dd.getMinutes());
                takenAt.setSeconds(dd.getSeconds());
            }
            // value is refreshed even when the day did not change, so it always matches takenAt
            // after a confirm.
            value = takenAt.getTime();
            mAttrValueTv.setText(getDateString());
            dlgTakenAt.dismiss();
        }
    };
}
