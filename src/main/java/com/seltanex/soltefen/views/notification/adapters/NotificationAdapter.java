/*
 * Feeds a list widget with notification rows. Each row shows the sender name, when there is one,
 * before the text, plus a prettified time. Tapping a row opens the notification's URL through
 * SwitchToUriHelper with IN_MAIN_WEB.
 */
package com.seltanex.soltefen.views.notification.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.NotificaitionModel;

import java.util.Date;
import java.util.List;

/**
 * The notification list; a tap opens the notification's link.
 */
public class NotificationAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied; getCount reads its size live, so callers that change it must
     * call notifyDataSetChanged.
     */
    private final List<NotificaitionModel> notifications;

    public NotificationAdapter(Context context, List<NotificaitionModel> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public NotificaitionModel getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates only otherwise.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
        // Below, time is multiplied by 1000 for Date, so 60 becomes 60,000 ms. A sender name joins
        // the content with one space ("A" and "liked" give "A liked"), and an empty or null name
        // leaves the content alone.
        NotificaitionModel model = getItem(position);
        ((TextView) view.findViewById(R.id.notification_item_content)).setText(
                TextUtils.isEmpty(model.from_name) ? model.content : model.from_name + " " + model.content);
        ((TextView) view.findViewById(R.id.notification_item_time)).setText(DateHelper.prettifyDate(new Date(model.time * 1000)));
        // Reset on each call so a recycled row opens its current model's URL; an empty or null URL
        // does nothing.
        view.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(model.open_url))
                SwitchToUriHelper.switchTo(context, model.open_url, SwitchToUriHelper.IN_MAIN_WEB);
        });
        return view;
    }
}
