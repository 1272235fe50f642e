package com.seltanex.soltefen.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.seltanex.soltefen.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a day. OK (date_select_ok) and, where offered, "unknown date" (unknown_date_tv) call the
 * listener with the tapped view; the caller reads getDateSelected and dismisses.
 */
public class DateSelectDialog extends Dialog {

    private final DatePicker picker;

    public DateSelectDialog(Context context, int theme, Calendar date, View.OnClickListener listener, long babyId) {
        this(context, theme, date, listener, false);
    }

    /** showUnknownDate offers the "unknown date" choice; the last argument is not used. */
    public DateSelectDialog(Context context, int theme, Calendar date, View.OnClickListener listener, boolean showUnknownDate, int unused) {
        this(context, theme, date, listener, showUnknownDate);
    }

    /** from names the caller for the statistics; the labels are not used. */
    public DateSelectDialog(Context context, int theme, Calendar date, View.OnClickListener listener, String from, String[] labels) {
        this(context, theme, date, listener, false);
    }

    private DateSelectDialog(Context context, int theme, Calendar date, View.OnClickListener listener, boolean showUnknownDate) {
        super(context, theme);
        setContentView(R.layout.date_select_dialog);
        picker = findViewById(R.id.date_select_picker);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.date_select_ok).setOnClickListener(listener);
        View unknown = findViewById(R.id.unknown_date_tv);
        unknown.setVisibility(showUnknownDate ? View.VISIBLE : View.GONE);
        unknown.setOnClickListener(listener);
    }

    public void setCustomTitle(String title) {
        ((TextView) findViewById(R.id.date_select_title)).setText(title);
    }

    /** Noon of the picked day. */
    public Date getDateSelected() {
        Calendar c = Calendar.getInstance();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 12, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
