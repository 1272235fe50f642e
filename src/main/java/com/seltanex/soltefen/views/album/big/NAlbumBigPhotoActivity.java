/*
 * Shows an album's moments full screen, one pager page per moment, with a title, caption, tags and
 * a single video player laid over the current page. The launcher posts an entry bean as a sticky
 * EventBus event. This activity reads it on creation and fills the pager adapter from it. Each
 * page change runs refreshStateWithMoment to redraw the overlay for the moment at the current
 * index. Dragging past the pager's ends asks the presenter for neighbouring events, and resetEvent
 * swaps the bean's moments in place. Bus events drive bar hiding, tag and caption updates and
 * closing, and a drag-to-close helper sees touches before the views do.
 */
package com.seltanex.soltefen.views.album.big;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dueeeke.videoplayer.player.VideoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SNSShareHelper;
import com.seltanex.soltefen.helper.SpanUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.models.event.VideoFinishActivityEvent;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.album.big.contracts.NAlbumBigPhotoContract;
import com.seltanex.soltefen.views.album.big.presenters.NAlbumBigPhotoPresenter;
import com.seltanex.soltefen.views.album.event.MomentDownloadEvent;
import com.seltanex.soltefen.views.album.event.ScrollToLoadEvent;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuItem;
import com.seltanex.soltefen.views.album.widgets.HorizontalScrollTagAdapter;
import com.seltanex.soltefen.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.soltefen.views.babybook.event.BigPhotoLongClickEvent;
import com.seltanex.soltefen.views.im.views.map.UpdateMomentPositionActivity;
import com.seltanex.soltefen.views.mice2020.dialog.PhotoViewMoreMenu;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.drag_close.DragCloseHelper;
import com.seltanex.soltefen.views.upload.post.PostActivity;
import com.seltanex.soltefen.widgets.NEditCaptionDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.th_video_new.controller.SolteFenVideoController;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.th_video_new.view.BigPhotoVodControlView;
import com.soltefen.th_video_new.view.SoltefenDisableFullscreenView;
import com.soltefen.th_video_new.view.SoltefenErrorView;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view side of the contract: the presenter reads the bean and pager index through
 * it, and calls back with loading, reset and reload requests.
 */
public class NAlbumBigPhotoActivity extends BaseActivityV2 implements NAlbumBigPhotoContract.View{

    @BindView(R.id.album_big_photo_vp)              AlbumBigPhotoViewPager mVP;
    @BindView(R.id.album_big_photo_desc_tv)         TextView mDescTV;
    @BindView(R.id.album_big_photo_desc_more_btn)   TextView mDescMoreBtn;
    @BindView(R.id.album_big_photo_desc_tv_root)    ViewGroup mDescRoot;
    @BindView(R.id.album_big_photo_title_tv)        TextView mTitleTV;
    @BindView(R.id.album_big_photo_subtitle_tv)     TextView mSubTitleTV;
    @BindView(R.id.album_big_photo_menu_btn)        ImageView mMoreBtn;
    @BindView(R.id.social_layout)                   ViewGroup mSocialBar;
    @BindView(R.id.photo_album_test_tv)             TextView testTV;

    @BindView(R.id.album_big_photo_tag_btn)         ImageView mTagBtn;

    @BindView(R.id.album_big_photo_video_control_bar)   ViewGroup mVideoPlayControlBar;

    @BindView(R.id.album_big_photo_show_next_day_bar)   ViewGroup mShowNextDayBar;
    @BindView(R.id.album_big_photo_show_next_day_pb)    View mShowNextDayPb;
    @BindView(R.id.album_big_photo_show_next_day_tv)    TextView mShowNextDayTv;

    @BindView(R.id.album_big_photo_show_previous_day_bar)   ViewGroup mShowPreviousDayBar;
    @BindView(R.id.album_big_photo_show_previous_day_pb)    View mShowPreviousPb;
    @BindView(R.id.album_big_photo_show_previous_day_tv)    TextView mShowPreviousTv;

    @BindView(R.id.view_tag)                        RecyclerView tagListView;

    @BindView(R.id.top_layout)                      RelativeLayout mTopLayout;
    @BindView(R.id.fl_root_view)                    ConstraintLayout flRootView;

    /**
     * Shared with the presenter through getEnterBean, and resetEvent rewrites its moments and
     * indexes in place. Every lookup therefore goes through getMomentByIndex with the live pager
     * index rather than a kept moment.
     */
    private NAlbumBigPhotoEnterBean mEnterBean;
    private NAlbumBigPhotoPresenter mPresenter;
    private NAlbumBigPhotoVPAdapter mVPAdapter;

    private DragCloseHelper mDragCloseHelper;

    /**
     * True while the pager is dragging or settling. The drag-close intercept reads it so a page
     * swipe is not also taken as a close gesture, and resetScrollToChangeBarStatus clears it.
     */
    private boolean scrolling = false;
    private boolean mIsFinishing = false;

    //添加全屏逻辑
    private boolean isTopBarShowing = true;

