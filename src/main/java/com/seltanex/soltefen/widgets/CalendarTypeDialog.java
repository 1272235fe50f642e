/*
 * Shows a dialog that lists calendar templates, each as an image and a name, and reports which one
 * the user taps. The dialog wraps the caller's listener before giving it to the adapter. A tap on
 * a row reaches that wrapper, which dismisses the dialog first and then forwards the template id
 * and template_name to the caller. The template array is shared by reference with the adapter and
 * read on every bind.
 */
package com.seltanex.soltefen.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.repository.server.model.CalendarTemplate;

public class CalendarTypeDialog extends Dialog {
    private OnTypeChooseListener mListener;
    private CalendarTemplate[] mCalendarTemplates;

    /**
     * The array must be non-null, because getItemCount reads its length. The listener must be
     * non-null before any row is tapped.
     */
    public CalendarTypeDialog(Context context, CalendarTemplate[] mCalendarTemplates, OnTypeChooseListener mListener) {
        super(context);
        this.mCalendarTemplates = mCalendarTemplates;
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs this before setContentView. Calling it after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_calendar_type);
        // The window background is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // The wrapper dismisses before forwarding, so the caller's callback runs with the dialog
        // already closing.
        recyclerView.setAdapter(new CalendarTypeAdapter(mCalendarTemplates, new OnTypeChooseListener() {
            @Override
            public void onChoose(int template_id, String template_name) {
                CalendarTypeDialog.this.dismiss();
                mListener.onChoose(template_id, template_name);
            }
        }));
    }

    private static class CalendarTypeAdapter extends RecyclerView.Adapter<ViewHolder> {
        private CalendarTemplate[] mTemplates;
        private OnTypeChooseListener mListener;

        public CalendarTypeAdapter(CalendarTemplate[] mTemplates, OnTypeChooseListener mListener) {
            this.mTemplates = mTemplates;
            this.mListener = mListener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false, so RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_calendar_type_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CalendarTemplate template = mTemplates[position];
            // The URL comes from the template image and the small-width constant of
            // ImageLoaderHelper.
            String url = ImageLoaderHelper.getFullUrlFromWith(template.image, ImageLoaderHelper.IMG_WIDTH_SMALL);
            ImageLoaderHelper.getInstance().show(url, holder.image);
            // The row shows name, but the callback passes template_name, which is a separate
            // field.
            holder.text.setText(template.name);
            // A new listener is set on each bind, so a recycled row reports the template bound
            // last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onChoose(template.template_id, template.template_name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTemplates.length;
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.name);
        }
    }

    public interface OnTypeChooseListener {
        /**
         * Receives the chosen template's template_id and template_name.
         */
        void onChoose(int template_id, String template_name);
    }
}
