/*
 * Loads an event's comments once on create, sorts likes out of the returned list, and shows the
 * rest through an adapter that reads mComments directly. Every change to mComments is followed by
 * refresh, which updates the title count, the empty state and the list. Sending from the comment
 * bar posts a comment; on success it is appended, the list scrolls to it, and a
 * CommentCountChangeEvent is posted. Tapping the close button or the blank area above the panel
 * finishes the activity.
 */
package com.seltanex.soltefen.views.album.albumComment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

/**
 * An event's likes and comments (GET events/{id}/comments/all) in a panel over the screen below,
 * with a bar to add a comment.
 */
public class CommentListActivity extends AppCompatBaseActivity {

    /**
     * ButterKnife binds the views in this block after the layout from onCreateBase is inflated.
     */
    @BindView(R.id.empty_layout) LinearLayout emptyLayout;
    @BindView(R.id.cmtRoot) LinearLayout mCmtRoot;
    @BindView(R.id.babybook_social_likesView) BabyBookLikesView mLikesView;
    @BindView(R.id.title_tv) TextView titleTv;
    @BindView(R.id.empty_tv) TextView emptyTv;
    @BindView(R.id.empty_iv) ImageView emptyIcon;
    @BindView(R.id.btn_close) ImageView closeBtn;
    @BindView(R.id.babybook_social_cmtBar) BabyBookCmtBar mCmtBar;
    @BindView(R.id.cmts_rv) RecyclerView mRV;

    private String mEventId;
    private boolean mShowLikes;
    private boolean mShowKeyboard;
    /**
     * The only data source for CommentAdapter; like items are never added to it.
     */
    private final List<CommentModel> mComments = new ArrayList<>();

    public static void launchActivity(FragmentActivity activity, String eventId, boolean showLikes, boolean showKeyboard) {
        activity.startActivity(new Intent(activity, CommentListActivity.class)
                .putExtra("event_id", eventId).putExtra("show_likes", showLikes).putExtra("show_keyboard", showKeyboard));
    }

    @Override
    protected PendingTransitionStyle getPendingTransitionStyle() {
        return PendingTransitionStyle.AnimFade;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mEventId = getIntent().getStringExtra("event_id");
        // Likes are requested by default; the keyboard stays closed unless the caller asks for it.
        mShowLikes = getIntent().getBooleanExtra("show_likes", true);
        mShowKeyboard = getIntent().getBooleanExtra("show_keyboard", false);
    }

    @Override
    public int onCreateBase() {
        return R.layout.comment_list_activity;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mRV.setAdapter(new CommentAdapter());
        // Hides the likes view before any data arrives.
        mLikesView.setVisibility(View.GONE);
        // The comment bar calls postComment with the text the user typed.
        mCmtBar.setOnSendListener(this::postComment);
        if (mShowKeyboard)
            showSoftInput(mCmtBar.getInput());
    }

    @Override
    protected void loadDataOnCreate() {
        // mShowLikes decides whether likes come back mixed into the comment list.
        NormalServerFactory.listComments(0, mEventId, mShowLikes, new THDataCallback<List<CommentModel>>() {
            @Override
            public void dataLoadSuccess(int code, List<CommentModel> data) {
                List<LikesModel> likes = new ArrayList<>();
                // Clears the list before refilling it, so a reload does not duplicate comments.
                mComments.clear();
                if (data != null) {
                    for (CommentModel comment : data) {
                        // Like items go to the likes view and everything else becomes a comment.
                        // For example, 2 likes and 3 comments give a title count of 3.
                        if (comment.isTypeLike())
                            likes.add(comment.createLike());
                        else
                            mComments.add(comment);
                    }
                }
                mLikesView.setLikes(likes);
                refresh();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure the list stays as it was; on first load that is empty, so the empty
                // state shows with a count of 0.
                refresh();
            }
        });
    }

    private void refresh() {
        // Counts only comments, never likes.
        titleTv.setText(getString(R.string.comments_count, mComments.size()));
        emptyLayout.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.GONE);
        // One full notify is enough, because the adapter reads mComments directly.
        mRV.getAdapter().notifyDataSetChanged();
    }

    private void postComment(String content) {
        NormalServerFactory.postComment("events", mEventId, content, new THDataCallback<CommentModel>() {
            @Override
            public void dataLoadSuccess(int code, CommentModel data) {
                // The new comment goes at the end, so it matches the scroll target below.
                mComments.add(data);
                refresh();
                mRV.scrollToPosition(mComments.size() - 1);
                // Tells subscribers elsewhere that this event's comment count changed; the
                // arguments are passed through unchanged.
                EventBus.getDefault().post(new CommentCountChangeEvent(9, mEventId, 1));
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // The list and the title stay as they were.
                THToast.show(R.string.comment_failed);
            }
        });
    }

    @OnClick(R.id.btn_close)
    void onClick(View v) {
        finish();
    }

    /**
     * Tapping the blank area above the panel closes it, just like the close button.
     */
    @OnClick(R.id.white_space)
    void clickToDissmiss() {
        finish();
    }

    private class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough here;
            // views are looked up on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Sets the name, content and time for each row; a null created_at leaves the time text
            // empty.
            CommentModel comment = mComments.get(position);
            ((TextView) holder.itemView.findViewById(R.id.comment_item_name)).setText(comment.display_name);
            ((TextView) holder.itemView.findViewById(R.id.comment_item_content)).setText(comment.content);
            ((TextView) holder.itemView.findViewById(R.id.comment_item_time)).setText(comment.created_at != null ? DateHelper.prettifyDate(comment.created_at) : null);
        }

        @Override
        public int getItemCount() {
            return mComments.size();
        }
    }
}