    /**
     * Passed to startActivityForResult in launchActivity so the caller can match the result set in
     * finishAfterTransition.
     */
    public static final int REQUEST_CODE = 108;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The bean comes from the sticky event that launchActivity posts, not from intent extras.
        // It is null if none was posted, and loadDataOnCreate then closes the screen.
        mEnterBean = EventBus.getDefault().getStickyEvent(NAlbumBigPhotoEnterBean.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.album_big_photo_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setStatucBarColor(R.color.black);
        setNavBarColorRes(R.color.black);
        setStatusBarLightColor();
        hideActionBar();
        // Registered here and unregistered in onDestroy; the subscriber methods at the end of the
        // class depend on it.
        EventBus.getDefault().register(this);

        // Holds the enter transition until supportStartPostponedEnterTransition is called, so the
        // shared element is not animated before a page's photo view exists.
        supportPostponeEnterTransition();
        // Replaces the mapped shared element with the photo view of the page now showing. After
        // the user swipes away from the starting photo, the transition targets the current one,
        // and finishAfterTransition returns the same name to the caller.
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                //如果这里Current View为null，会崩
                View currentView = mVPAdapter
                        .getCurrentFragment()
                        .getPhotoView();

                String tname = currentView.getTransitionName();
                // Both collections are cleared so only the one current view is mapped, whatever
                // names the launcher passed.
                names.clear();
                sharedElements.clear();

                names.add(tname);
                sharedElements.put(tname, currentView);
            }
        });

        // The constructed instance is not kept by this line; mPresenter is assigned only through
        // setPresenter.
        new NAlbumBigPhotoPresenter(this);
        initViewPager();
        initTagRV();
        initDrag();
        initVideoView();
    }

    private CacheVideoView mVideoView;
    private SolteFenVideoController mVideoController;
    private BigPhotoVodControlView mPhotoVodControlView;
    /**
     * Builds one player and one controller for the whole activity; getVideoView and
     * getVideoController hand them out to other code.
     */
    private void initVideoView() {
        mVideoView = new CacheVideoView(this);
        // Outside full screen, a tap on the player is forwarded as a BigPhotoClickEvent, which
        // toggles the top and caption bars like a tap on a photo. In full screen it only shows or
        // hides the controller.
        mVideoView.setOnClickListener(v -> {
            if(!mVideoView.isFullScreen()) {
                EventBus.getDefault().post(new BigPhotoClickEvent());
            }else {
                if(mVideoController.isShowing()) {
                    mVideoController.hide();
                }else {
                    mVideoController.show();
                }
            }
        });
        mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
                //全屏时背景色MATCH_PARENT/黑色，否则是透明色
                if (playerState == VideoView.PLAYER_NORMAL) {
                    // Back in the normal state the controller is shown again, so the inline
                    // controls are not left hidden.
                    mVideoController.show();
                    mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
                } else {
                    mVideoView.setPlayerBackgroundColor(Color.BLACK);
                }
            }

            @Override
            public void onPlayStateChanged(int playState) {
            }
        });

        //控制器
        mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
        // Components are added in order: an error view, the control view that drives the layout's
        // mVideoPlayControlBar, and a view that disables full screen.
        mVideoController = new SolteFenVideoController(this);

        mPhotoVodControlView = new BigPhotoVodControlView(this, mVideoPlayControlBar);
        mVideoController.addControlComponent(new SoltefenErrorView(this),
                mPhotoVodControlView,
                new SoltefenDisableFullscreenView(this));
        mVideoView.setVideoController(mVideoController);
    }

    /**
     * Returns the player built in initVideoView; it is null before that runs.
     */
    public CacheVideoView getVideoView() {
        return mVideoView;
    }

    public SolteFenVideoController getVideoController() {
        return mVideoController;
    }

    /**
     * Lets a drag gesture on the pager close the activity; flRootView and mVP are the views handed
     * to the helper.
     */
    private void initDrag() {
        mDragCloseHelper = new DragCloseHelper(this);
        mDragCloseHelper.setShareElementMode(false);
        mDragCloseHelper.setDragCloseViews(flRootView, mVP);
        mDragCloseHelper.setDragCloseListener(new DragCloseHelper.DragCloseListener() {

            // Cached by intercept from the current page and used by the drag callbacks after it.
            // When there is no current fragment it keeps the previous page's view.
            private View backgroundView;

            @Override
            public boolean intercept() {
                // Returning true blocks the close gesture while the pager scrolls, when the photo
                // is zoomed (scale other than 1), when the page's image can drag itself, or while
                // video is full screen. For example, a photo at scale 2 returns true, so the
                // helper leaves the touch to the page.
                NAlbumBigPhotoVPItemFragment fragment = mVPAdapter.getCurrentFragment();
                if(fragment != null) {
                    backgroundView = fragment.getViewPhotoBackground();
                    return scrolling || fragment == null || fragment.getPhotoView() == null ||
                            fragment.getPhotoView().getScale() != 1 || fragment.isSketchImageViewCanDrag() ||
                            mVideoView.isFullScreen();
                }
                // With no current page, only the pager's scroll state decides.
                return scrolling;
            }

            @Override
            public void dragStart() {
                // Start and cancel both put every overlay back to full opacity.
                if(backgroundView != null) {
                    backgroundView.setAlpha(1);
                }
                mShowNextDayBar.setAlpha(1);
                mShowPreviousDayBar.setAlpha(1);
                mTopLayout.setAlpha(1);
                mDescRoot.setAlpha(1);
                mVideoPlayControlBar.setAlpha(1);
            }

            @Override
            public void dragging(float progress) {
                // During the drag, the page background and both day bars vanish at once. The top
                // bar, caption and video bar fade with the helper's progress value.
                if(backgroundView != null) {
                    backgroundView.setAlpha(0);
                }
                mShowNextDayBar.setAlpha(0);
                mShowPreviousDayBar.setAlpha(0);
                mTopLayout.setAlpha(progress);
                mDescRoot.setAlpha(progress);
                mVideoPlayControlBar.setAlpha(progress);
            }

            @Override
            public void dragCancel() {
                if(backgroundView != null) {
                    backgroundView.setAlpha(1);
                }
                mShowNextDayBar.setAlpha(1);
                mShowPreviousDayBar.setAlpha(1);
                mTopLayout.setAlpha(1);
                mDescRoot.setAlpha(1);
                mVideoPlayControlBar.setAlpha(1);
            }

            @Override
            public void dragClose(boolean byDrag) {
                // Closes with a plain finish; the helper was put in non-shared-element mode above.
                finish();
            }
        });
    }

    private void initViewPager() {
        // Pages are fragments held by the adapter. The drag, transition and refresh code all read
        // its getCurrentFragment.
        mVPAdapter = new NAlbumBigPhotoVPAdapter(getSupportFragmentManager());
        mVP.setAdapter(mVPAdapter);
        mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection redraws the overlay for the moment at the new index;
                // setCurrentItem to a different index also ends up here.
                refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any non-idle state, whether dragging or settling, counts as scrolling.
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });

        mVP.setTHScrollListener(new AlbumBigPhotoViewPager.THScrollListener() {
            @Override
            public void onTHScrollTo(float p) {
            }

            @Override
            public void onTHScrollToNextPage() {
                // Raised when the user drags past the pager's end. True asks the presenter for the
                // next data set, and false below asks for the previous one.
                mPresenter.reloadFrontOrBackData(true);
            }

            @Override
            public void onTHScrollToPreviousPage() {
                mPresenter.reloadFrontOrBackData(false);
            }
        });

    }

    private void initTagRV() {
        // Tags scroll in a single horizontal row; refreshTagState hands the adapter each moment.
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        tagListView.setLayoutManager(manager);
        tagListView.setAdapter(new HorizontalScrollTagAdapter());
    }

    @Override
    protected void loadDataOnCreate() {
        // With no entry bean or no moments there is nothing to page through. The screen shows a
        // load-failure toast and closes before any view reads the bean.
        if(mEnterBean == null || mEnterBean.moments == null || mEnterBean.moments.isEmpty()) {
            THToast.show(R.string.load_failed);
            finish();
            return;
        }

        // These three flags set the initial visibility; refreshStateWithMoment later narrows the
        // menu button per moment.
        mTagBtn.setVisibility(mEnterBean.showTagBtn?View.VISIBLE:View.GONE);
        mMoreBtn.setVisibility(mEnterBean.showOptionMenu?View.VISIBLE:View.GONE);
        mSocialBar.setVisibility(mEnterBean.showSocialBar?View.VISIBLE:View.GONE);

        // With fewer than two timeline events there is no other event to switch to, so dragging
        // past the ends is turned off. A null list or a single event disables it, and two or more
        // leave it on.
        if(mEnterBean.timelineAllEvents == null || mEnterBean.timelineAllEvents.size() < 2) {
            mVP.setCanScrollToChangeable(false);
        }

        // The adapter takes the whole bean, so resetEvent calls setData again after swapping the
        // moments.
        mVPAdapter.setData(mEnterBean);
        // The pager starts at index 0, and setCurrentItem to the index it already has fires no
        // onPageSelected. Index 0 therefore needs the explicit refresh in the else branch, while
        // any index above 0 is refreshed through onPageSelected.
        if(mEnterBean.indexInMoments > 0) {
            mVP.setCurrentItem(mEnterBean.indexInMoments, false);
        }else {
            refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
        }
    }

    /**
     * Redraws each overlay part for one moment: title, subtitle, tags, caption, video bar, menu
     * button and day-switch bars. A null moment leaves the overlay unchanged.
     */
    private void refreshStateWithMoment(NMoment moment) {
        if(moment == null) {
            return;
        }

        String title = moment.getAgeDateStr();
        String subTitle = "";
        String privacy = "";
        IMember baby = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
        // The privacy label shows only when the baby's member record is found and the user's role
        // for it is not a reader role.
        if (baby != null && !Role.isReader(baby.getPermissionTo())) {
            privacy = moment.getPrivacyDisplay();
        }
        String mExactDate = DateHelper.prettifyDate(new Date(moment.getTaken_at_gmt()));

        // The exact date becomes the subtitle only when it differs from the title, so the same
        // text is not shown twice.
        if(!mExactDate.equals(title)) {
            subTitle = DateHelper.prettifyDate(new Date(moment.getTaken_at_gmt()));
        }

        // If subtitle is "A" and privacy is "B", the view shows "A | B". If only one is present,
        // that one shows alone, and if neither is present the view is hidden.
        if(TextUtils.isEmpty(subTitle) && TextUtils.isEmpty(privacy)){
            mSubTitleTV.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(subTitle) && !TextUtils.isEmpty(privacy)){
            mSubTitleTV.setText(subTitle + " | " + privacy);
            mSubTitleTV.setVisibility(View.VISIBLE);
        }else {
            if (!TextUtils.isEmpty(subTitle)) {
                mSubTitleTV.setText(subTitle);
                mSubTitleTV.setVisibility(View.VISIBLE);
            } else {
                mSubTitleTV.setText(privacy);
                mSubTitleTV.setVisibility(View.VISIBLE);
            }
        }
        this.mTitleTV.setText(title);
        refreshTagState(moment);

        refreshCaptionState(moment);

        if(moment.isVideo()) {
            mVideoPlayControlBar.setVisibility(View.VISIBLE);
            // Duration is multiplied by 1000 before being set as total time, so a duration of 12
            // becomes 12000.
            mPhotoVodControlView.setTotalTime((int) (moment.getDduration() * 1000L));
        }else {
            // Paging from a full-screen video to a non-video moment leaves full screen before the
            // video bar is hidden.
            if(mVideoView.isFullScreen()) mVideoController.toggleFullScreen();
            mVideoPlayControlBar.setVisibility(View.GONE);
        }

        // Set per moment, within the showOptionMenu visibility applied in loadDataOnCreate.
        mMoreBtn.setVisibility(mEnterBean.showOptionMenu && (moment.isUserManager() || moment.canEditByUser()) ? View.VISIBLE : View.GONE);

        // Reads the pager's current item rather than the moment passed in.
        refreshScrollToChangeBarData();
    }

    /**
     * Resets the caption to unlimited lines with a hidden expand button before deciding, so an
     * expanded caption from the previous page does not carry over.
     */
    private void refreshCaptionState(NMoment moment) {
        mDescMoreBtn.setVisibility(View.GONE);
        mDescTV.setMaxLines(Integer.MAX_VALUE);

        // An empty caption shows a hint only to users allowed to edit it; otherwise the caption is
        // hidden.
        if(TextUtils.isEmpty(moment.content)) {
            if(mEnterBean.canEditCaption) {
                mDescTV.setText(Global.getString(R.string.moment_desc_tips));
                mDescTV.setVisibility(View.VISIBLE);
            }else {
                mDescTV.setVisibility(View.GONE);
            }
        }else {
            //超过两行时折叠显示
            //占位符为了计算省略号
            int lineCount = ViewHelper.measureTextViewlineCount(moment.content + "占位", DeviceUtils.spToPx(14), DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32.0));
            // Measured at 14sp against the screen width minus 32dp. Text measuring 3 lines is
            // clamped to 2 with an expand button, and text of 2 lines or fewer shows in full.
            if(lineCount > 2) {
                mDescTV.setMaxLines(2);
                mDescMoreBtn.setText(R.string.expand);
                mDescMoreBtn.setVisibility(View.VISIBLE);
            }
            // After clamping, getMaxLines is 2, so the edit icon is added only when the caption
            // was short enough not to clamp. A clamped caption stays plain text until
            // clickDescMoreView expands it.
            if(mEnterBean.canEditCaption && (lineCount <= 2 || mDescTV.getMaxLines() >= 3)) {
                mDescTV.setText(new SpanUtils().append(moment.content).appendSpace(5).appendImage(R.drawable.icon_edit_des_white, 2).create());
            }else {
                mDescTV.setText(moment.content);
            }
            mDescTV.setTextColor(ResourceUtils.getColorResource(android.R.color.white));
            mDescTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag row shows only when the moment has at least one tag; a null moment or an empty list
     * hides it.
     */
    private void refreshTagState(NMoment moment) {
        List<TagEntity> tags = null;
        if (moment != null)
            tags = moment.getTags();
        if (tags != null && !tags.isEmpty()) {
            HorizontalScrollTagAdapter adapter = (HorizontalScrollTagAdapter) tagListView.getAdapter();
            adapter.setMoment(moment);
            tagListView.setVisibility(View.VISIBLE);
        } else {
            tagListView.setVisibility(View.GONE);
        }
    }

    /**
     * The next-day bar belongs on the first page and the previous-day bar on the last, each only
     * when the bean has a date for that side. With 5 moments, index 0 may show the next-day bar
     * and index 4 the previous-day bar, and with one moment both can show.
     */
    private void refreshScrollToChangeBarData() {
        if(mVP.getCurrentItem() == 0 && !TextUtils.isEmpty(mEnterBean.getNextDayEventDate())) {
            mShowNextDayTv.setText(mEnterBean.getNextDayEventDate());
            mShowNextDayBar.setVisibility(View.VISIBLE);
        }else {
            mShowNextDayBar.setVisibility(View.GONE);
        }
        // The adapter null check guards getCount. With an empty adapter, count minus 1 is -1, so
        // index 0 still passes the >= test.
        if(mVP.getAdapter() != null && mVP.getCurrentItem() >= mVP.getAdapter().getCount() - 1 && !TextUtils.isEmpty(mEnterBean.getPreviousDayEventDate())) {
            mShowPreviousTv.setText(mEnterBean.getPreviousDayEventDate());
            mShowPreviousDayBar.setVisibility(View.VISIBLE);
        }else {
            mShowPreviousDayBar.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter reads the same bean the pager was filled from.
     */
    @Override
    public NAlbumBigPhotoEnterBean getEnterBean() {
        return mEnterBean;
    }

    /**
     * Shows both progress views at once; no direction is passed in.
     */
    @Override
    public void showSwitchDataByDateLoading() {
        mShowNextDayPb.setVisibility(View.VISIBLE);
        mShowPreviousPb.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a cross-day load: resets the pager's loading state, hides both progress views, and
     * clears scrolling so the drag-close gesture is allowed again.
     */
    @Override
    public void resetScrollToChangeBarStatus() {
        mVP.resetLoadingState();
        mShowNextDayPb.setVisibility(View.GONE);
        mShowPreviousPb.setVisibility(View.GONE);
        scrolling = false;
    }

    /**
     * Swaps in another event's moments; events.moments must hold at least one item because its
     * first or last element is read. With isPreEvent the last moment is selected and
     * indexInAllEvents decremented; otherwise the first is selected and indexInAllEvents
     * incremented.
     */
    @Override
    public void resetEvent(boolean isPreEvent, NEvents events) {
        mEnterBean.eventId = events.id;
        mEnterBean.moments = events.moments;
        boolean scrollToChange = true;
        if(isPreEvent) {
            mEnterBean.setCurrentMomentId(events.moments.get(events.moments.size() - 1).id);
            mEnterBean.indexInAllEvents --;
            mEnterBean.indexInMoments = mEnterBean.moments.size() - 1;
            // The pager is offset by MAX_DRAG_LENGTH: negative for the previous event, positive
            // for the next.
            mVP.setTranslationX(-AlbumBigPhotoViewPager.MAX_DRAG_LENGTH);
        }else {
            mEnterBean.setCurrentMomentId(events.moments.get(0).id);
            mEnterBean.indexInAllEvents ++;
            mEnterBean.indexInMoments = 0;
            mVP.setTranslationX(AlbumBigPhotoViewPager.MAX_DRAG_LENGTH);
        }
        resetScrollToChangeBarStatus();
        // Compared before setData. If the pager already sits at the target index, setCurrentItem
        // would fire no onPageSelected, so the overlay is refreshed directly. For example, a
        // current index of 0 with isPreEvent false targets 0, so the else branch refreshes.
        scrollToChange = mEnterBean.indexInMoments != getCurrentVPIndex();
        mVPAdapter.setData(mEnterBean);

        if(scrollToChange) {
            mVP.setCurrentItem(mEnterBean.indexInMoments, false);
        }else {
            refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
        }

        // Announces the new event id on the bus once the pager has been reset.
        EventBus.getDefault().post(new ScrollToLoadEvent(events.id));
    }

    /**
     * Notifies the adapter, then redraws the overlay. Any exception from the lookup or refresh is
     * printed and swallowed, leaving the overlay as it was.
     */
    @Override
    public void reloadVP() {
        mVPAdapter.recyclerNotifyDataSetChanged();

        try {
            refreshStateWithMoment(mEnterBean.getMomentByIndex(mVP.getCurrentItem()));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentVPIndex() {
        return mVP.getCurrentItem();
    }

    /**
     * Uses the animated setCurrentItem; a failure is printed instead of propagated.
     */
    @Override
    public void setCurrentVPIndex(int index) {
        try {
            mVP.setCurrentItem(index);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the moment's bitmap asynchronously behind a progress dialog and hands it to
     * FileUtils.print. The title is the baby's display name plus age date, or empty when no member
     * is found, and the dialog is hidden on both success and failure.
     */
    @OnClick(R.id.photo_save_bottom_bar_print_btn)
    void clickPrint() {
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if (moment == null)
            return;

        showDataLoadProgressDialog();
        moment.getBitmap(new DataCallback<Bitmap>() {
            @Override
            public void dataLoadSuccess(Bitmap data, Object... args) {
                final IMember baby = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
                String title = "";
                if (baby != null){
                    title = baby.getMDisplayName() + " " + moment.getAgeDateStr();
                }
                FileUtils.print(data, title, NAlbumBigPhotoActivity.this);
                hideProgressDialog();
            }

            @Override
            public void dataLoadFail(Object... args) {
                hideProgressDialog();
            }
        });
    }

    @OnClick(R.id.album_big_photo_back_btn)
    void clickBack() {
        onBackPressed();
    }

    /**
     * Tagging needs the network and a moment that is not local; a local moment gets the uploading
     * prompt. The SendSelectedTagEvent handler below adds selected tags to the current moment.
     */
    @OnClick(R.id.album_big_photo_tag_btn)
    void clickTagBtn() {
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        NMoment currentMoment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if (currentMoment == null || currentMoment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }

        THStatisticsUtils.recordEventOnlyToOurServer("tag_single_edit_photo_add", null);
        SearchImageTagForFamilyTreeActivity.launchActivity(
                this,
                currentMoment.id,
                currentMoment.baby_id);
    }

    /**
     * The menu reports the clicked item's view id, and only the delete and share ids are handled.
     * Share opens the post editor for the moment and is refused for a local one.
     */
    @OnClick(R.id.album_big_photo_menu_btn)
    void clickMenuBtn(View v) {
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if(moment == null) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }
        PhotoViewMoreMenu.Companion.showIt(this, new BBSimpleCallback<Integer>() {
            @Override
            public void onCallback(Integer data) {
                switch (data) {
                    case R.id.photo_view_more_menu_delete_btn:
                        mPresenter.deleteMoment(moment);
                        break;
                    case R.id.photo_view_more_menu_share_btn:
                        if(moment.isLocal()) {
                            THToast.show(R.string.image_edit_uploading);
                            return;
                        }
                        PostActivity.launchEditActivity(NAlbumBigPhotoActivity.this, moment.id, true);
                        break;
                }
            }
        });
    }

    private void handleMenuItem(NMoment moment, View v, MenuItem item) {

        switch (item.id) {
            case 1:
                //删除
                mPresenter.deleteMoment(moment);
                break;
            case 2:
                //下载
                clickDownloadBtn(v);
                break;
            case 4://加收藏
                mPresenter.setMomentStar(!moment.isStar(), moment);
                break;
            case 5://设为背景图
                mPresenter.setBackground(moment);
                break;
            case 6://设为头像
                mPresenter.setProfilePic(moment);
                break;
            case 7://分享
                mPresenter.shareMoment(moment);
                break;
            case 12://编辑
                if(moment.isLocal()) {
                    THToast.show(R.string.image_edit_uploading);
                    return;
                }
                PostActivity.launchEditActivity(this, moment.id, true);
                break;
            case 16://设为封面
                mPresenter.setMomentToCover(moment);
                break;
            case 18://share
                SNSShareHelper.shareToOtherApp(this, moment.getPicture());
                break;
            case 19://确认定位
                UpdateMomentPositionActivity.launchActivity(this, moment.getId());
                break;
            case 20:// 旋转
                NMomentFactory.getInstance().updateMomentRotate(moment.getId(), moment.picture_width + "", moment.picture_height + "", new THDataCallback<NMoment>() {
                    @Override
                    public void dataLoadSuccess(int code, NMoment data) {
                        THToast.show("成功");
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError e) {
                        THToast.show("失败");
                    }
                });
                break;
            default:
                break;
        }
    }

    private void showLiteMenu(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        List<String> items = new ArrayList<>();
        items.add(ResourceUtils.getString(R.string.dlg_more_download));
        final String[] menuItems = items.toArray(new String[items.size()]);
        builder.setItems(menuItems, (dialog, which) -> {
            String menu = menuItems[which];
            if (ResourceUtils.getString(R.string.dlg_more_download).equals(menu)) {
                mPresenter.downloadMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
            }
        });
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
    }

    /**
     * Opens the caption editor only when the bean allows editing, passing the moment at the
     * current index.
     */
    @OnClick(R.id.album_big_photo_desc_tv)
    void clickDesc() {
        if(!mEnterBean.canEditCaption) return;

        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if(moment == null) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }

        NEditCaptionDialog.showDialog(getSupportFragmentManager(), moment);
    }

    /**
     * Below 5 max lines the caption counts as collapsed and expands without limit; otherwise it
     * goes back to 2 lines. The edit icon is added on expand and removed on collapse, matching
     * refreshCaptionState, which shows no icon on a clamped caption.
     */
    @OnClick(R.id.album_big_photo_desc_more_btn)
    void clickDescMoreView(View v) {
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if(mDescTV.getMaxLines() < 5) {
            if(mEnterBean.canEditCaption) {
                mDescTV.setText(new SpanUtils().append(moment.content).appendSpace(5).appendImage(R.drawable.icon_edit_des_white, 2).create());
            }
            mDescTV.setMaxLines(Integer.MAX_VALUE);
            mDescMoreBtn.setText(R.string.collapse);
        }else {
            if(mEnterBean.canEditCaption) {
                mDescTV.setText(moment.content);
            }
            mDescTV.setMaxLines(2);
            mDescMoreBtn.setText(R.string.expand);
        }
    }

    /**
     * Delegates to the presenter with the moment at the current index.
     */
    @OnClick(R.id.social_share_btn)
    void clickShareBtn(View v) {
        mPresenter.shareMoment(getEnterBean().getMomentByIndex(getCurrentVPIndex()));
    }

    @OnClick(R.id.social_effect_btn)
    void clickEffectBtn(View v) {
        THToast.show("Coming soon...");
    }

    /**
     * A local moment already has a file on the device, so the toast reports its path as the
     * result. Only non-local moments go to the presenter for download.
     */
    @OnClick(R.id.social_save_btn)
    void clickDownloadBtn(View v) {
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if(moment == null) return;

        if(moment.isLocal()) {
            THToast.show(Global.getString(R.string.prompt_download_successfully, moment.getLocalResPath()));
        }else {
            mPresenter.downloadMoment(moment);
        }
    }

    /**
     * The only place mPresenter is assigned; onDestroy clears it.
     */
    @Override
    public void setPresenter(NAlbumBigPhotoPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Request codes 28 and 27 with RESULT_OK go to the moment factory with the current moment's
     * baby id: 28 for the avatar and 27 for the background. Other codes and non-OK results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 28:
                if (resultCode == RESULT_OK) {
                    NMomentFactory.getInstance().processMomentToAvatar(requestCode, resultCode, data, getEnterBean().getMomentByIndex(getCurrentVPIndex()).baby_id);
                }
                break;
            case 27:
                if (resultCode == RESULT_OK) {
                    NMomentFactory.getInstance().processMomentToBabyBackground(requestCode, resultCode, data, getEnterBean().getMomentByIndex(getCurrentVPIndex()).baby_id);
                }
                break;
        }
    }

    /**
     * Fills the launcher's result before the return transition with the starting index, the
     * current pager index and, when a current image view exists, its transition name. The caller
     * can match its shared element to the page now shown.
     */
    @Override
    public void finishAfterTransition() {
        mIsFinishing = true;

        View currentView = mVPAdapter.getCurrentImageView();

        Intent data = new Intent();
        data.putExtra("start_position", mEnterBean.index);
        data.putExtra("current_position", mVP.getCurrentItem());
        if(currentView != null) {
            data.putExtra("current_transition_name", ViewCompat.getTransitionName(currentView));
        }
        setResult(RESULT_OK, data);

        super.finishAfterTransition();
    }

    /**
     * The video controller gets the back press first, and if it consumes it nothing else runs.
     * Otherwise the shared-element finish starts, then default handling follows, and any throwable
     * is swallowed.
     */
    @Override
    public void onBackPressed() {
        if(mVideoController.onBackPressed()) return;

        try {
            ActivityCompat.finishAfterTransition(this);
            super.onBackPressed();
        }catch (Throwable t) {
        }
    }

    /**
     * The player follows the activity lifecycle: paused here, resumed in onResume, and released in
     * onDestroy before super.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    /**
     * After the player, the bus, pager listeners and presenter are released. The sticky bean is
     * removed only if it is still the one this screen read, so a bean posted by a newer launch is
     * kept.
     */
    @Override
    protected void onDestroy() {
        mVideoView.release();
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        mVP.clearOnPageChangeListeners();
        mVP.setTHScrollListener(null);

        if(mPresenter != null) {
            mPresenter.destory();
            mPresenter = null;
        }
        if(mEnterBean != null) {
            EventBus.getDefault().removeStickyEvent(mEnterBean);
        }
    }

    /**
     * Shows or hides the top bar and the caption area together, each with a 200ms slide.
     */
    public void fullScreenAnim(boolean isMoreShow) {
        bottomBarAnim(isMoreShow);
        topBarAnim(isMoreShow);
    }

    /**
     * Hiding slides the caption area down by its own height and then sets it GONE. Showing makes
     * it visible first, so the slide back to 0 can be seen.
     */
    private void bottomBarAnim(boolean isMoreShow) {
        if (isMoreShow) {
            mDescRoot.animate().setListener(null);
            mDescRoot.setVisibility(View.VISIBLE);
            mDescRoot.animate().translationY(0).setDuration(200).start();
        } else {
            // The listener is cleared on end and on cancel. The show path clears it before it
            // starts, so one left behind cannot set the root GONE again after a show.
            mDescRoot.animate().translationY(mDescRoot.getHeight()).setListener(new THAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mDescRoot.animate().setListener(null);
                    mDescRoot.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mDescRoot.animate().setListener(null);
                    mDescRoot.setVisibility(View.GONE);
                }
            }).setDuration(200).start();
        }
    }

    private void topBarAnim(boolean isMoreShow){
        // Slides the top bar up by its own height to hide it, or back to 0 to show it.
        mTopLayout.animate().translationY(isMoreShow ? 0 : -mTopLayout.getHeight()).setDuration(200).start();
    }

    /**
     * Runs on a background thread. Shares only when the event id matches the presenter's
     * need2ShareMomentId and that moment is still the one on screen; otherwise the event is
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final MomentDownloadEvent event) {
        if (mPresenter.need2ShareMomentId != null && mPresenter.need2ShareMomentId.equals(event.getId())) {
            NMoment moment = mEnterBean.getMomentByIndex(getCurrentVPIndex());
            if (moment != null && moment.id.equals(event.getId())) {
                mPresenter.shareMoment(moment);
            }
        }
    }

    /**
     * Events with postType 1 are ignored. Tags are added only to a moment that is not local and
     * whose id is not a UUID. On success the tag row is redrawn for whatever moment is current
     * then, and on failure a toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent event) {
        if(event.postType == 1)
            return;
        NMoment currentMoment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if (currentMoment != null && !currentMoment.isLocal() && !StringHelper.isUUID(currentMoment.id)) {
            currentMoment.addTagForMoment(event.bean, new NMoment.onTagResultListener() {
                @Override
                public void onSuccessed() {
                    refreshTagState(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
                }

                @Override
                public void onFailed() {
                    THToast.show(R.string.prompt_add_fail);
                }
            });
        }
    }

    /**
     * The merge runs on the main thread, and the UI refresh is posted to the main thread after
     * it. Pictures are reloaded so a changed image is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMomentContentEvent event) {
        // An event for another moment is not merged, yet the refresh below still runs for the
        // current one.
        NMoment currentMoment = mEnterBean.getMomentByIndex(getCurrentVPIndex());
        if(currentMoment == null) return;
        if(event.moment != null && event.moment.id.equals(currentMoment.id)) {
            currentMoment.change(event.moment);
        }
        ThreadHelper.runOnUIThread(() -> {
            refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
            if(currentMoment.isPicture()) {
                mVPAdapter.getCurrentFragment().reallyLoadPhoto();
            }
        });
    }

    /**
     * When isForceShow is set, that value decides whether the bars show; without it, the tap flips
     * the current state, and nothing animates when the result matches. For example, with bars
     * showing, a plain tap gives isFull false and both bars hide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigPhotoClickEvent event) {
        boolean isFull = true;
        if(event.isForceShow != null) {
            isFull = event.isForceShow;
        }else {//如果事件无指定，那就是点一下图片来控制显示隐藏
            isFull = !isTopBarShowing;
        }
        if(isTopBarShowing == isFull) return;

        isTopBarShowing = isFull;
        fullScreenAnim(isFull);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigPhotoLongClickEvent event) {
    }

    /**
     * A finished video closes the screen the same way as the back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoFinishActivityEvent event) {
        onBackPressed();
    }

    /**
     * Starts without a shared element.
     */
    public static void launchActivity(Context fromActivity, NAlbumBigPhotoEnterBean bean) {
        launchActivity(fromActivity, null, bean);
    }

    /**
     * The bean is posted sticky before the start so getIntentDataInActivityBase can read it. A
     * shared view adds its scene transition to the options bundle, otherwise an empty bundle is
     * used. Only an Activity context starts for a result with REQUEST_CODE, and any other context
     * starts plainly with no result.
     */
    public static void launchActivity(Context fromActivity, ImageView sharedView, NAlbumBigPhotoEnterBean bean) {
        Intent intent = new Intent(fromActivity, NAlbumBigPhotoActivity.class);
        EventBus.getDefault().postSticky(bean);
        Bundle bundle = null;
        if(sharedView != null) {
            bundle = coverViewToAnimBundle(sharedView.getTransitionName(), sharedView);
        }else {
            bundle = new Bundle();
        }

        if(fromActivity instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) fromActivity), intent, REQUEST_CODE, bundle);
        }else {
            ActivityCompat.startActivity(fromActivity, intent, bundle);
        }
    }

    /**
     * Returns null when the view is null, the name is empty or the view's context is not an
     * Activity. The view's transition name is set to the given one when missing or different, so
     * the bundle and the view agree.
     */
    public static Bundle coverViewToAnimBundle(String transName, View coverView) {
        Bundle bundle = null;
        if (coverView != null && !TextUtils.isEmpty(transName)) {
            String transitionName = ViewCompat.getTransitionName(coverView);
            if (TextUtils.isEmpty(transitionName) || !transName.equals(transitionName))
                ViewCompat.setTransitionName(coverView, transName);
            if (coverView.getContext() instanceof Activity)
                bundle = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) coverView.getContext(), coverView, transName).toBundle();
        }
        return bundle;
    }

    /**
     * The drag-close helper sees each touch first, and when it handles one the views never get it.
     * A RuntimeException from normal dispatch is printed, and the event is reported as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mDragCloseHelper != null && mDragCloseHelper.handleEvent(ev)){
            return true;
        }

        try {
            return super.dispatchTouchEvent(ev);
        }catch (RuntimeException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns the activity itself as the contract's context.
     */
    @Override
    public Context getContext() {
        return this;
    }

}
