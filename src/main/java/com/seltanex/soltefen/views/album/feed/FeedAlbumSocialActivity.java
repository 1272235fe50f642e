/*
 * Shows a feed's albums in a three-column grid. launchActivity posts the FeedAlbumSocialEnterBean
 * as a sticky EventBus event, and the activity reads it back before building its views.
 * loadDataOnCreate then flattens each album into mRows as its pictures followed by one social-bar
 * row. The adapter and the span lookup both decide a row's kind from its object type in mRows.
 * EventBus events refresh the list or an album's comment count, and the sticky bean is removed
 * when the activity ends for good.
 */
package com.seltanex.soltefen.views.album.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithAlbum;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Albums of a family feed: the feed's title (member names link to their timelines), its date and
 * uploader, then each album's pictures and its social bar.
 */
public class FeedAlbumSocialActivity extends BaseActivityV2 {

    private FeedAlbumSocialEnterBean mEnterBean;
    /** Per row: an NMoment (a picture cell) or an NEvents (the album's social bar). */
    private final List<Object> mRows = new ArrayList<>();
    private RecyclerView mRV;

    public static void launchActivity(Context context, FeedAlbumSocialEnterBean bean) {
        // Posted before the start, so the bean is waiting when the new activity reads it.
        EventBus.getDefault().postSticky(bean);
        ActivityCompat.startActivity(context, new Intent(context, FeedAlbumSocialActivity.class), null);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Null when nothing was posted; loadDataOnCreate then closes the screen.
        mEnterBean = EventBus.getDefault().getStickyEvent(FeedAlbumSocialEnterBean.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.feed_album_social_activity;
    }

    @Override
    protected void initActivityBaseView() {
        mRV = findViewById(R.id.feed_album_social_rv);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Pictures take one of three columns and a social bar takes the full width. For
                // example, an album of four pictures fills one line, puts one picture on the next,
                // then its bar on a line of its own.
                return mRows.get(position) instanceof NMoment ? 1 : 3;
            }
        });
        mRV.setLayoutManager(manager);
        mRV.setAdapter(new FeedAdapter());
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadDataOnCreate() {
        if (mEnterBean == null) {
            finish();
            return;
        }
        TextView title = findViewById(R.id.feed_album_social_title);
        title.setText(mEnterBean.getTitle());
        title.setMovementMethod(LinkMovementMethod.getInstance());
        IMember uploader = mEnterBean.getUploadMember();
        String date = mEnterBean.getDateDesc();
        ((TextView) findViewById(R.id.feed_album_social_date)).setText(uploader == null ? date : date + " · " + uploader.getMDisplayName());

        if (mEnterBean.getFeedData() != null) {
            for (TimelineItemWithAlbum item : mEnterBean.getFeedData()) {
                NEvents event = item.getData();
                // Feed items without an event are skipped; an album with a null moment list still
                // gets its bar row.
                if (event == null)
                    continue;
                if (event.moments != null)
                    mRows.addAll(event.moments);
                mRows.add(event);
            }
        }
        // One full refresh after all rows are added.
        mRV.getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedAlbumSocialAdapterRefreshEvent event) {
        mRV.getAdapter().notifyDataSetChanged();
    }

    /** A comment added from the comment screen shows in its album's count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentCountChangeEvent event) {
        for (int i = 0; i < mRows.size(); i++) {
            // Only type 9 changes apply, and every bar row with that event id is updated in place.
            if (event.type == 9 && mRows.get(i) instanceof NEvents && ((NEvents) mRows.get(i)).id.equals(event.id)) {
                ((NEvents) mRows.get(i)).comments_count += event.change;
                mRV.getAdapter().notifyItemChanged(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mEnterBean != null && !isChangingConfigurations())
            EventBus.getDefault().removeStickyEvent(mEnterBean);
        super.onDestroy();
    }

    private class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // 0 for a picture cell and 1 for a social bar, matching getSpanSize.
            return mRows.get(position) instanceof NMoment ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1)
                return new FeedAlbumSocialAdapterSocialVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_album_social_adapter_social_vh, parent, false));
            ImageView iv = new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The height is a third of the screen width, so each cell is about as tall as its
            // column is wide.
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.screenWPixels / 3));
            return new RecyclerView.ViewHolder(iv) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = mRows.get(position);
            if (row instanceof NEvents) {
                ((FeedAlbumSocialAdapterSocialVH) holder).bindData((NEvents) row);
                return;
            }
            NMoment moment = (NMoment) row;
            ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(v -> {
                // The pictures of the album the tapped one belongs to.
                List<NMoment> moments = new ArrayList<>();
                for (Object r : mRows) {
                    // Matched by event_id in row order, so the viewer's pages follow the grid
                    // order, and the tapped moment's index in that list is the page to open.
                    if (r instanceof NMoment && ((NMoment) r).event_id != null && ((NMoment) r).event_id.equals(moment.event_id))
                        moments.add((NMoment) r);
                }
                NAlbumBigPhotoActivity.launchActivity(v.getContext(), (ImageView) v,
                        new NAlbumBigPhotoEnterBean(moments.indexOf(moment), moments).setShowSocialBar(true));
            });
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
