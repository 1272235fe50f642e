/*
 * Shows the device's local photos and videos in a three-column sectioned grid, lets the user
 * select up to a capped number, and then routes the selection according to the intent extras. The
 * grid data comes from SimplePhotoLocalGridPresenter, which is built in loadDataOnCreate, passes
 * itself back through setPresenter, and starts loading only once storage permission is granted.
 * EventBus events from the preview and tag screens keep the selection count, highlighted item and
 * scroll position in step with this grid, so the activity registers while it is set up and
 * unregisters in onDestroy. The static launchers encode the mode in extras and sometimes post
 * sticky events (a TagEntity or a SimplePhotoLocalGridEnterBean) before starting the activity. On
 * "next" the selection goes to video merging, AI upload, a chat event, private tag moments or
 * AddTagActivity; a single tapped item is instead returned as a result intent.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.SharedElementCallback;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.THUploadService;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.upload.AddTagActivity;
import com.seltanex.soltefen.views.ImageTag.upload.MediaPerviewEvent;
import com.seltanex.soltefen.views.ImageTag.upload.ScrollPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.SelectNewlyPhotoEvent;
import com.seltanex.soltefen.views.ImageTag.upload.adapter.AddTagUploaderAdapter;
import com.seltanex.soltefen.views.ImageTag.upload.event.AddTagActivityEnterEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.diary.VideoRecordAcitivity;
import com.seltanex.soltefen.views.familytree.events.TabDefaultSwitchEvent;
import com.seltanex.soltefen.views.im.event.ChatSelectPhotoEvent;
import com.seltanex.soltefen.views.mice2020.beautify.MiceVideoMergeActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.LocalSVSelectedAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;
import com.seltanex.soltefen.views.upload.LocalGallery.event.SimplePhotoLocalGridSelectEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;
import com.seltanex.soltefen.views.upload.LocalGallery.presenter.SimplePhotoLocalGridPresenter;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.LocalPhotoFolderSelectPopupWindow;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.PhotoLocalGridImageView;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.photo.SectionedSpanSizeLookup;
import com.seltanex.soltefen.widgets.ActionBarTitleView;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.AnimVisibilityController;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the presenter's View: the presenter reads the grid adapter, folder adapter, loader
 * manager and context through the overrides below, and reports back through loadFail, showEmpty,
 * hideLoadingProgress, setAlbumFolderAdapter and checkUploadBtnEnable.
 */
public class SimplePhotoLocalGridActivity extends BaseActivityV2 implements SimplePhotoLocalGridPresenter.View {
    public static final int NEW_PHOTO_LOCAL_GRID_SELECTED_ACTION = 9100;
    /**
     * Request code the launchers pass to startActivityForResult when the caller is an Activity, so
     * callers can match the result intent built in selectSinglePhoto or onActivityResult.
     */
    public static final int SIMPLE_PHOTO_LOCAL_GRID_REQUEST = 9101;

    /**
     * Result extra keys: the type is "picture" or "video", and the path is the chosen or captured
     * file path.
     */
    public static final String NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE = "NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE";
    public static final String NEW_PHOTO_LOCAL_GRID_SELECTED_PATH = "NEW_PHOTO_LOCAL_GRID_SELECTED_PATH";

    /**
     * Request code tested in onActivityResult for a captured photo whose path comes back in the
     * MediaStore.EXTRA_OUTPUT string extra.
     */
    private static final int package_AI_v2_camera = 8000;

    @BindView(R.id.date1)
    TextView mDatePopTV;
    @BindView(R.id.new_photo_local_grid_empty_view)
    View mEmptyView;
    @BindView(R.id.new_photo_local_grid_dateTV)
    TextView mTopDateTV;
    @BindView(R.id.new_photo_local_grid_scrollBar)
    ImageView mScrollBar;
    @BindView(R.id.popupDate)
    ViewGroup mDatePopView;
    @BindView(R.id.local_select_photo_notification_VS)
    ViewStub mNotifyBarVS;
    @BindView(R.id.btn_upload)
    TextView mUploadBtn;
    @BindView(R.id.imgSelectOrigin)
    ImageView mFHDIv;
    @BindView(R.id.simple_photo_local_grid_rv)
    RecyclerView mRV;
    @BindView(R.id.rv4sv)
    RecyclerView mRV4SV;
    @BindView(R.id.simple_photo_local_grid_bottom_view)
    ViewGroup mBottomView;
    @BindView(R.id.simple_photo_stsrvr)
    FrameLayout mSTSRVR;

    /**
     * Upper limit on selected items, read from the "max_image_number" extra; the adapter receives
     * it as its cap, and any value other than 1 also triggers initUploaderView.
     */
    private int maxSelectedCount = 0;
    private int loadType;
    private boolean enableCapture;
    private boolean isNeedJumpToHome;
    /**
     * Declared as LinearLayoutManager but always holds the GridLayoutManager built in
     * initActivityBaseView; the scroll listener only needs findFirstVisibleItemPosition, which the
     * grid manager inherits.
     */
    private LinearLayoutManager mLLM;

    private AnimVisibilityController mFastScrollBarAnim;
    private AnimVisibilityController mMiddleDateBarAnim;
    private AnimVisibilityController mTopDateBarAnim;
    private Subscription mFastScrollBarSub;
    private Subscription mTopDateBarSub;
    /**
     * True while a finger is on the fast-scroll bar; the list scroll listener then stops
     * repositioning the bar so it does not fight the drag.
     */
    private boolean isScrollBarPressing = false;
    /**
     * Only the first showing of the fast-scroll bar hides after 500 ms; later showings wait 2 s.
     */
    private boolean firstScrollBarView = true;

    private ActionBarTitleView mActionBarTitleView;
    /**
     * Display name of the current album folder; it stays null in short-video mode, which makes
     * onFilterClickListener do nothing there.
     */
    private String folder;
    /**
     * Bucket id of the current folder, compared with a tapped album so that choosing the same
     * folder again does nothing.
     */
    private String folderBucketId;

    @BindView(R.id.iv_tag_icon)
    ImageView tagIconIv;
    @BindView(R.id.tv_tag_name)
    TextView tagNameTv;
    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;

    private TagEntity tagEntity;
    private SimplePhotoLocalGridAdapter2 mAdapter;
    private long babyId;
    private String mFrom;
    /**
     * Date of the first visible grid item, passed to new Date(...) as epoch milliseconds; it feeds
     * both the top date label and the middle date bubble.
     */
    private Long mCurrentDataDate;
    /**
     * Opens the folder picker popup anchored to the title. The title is disabled while the popup
     * is open and enabled again in onDismiss, which keeps a second tap from stacking another
     * popup.
     */
    private View.OnClickListener onFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (folder == null) return;
            final LocalPhotoFolderSelectPopupWindow popupWindow = new LocalPhotoFolderSelectPopupWindow(SimplePhotoLocalGridActivity.this);
            popupWindow.show(mAlbumFolderAdapter, mActionBarTitleView, new LocalPhotoFolderSelectPopupWindow.OnFolderClickListener() {
                @Override
                public void onDismiss() {
                    mActionBarTitleView.setTitleEnabled(true);
                }

                @Override
                public void onClick(@NonNull Album newAlbum) {
                    // Tapping the folder already shown leaves the popup open and starts no reload.
                    if (TextUtils.equals(folderBucketId, newAlbum.getBucketId())) {
                        return;
                    }
                    folderBucketId = newAlbum.getBucketId();
                    // The choice is stored in Global as well as in the fields, so initToolBar
                    // restores the same folder the next time this screen opens.
                    Global.setAlbumFolderPath(newAlbum.getDisplayName());
                    Global.setAlbumFolderBucketId(newAlbum.getBucketId());
                    folder = newAlbum.getDisplayName();
                    mActionBarTitleView.setTitleString(folder);
                    // The progress dialog shown here is closed when the presenter calls
                    // hideLoadingProgress or loadFail.
                    showDataLoadProgressDialog();
                    mPresenter.reloadAlbumFolder(newAlbum);
                    popupWindow.dismiss();
                }
            });
            mActionBarTitleView.setTitleEnabled(false);

        }
    };
    /**
     * Adapter position of the item opened in full-screen preview, set by MediaPerviewEvent and
     * moved by ScrollPhotoGridEvent; -1 means none.
     */
    private int mEnterPosition = -1;
    /**
     * Position to animate back to when returning from preview, read in onActivityReenter and reset
     * to -1 in onSharedElementEnd.
     */
    private int mExitPosition = -1;

    /**
     * Set in onActivityReenter; once true, a result for request code 9200 no longer forces a full
     * grid refresh.
     */
    private boolean reentered = false;
    private SimplePhotoLocalGridPresenter mPresenter;
    private AlbumFolderCursorAdapter mAlbumFolderAdapter;
    private AlbumMediaCollection mAlbumMediaCollection;
    private AlbumCollection mAlbumCollection;
    // to upload bottom view
    @BindView(R.id.add_tag_uploader_view)
    ViewGroup mUploaderRoot;
    @BindView(R.id.add_tag_uploader_rv)
    RecyclerView mUploaderRV;
    private AddTagUploaderAdapter mUploaderAdapter;

    /**
     * Value of the "tag" extra; when it is non-empty, toUpload saves the selection as moments
     * instead of opening AddTagActivity, and the tag header stays hidden.
     */
    String sourceKey;
    /**
     * Banner parsed from the "TokenBanner" preference in checkNotificationState; the click handler
     * on the inflated bar reads its open_url.
     */
    UploadTokenFile.TokenBanner mBanner;

    @Override
    public AlbumFolderCursorAdapter getFolderAdapter() {
        return mAlbumFolderAdapter;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Unset extras give a single-item cap, no camera entry, all media types, no jump home, and
        // the current baby's id.
        maxSelectedCount = getIntent().getIntExtra("max_image_number", 1);
        enableCapture = getIntent().getBooleanExtra("show_camera_button", false);
        loadType = getIntent().getIntExtra("type", MimeType.ofAll());
        isNeedJumpToHome = getIntent().getBooleanExtra("to_home", false);
        // removeStickyEvent returns the TagEntity posted by launchActivityForTag and clears it, so
        // a later opening through another launcher sees null rather than a stale tag.
        tagEntity = EventBus.getDefault().removeStickyEvent(TagEntity.class);
        sourceKey = getIntent().getStringExtra("tag");
        mFrom = getIntent().getStringExtra("from");
        babyId = getIntent().getLongExtra("baby_id", BabyProvider.getInstance().getCurrentBabyId());
    }

    @Override
    protected void initActivityBaseView() {
        initTransition();
        setNavBarTransparent();

        // A three-column grid whose span sizes come from the adapter through
        // SectionedSpanSizeLookup, so section rows can span differently from photo cells.
        mLLM = new GridLayoutManager(this, 3);
        mAdapter = new SimplePhotoLocalGridAdapter2(maxSelectedCount, mRV);
        GridLayoutManager glm = (GridLayoutManager) mLLM;
        glm.setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter, glm));

        // Sets the original-quality checkbox icon before the user can interact with it.
        refreshPhotoFHDState();

        mRV.setLayoutManager(mLLM);
        mRV.setAdapter(mAdapter);

        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Places the fast-scroll bar in proportion to the first visible position. Example:
                // list 1000 px high, bar 80 px, item 150 of 300 gives top 500; item 290 of 300
                // gives 966, which is clamped to 920 so the bar stays inside the list.
                int commonPosition = mLLM.findFirstVisibleItemPosition();
                if (commonPosition == RecyclerView.NO_POSITION) return;
                mCurrentDataDate = mAdapter.getDataByPositionDate(commonPosition);
                // Items without a positive date, such as a section row, leave both the date label
                // and the bar where they are.
                if (mCurrentDataDate == null || mCurrentDataDate <= 0)
                    return;
                showCurrentScrollDateOnTheTop();
                if (!isScrollBarPressing) {
                    final int rvHeight = mRV.getHeight();
                    final int scrollBarHeight = mScrollBar.getHeight();
                    final int scrollItemCount = commonPosition;
                    final int itemCount = mAdapter.getItemCount();
                    int proportionTop = (int) (rvHeight * ((float) scrollItemCount / itemCount));
                    if (proportionTop > rvHeight - scrollBarHeight) {
                        proportionTop = rvHeight - scrollBarHeight;
                    }
                    showFastScrollBar(proportionTop);
                }
            }
        });

        // Dragging the bar scrolls the grid in proportion. The middle date bubble shows on DOWN
        // and MOVE and hides on UP or CANCEL, and the listener returns true so it receives the
        // rest of the gesture.
        mScrollBar.setOnTouchListener((View v, MotionEvent event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    isScrollBarPressing = true;
                    showCurrentScrollDateInTheMiddle(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isScrollBarPressing = false;
                    showCurrentScrollDateInTheMiddle(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    isScrollBarPressing = true;
                    showCurrentScrollDateInTheMiddle(true);
                    break;
                default:
                    break;
            }
            final int rvHeight = mRV.getHeight();
            final int scrollbarHeight = mScrollBar.getHeight();
            // Converts the screen y into a top margin inside the list by subtracting the action
            // bar, the status bar and half the bar's height, so the finger lands on the bar's
            // centre. Example: rawY 600, action bar 56, status bar 24, bar 80 gives 600 - 56 - 24
            // - 40 = 480.
            int proportionTop = (int) event.getRawY() - DeviceUtils.getActionBarHeight() - DeviceUtils.statusBarHeight - scrollbarHeight / 2;
            int topItemPos = 0;
            boolean isBottom = false;
            if (proportionTop < 0) {
                proportionTop = 0;
            } else if (proportionTop > rvHeight - scrollbarHeight) {
                proportionTop = rvHeight - scrollbarHeight;
                isBottom = true;
            }
            showFastScrollBar(proportionTop);

            int count = mAdapter.getItemCount();
            // Maps the margin back to an item. With 300 items, margin 480 and a 1000 px list this
            // gives 144; when the margin was clamped to the bottom, the last item, count - 1, is
            // used instead.
            topItemPos = (int) (count * ((float) proportionTop / rvHeight));
            if (isBottom) {
                topItemPos = count - 1;
            }
            mRV.scrollToPosition(topItemPos);
            return true;
        });

        initToolBar();
        initTagLayout();
        // Calls initUploaderView whenever the cap differs from 1.
        if (maxSelectedCount != 1) {
            initUploaderView();
        }

        EventBus.getDefault().register(this);

        THStatisticsUtils.recordEventOnlyToOurServer("local_photo_select_enter", mFrom, Global.isFamilyTree() ? "family" : "normal");

        // In short-video mode a horizontal strip lists the chosen clips. Removing one updates the
        // selected set, unchecks the entity, redraws the grid and posts a select event so
        // checkUploadBtnEnable refreshes the strip and button.
        if (isFromSVideo()) {
            mRV4SV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRV4SV.setAdapter(new LocalSVSelectedAdapter(new LocalSVSelectedAdapter.ItemRemoveListener() {
                @Override
                public void onRemove(MediaEntity entity) {
                    if (entity != null) {
                        mAdapter.getSelectedList().remove(entity);
                        entity.setChecked(false);
                        mAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
                    }
                }
            }));
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // Both collections receive the selection cap; they are handed to the presenter and later
        // released in onPause and onDestroy.
        mAlbumMediaCollection = new AlbumMediaCollection(enableCapture, maxSelectedCount);
        mAlbumMediaCollection.onCreate(this);
        mAlbumCollection = new AlbumCollection(maxSelectedCount);
        mAlbumCollection.onCreate(this);
        // the presenter hands itself back through setPresenter
        new SimplePhotoLocalGridPresenter(this, mAlbumMediaCollection, mAlbumCollection);

        checkNotificationState();

        // Loading uses the intent's loadType and enableCapture and waits for storage permission; a
        // refusal shows a toast and closes the screen.
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean obj, Object... extras) {
                mPresenter.loadData(loadType, enableCapture);
            }

            @Override
            public void dataLoadFail(Object... extras) {
                THToast.show(R.string.no_permission_storage_content);
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The media collection can still be null here if loadDataOnCreate has not run yet.
        if (mAlbumMediaCollection != null) {
            mAlbumMediaCollection.onPause();
        }
    }

    private void initToolBar() {
        // Short-video mode uses a plain grey "video" title on white bars, hides the
        // original-quality toggle and returns before the folder title is built, so folder stays
        // null.
        if (isFromSVideo()) {
            setTitle(Html.fromHtml("<font color='#575757'>" + "" + Global.getString(R.string.video) + "" + "</font>"));
            setActionbarColor(Color.WHITE);
            setStatucBarColor(R.color.white);
            setStatusBarDarkTheme();
            findViewById(R.id.btnSelectOrigin).setVisibility(View.GONE);
            return;
        }

        folder = Global.getAlbumFolderPath();
        folderBucketId = Global.getAlbumFolderBucketId();
        // With no saved folder the title falls back to the all-folders label.
        if (TextUtils.isEmpty(folder)) {
            folder = getString(R.string.all_folders);
        }
        mActionBarTitleView = new ActionBarTitleView(this, folder);
        mActionBarTitleView.setTitleBackground(R.drawable.btn_change_album).setTitleOnClickListener(onFilterClickListener);
        // The title starts disabled; setAlbumFolderAdapter enables it once the folder adapter
        // exists, since the popup in onFilterClickListener needs that adapter.
        mActionBarTitleView.setTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mActionBarTitleView);
        // Clears the toolbar padding and content insets so the custom title view can use the full
        // toolbar width.
        Toolbar parent = (Toolbar) mActionBarTitleView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
    }

    private void initTagLayout() {
        // The tag header shows only for a tag launch without a sourceKey, which is also the case
        // where the selection goes on to AddTagActivity.
        if (tagEntity != null && TextUtils.isEmpty(sourceKey)) {
            tagLayout.setVisibility(View.VISIBLE);
            freshColor(tagEntity);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the tag name with tag_color, which must be a string Color.parseColor accepts such as
     * "#RRGGBB"; an empty icon URL falls back to the default yellow tag icon, which also serves as
     * the loading placeholder.
     */
    public void freshColor(TagEntity tagEntity) {
        if (!TextUtils.isEmpty(tagEntity.tag_color))
            tagNameTv.setTextColor(Color.parseColor(tagEntity.tag_color));
        if (!TextUtils.isEmpty(tagEntity.tag_icon)) {
            ImageLoaderHelper.getInstance().show(tagEntity.tag_icon, tagIconIv, R.drawable.icon_tag_default_yellow, null);
        } else {
            tagIconIv.setImageResource(R.drawable.icon_tag_default_yellow);
        }
        tagNameTv.setText(tagEntity.tag_name);
    }

    /**
     * Any load error closes the screen after hiding the progress dialog, showing a toast and
     * logging the message.
     */
    @Override
    public void loadFail(Throwable e) {
        hideProgressDialog();
        THToast.show(R.string.data_load_failed);
        LogForServer.e("新图库加载失败", "E:" + e.getMessage());
        finish();
    }

    @Override
    public void showEmpty(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressDialog();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * The original-quality flag is a per-user preference under "PHOTO_FHD" that defaults to true;
     * the click handler below flips it and redraws the checkbox.
     */
    private void refreshPhotoFHDState() {
        boolean isFHD = SharedPreferenceProvider.getInstance().getUserSPBoolean("PHOTO_FHD", true);
        mFHDIv.setImageResource(isFHD ? R.drawable.chk_check_green : R.drawable.chk_uncheck_green);
    }

    @OnClick(R.id.btnSelectOrigin)
    void clickHDBtn(View v) {
        boolean isFHD = SharedPreferenceProvider.getInstance().getUserSPBoolean("PHOTO_FHD", true);
        SharedPreferenceProvider.getInstance().putUserSPBoolean("PHOTO_FHD", !isFHD);
        refreshPhotoFHDState();
    }

    @OnClick(R.id.btn_upload)
    void toUpload(View v) {
        // AntiShakeUtils drops rapid repeat taps so one selection is not routed twice.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        LinkedHashSet<MediaEntity> list = mAdapter.getSelectedList();
        if (list.isEmpty()) {
            THToast.show(R.string.no_selected);
            return;
        }

        // The branches run in a fixed order: short-video merge, then AI upload, then chat, then
        // the tag and default flows.
        if (isFromSVideo()) {
            // On Android Q and later, each selected entity's local path is replaced by the
            // matching media file when FileUtils finds one. This runs on the io scheduler, and the
            // merge screen opens on the main thread after all items are mapped.
            if (DeviceUtils.isUpAsQ()) {
                showDataLoadProgressDialog();
                Observable.from(list).map(new Func1<MediaEntity, MediaEntity>() {
                    @Override
                    public MediaEntity call(MediaEntity mediaEntity) {
                        String path = mediaEntity.getLocalPath();
                        File file = FileUtils.getBBMediaFileByOriginalFilePath(path);
                        LogHelper.e("H5c", path + "===" + (file != null ? file.getAbsolutePath() : null));
                        if (FileUtils.isFileExists(file)) {
                            mediaEntity.setLocalPath(file.getPath());
                        }
                        return mediaEntity;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber() {
                    @Override
                    public void onCompleted() {
                        hideLoadingProgress();
                        MiceVideoMergeActivity.Companion.launchActivity(SimplePhotoLocalGridActivity.this, new ArrayList<>(list));
                    }
                });
            } else {
                MiceVideoMergeActivity.Companion.launchActivity(SimplePhotoLocalGridActivity.this, new ArrayList<>(list));
            }
        } else if ("ai".equals(mFrom)) {
            // If no default member is set, or it has no baby, nothing is uploaded but the screen
            // still closes.
            if (GlobalData.gDefaultToUploaderMemberId != null) {
                IMember currentMember = MemberProvider.getInstance().getMemberById(GlobalData.gDefaultToUploaderMemberId);
                if (currentMember != null && currentMember.getBaby() != null) {
                    upload4AI(currentMember.getBaby());
                }
            }
            Global.fastLaunchPigMainActivity(this);
            setResult(Activity.RESULT_OK);
            finish();
            return;
        } else if ("chat_activity".equals(mFrom)) {
            // The chat branch posts a copy of the selection as an event and finishes; the
            // statistics below still run.
            ChatSelectPhotoEvent event = new ChatSelectPhotoEvent(new ArrayList<>(list));
            EventBus.getDefault().post(event);
            finish();
        } else {
            // With a sourceKey the selection becomes private "tag_record" moments of the baby, saved
            // off the main thread and handed to the uploader before the screen closes. Without one,
            // the selection goes on to AddTagActivity.
            if (!TextUtils.isEmpty(sourceKey)) {
                initDataForCallback(new ArrayList<>(list));
            } else {
                AddTagActivity.launchActivity(this, new AddTagActivityEnterEvent(new ArrayList<>(list), tagEntity), babyId);
            }
        }

        if (GlobalData.isFromMyselfTimeAIGuide) {
            THStatisticsUtils.recordEventOnlyToOurServer("upload_self_preview_select_click_next", null);
        }

        if (tagEntity != null) {
            THStatisticsUtils.recordEvent(null, "tag_new_add_photo_next", "family", Global.isFamilyTree() ? "family" : "normal");
        }
        // Remaps the origin names only for the statistics below; a guide-originated flow overrides
        // any other origin.
        if (GlobalData.isFromMyselfTimeAIGuide) {
            mFrom = "myself_timeline_ai";
        } else if ("Mice2020MainActivity".equals(mFrom)) {
            mFrom = "timeline_card";
        } else if ("MemberTimelineActivity".equals(mFrom)) {
            mFrom = "upload_timeline";
        }
        if (list != null) {
            if (Global.isFamilyTree()) {
                THStatisticsUtils.recordEventOnlyToOurServer("upload_album_select_click_upload_family", list.size() + "", mFrom);
            }
            THStatisticsUtils.recordEvent(-2L, "upload_album_select_click_upload", "count", list.size() + "", "from", mFrom);
        }
    }

    /**
     * Builds one moment per entity on the io scheduler, marked private with domain "tag_record"
     * and tied to babyId, and stores each through NMomentFactory. The uploader is started and the
     * screen closed only in onNext, after all are stored.
     */
    private void initDataForCallback(List<MediaEntity> list) {
        showDataLoadProgressDialog();
        addRxTask(Single.just(list).map(new Func1<List<MediaEntity>, List<NMoment>>() {
            @Override
            public List<NMoment> call(List<MediaEntity> localAlbumFiles) {
                List<NMoment> momentPairs = new ArrayList<>();
                for (MediaEntity entity : list) {
                    NMoment moment = NMoment.createByMediaEntity(entity);
                    moment.setPrivacy("private");
                    moment.domain = "tag_record";
                    // Coordinates are copied only when both are positive: latitude 31.2 with
                    // longitude 121.5 is copied, but longitude -73.9 leaves the moment's
                    // coordinates as createByMediaEntity set them.
                    if (entity.getLongitude() > 0 && entity.getLatitude() > 0) {
                        moment.latitude = entity.getLatitude();
                        moment.longitude = entity.getLongitude();
                    }
                    moment.baby_id = babyId;
                    NMomentFactory.getInstance().addOrUpdateData(moment);
                    momentPairs.add(moment);
                }
                return momentPairs;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<List<NMoment>>() {

            @Override
            public void onNext(List<NMoment> moments) {
                hideProgressDialog();
                THUploadService.start();
                finish();
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SimplePhotoLocalGridSelectEvent mEvent) {
        if (mAdapter != null) {
            if (mEvent.fullScreenNewlySelectList != null)
                mAdapter.notifyAnyItemChange(mEvent.fullScreenNewlySelectList);
            checkUploadBtnEnable();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent mEvent) {
        // From the home-screen shortcut, the home tab is preselected through a sticky event and
        // home is started without finishing this activity; otherwise the screen finishes, first
        // going home if the "to_home" extra asked for it.
        if (getIntent() != null && "pig_icon_shortcut".equals(mFrom)) {
            EventBus.getDefault().postSticky(new TabDefaultSwitchEvent(0));
            Global.startHome(SolteFenApplication.getInstance());
        } else {
            if (isNeedJumpToHome)
                Global.startHome(SolteFenApplication.getInstance());
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollPhotoGridEvent mEvent) {
        if (mRV != null && mEvent.scrollPosition != -1) {
            mRV.scrollToPosition(mEvent.scrollPosition);
            if (mEnterPosition != mEvent.scrollPosition) {
                mAdapter.notifyItemChanged(mEnterPosition, false);
                mAdapter.notifyItemChanged(mEvent.scrollPosition, true);
                mEnterPosition = mEvent.scrollPosition;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectNewlyPhotoEvent event) {
        if (event.newlyList == null) {
            onEvent(new SimplePhotoLocalGridSelectEvent());
        } else {
            onEvent(new SimplePhotoLocalGridSelectEvent(event.newlyList));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaPerviewEvent event) {
        mEnterPosition = event.clickPosition;
    }

    /**
     * Shows the count as "next(n)" and dims and disables the button at zero. In short-video mode
     * the strip receives a fresh copy of the selected set and is visible only when something is
     * selected.
     */
    @Override
    public void checkUploadBtnEnable() {
        int size = mAdapter.getSelectedItemCount();
        mUploadBtn.setText(Global.getString(R.string.next) + "(" + size + ")");
        mUploadBtn.setAlpha(size > 0 ? 1.0f : .6f);
        if (size > 0) {
            mUploadBtn.setEnabled(true);
        } else {
            mUploadBtn.setEnabled(false);
        }

        if (isFromSVideo() && size > 0) {
            ((LocalSVSelectedAdapter) mRV4SV.getAdapter()).setData(new ArrayList<>(mAdapter.getSelectedList()));
            mRV4SV.getAdapter().notifyDataSetChanged();
            mRV4SV.setVisibility(View.VISIBLE);
        } else {
            mRV4SV.setVisibility(View.GONE);
        }

    }

    @Override
    public void setAlbumFolderAdapter(AlbumFolderCursorAdapter adapter) {
        this.mAlbumFolderAdapter = adapter;
        if (mAdapter != null) {
            mAlbumFolderAdapter.setAllFolderMedia(mAdapter.getFirstMedia());
        }
        if (mActionBarTitleView != null) {
            mActionBarTitleView.setTitleEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Both collections are released and the activity leaves EventBus. The presenter is
        // destroyed and cleared last, which assumes setPresenter has already run.
        super.onDestroy();
        if (mAlbumMediaCollection != null) {
            mAlbumMediaCollection.onDestroy();
        }
        if (mAlbumCollection != null) {
            mAlbumCollection.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        mPresenter.destory();
        mPresenter = null;
    }

    /**
     * Each scroll shows the top date and restarts a 2 s timer, cancelling the previous one first,
     * so the label hides 2 s after scrolling stops.
     */
    private void showCurrentScrollDateOnTheTop() {
        if (mCurrentDataDate != null) {
            if (mTopDateBarAnim == null) {
                mTopDateBarAnim = new AnimVisibilityController(mTopDateTV, R.anim.fade_in, R.anim.fade_out);
            }
            mTopDateTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            mTopDateBarAnim.show();
            if (mTopDateBarSub != null)
                mTopDateBarSub.unsubscribe();
            mTopDateBarSub = Observable.just(0).delay(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Integer>() {

                        @Override
                        public void onCompleted() {
                            mTopDateBarAnim.hide();
                        }
                    });
        } else if (mTopDateBarAnim != null) {
            mTopDateBarAnim.hide();
        }
    }

    /**
     * The middle date bubble has no timer; it stays visible until the touch listener passes false.
     */
    private void showCurrentScrollDateInTheMiddle(boolean show) {
        if (show && mCurrentDataDate != null) {
            if (mMiddleDateBarAnim == null) {
                mMiddleDateBarAnim = new AnimVisibilityController(mDatePopView, R.anim.fade_in, R.anim.fade_out);
            }
            mDatePopTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            mMiddleDateBarAnim.show();
        } else if (mMiddleDateBarAnim != null) {
            mMiddleDateBarAnim.hide();
        }
    }

    private void showFastScrollBar(int topMargin) {
        // The bar is moved by changing its top margin, which requires the bar's parent to be a
        // FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mScrollBar.getLayoutParams();
        lp.topMargin = topMargin;
        mScrollBar.setLayoutParams(lp);

        if (mFastScrollBarAnim == null) {
            mFastScrollBarAnim = new AnimVisibilityController(mScrollBar, R.anim.scroll_bar_slide_in, R.anim.scroll_bar_slide_out);
        }
        mFastScrollBarAnim.show();
        if (mFastScrollBarSub != null)
            mFastScrollBarSub.unsubscribe();
        Observable observable = Observable.just(0);
        if (firstScrollBarView) {
            observable = observable.delay(500, TimeUnit.MILLISECONDS);
            firstScrollBarView = false;
        } else {
            observable = observable.delay(2, TimeUnit.SECONDS);
        }
        // The bar hides 2 s after its last move, or 500 ms the first time. Each call cancels the pending hide first.
        mFastScrollBarSub = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {

                    @Override
                    public void onCompleted() {
                        mFastScrollBarAnim.hide();
                    }
                });
    }

    private void initUploaderView() {
    }

    /**
     * The preference string is parsed on the io scheduler. The banner shows only when the JSON
     * parses, has not passed its expiration time in milliseconds, and has content other than
     * spaces; otherwise null is emitted and the ViewStub stays uninflated.
     */
    private void checkNotificationState() {
        Single.just(SharedPreferenceProvider.getInstance().getUserSPString("TokenBanner", null)).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    UploadTokenFile.TokenBanner mod = new Gson().fromJson(s, UploadTokenFile.TokenBanner.class);
                    if (mod != null) {
                        if (System.currentTimeMillis() < mod.expiration) {
                            if (!TextUtils.isEmpty(mod.content.replace(" ", ""))) {
                                mBanner = mod;
                                return mBanner.content;
                            }
                        }
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<String>() {

            @Override
            public void onNext(String s) {
                if (!TextUtils.isEmpty(s)) {
                    mNotifyBarVS.inflate();
                    TextView textView = SimplePhotoLocalGridActivity.this.findViewById(R.id.tvDue);
                    textView.setText(s);
                    // Tapping the bar opens open_url in the app's web view only when a URL is
                    // present.
                    SimplePhotoLocalGridActivity.this.findViewById(R.id.local_select_photo_notification_root).setOnClickListener(view -> {
                        if (mBanner != null && !TextUtils.isEmpty(mBanner.open_url)) {
                            SwitchToUriHelper.openSafeWebView(view.getContext(), Uri.parse(mBanner.open_url));
                        }
                    });
                }
            }
        });

    }

    @Override
    public void setPresenter(SimplePhotoLocalGridPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request codes 277 or 278 simply closes this screen, and 309 does the
        // same after an optional jump home.
        if (requestCode == 277 || requestCode == 278) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == 309) {
            if (resultCode == RESULT_OK) {
                if (isNeedJumpToHome)
                    Global.startHome(this);
                finish();
            }
        } else if (requestCode == package_AI_v2_camera) {
            // A captured photo is returned as a "picture" result only when the file exists and is
            // not empty; otherwise the screen stays open.
            if (data != null) {
                String path = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                if (path != null) {
                    File file = new File(path);
                    if (!file.exists() || file.length() <= 0) {
                        return;
                    }
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
                    dataIntent.putExtra("taken_at", System.currentTimeMillis());
                    dataIntent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, path);
                    setResult(Activity.RESULT_OK, dataIntent);
                    finish();
                }
            }
        } else if (requestCode == 8009) {
            if (data != null) {
                String path = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                if (!TextUtils.isEmpty(path)) {
                    Uri uri = GetContentHelper.getVideoContentUri(this, path);
                    if (uri != null) {
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
                        dataIntent.putExtra("taken_at", System.currentTimeMillis());
                        dataIntent.putExtra("uri", uri.toString());
                        setResult(Activity.RESULT_OK, dataIntent);
                        finish();
                    } else {
                        THToast.show(R.string.record_failed);
                    }
                }
            }
        } else if (requestCode == 9200) {
            // After a 9200 result the whole grid is redrawn, but only when the screen was not
            // re-entered through a shared-element return, which onActivityReenter has already
            // handled.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && !reentered) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public LoaderManager getMediaLoaderManager() {
        return getSupportLoaderManager();
    }

    /**
     * Returns a single tapped item to the caller and finishes. An entity with no local path is the
     * capture cell: it records a video when the grid loads videos only, and otherwise opens the
     * photo capture screen.
     */
    public void selectSinglePhoto(MediaEntity entity) {
        // an entry without a local path starts a new capture
        if (TextUtils.isEmpty(entity.getLocalPath())) {
            if (loadType == MimeType.ofVideo()) {
                startActivityForResult(new Intent(this, VideoRecordAcitivity.class), 8009);
            } else {
                GetMediaActivity.launchActivity(this, 1);
            }
            return;
        }
        Intent dataIntent = new Intent();
        if (entity.isVideo()) {
            dataIntent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
            dataIntent.putExtra("duration", entity.getDuration());
        } else {
            dataIntent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
        }
        // Width, height and taken_at come from the entity for both types; duration is added only
        // for videos.
        dataIntent.putExtra("width", entity.getWidth());
        dataIntent.putExtra("height", entity.getHeight());
        dataIntent.putExtra("taken_at", entity.getCreateTime());
        dataIntent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, entity.getLocalPath());
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    /**
     * Carries paths that should start out selected. The launchers post it as a sticky event only
     * when the list is non-empty.
     */
    public static class SimplePhotoLocalGridEnterBean {
        public List<String> defaultSelectedList;

        public SimplePhotoLocalGridEnterBean(List<String> defaultSelectedList) {
            this.defaultSelectedList = defaultSelectedList;
        }
    }

    public static void launchActivity(Context context, String defaultMemberID, String fromWhere) {
        launchActivity(context, defaultMemberID, null, fromWhere);
    }

    public static void launchActivity(Context context, String defaultMemberID, List<String> defaultSelectedList, String fromWhere) {
        // The selection cap is 500 for the four listed user ids and 100 for everyone else; the
        // member id is stored globally so the AI branch of toUpload can find the baby.
        int maxCount = (UserProvider.getUserId() == 292986 || (UserProvider.getUserId() == 293978) || (UserProvider.getUserId() == 293962) || (UserProvider.getUserId() == 301371)) ? 500 : 100;
        GlobalData.gDefaultToUploaderMemberId = defaultMemberID;
        launchActivity(context, false, MimeType.ofAll(), maxCount, defaultSelectedList, fromWhere);
    }

    /**
     * Short-video mode: videos only, up to 9, with "from" set to "svideo", which isFromSVideo
     * checks.
     */
    public static void launch4SVideo(Context context) {
        Intent intent = new Intent(context, SimplePhotoLocalGridActivity.class);
        intent.putExtra("from", "svideo");
        intent.putExtra("max_image_number", 9);
        intent.putExtra("type", MimeType.ofVideo());
        context.startActivity(intent);
    }

    public static void launchActivityForTag(Context context, TagEntity tagEntity, long babyId) {
        launchActivityForTag(context, tagEntity, babyId, null);
    }

    /**
     * The TagEntity travels as a sticky event, not an extra, and must be posted before the
     * activity reads it in getIntentDataInActivityBase; the cap is 100 and the camera entry is
     * off.
     */
    public static void launchActivityForTag(Context context, TagEntity tagEntity, long babyId, String sourceKey) {
        Intent intent = new Intent(context, SimplePhotoLocalGridActivity.class);
        intent.putExtra("max_image_number", 100);
        intent.putExtra("show_camera_button", false);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("from", "tag");
        intent.putExtra("tag", sourceKey);
        EventBus.getDefault().postSticky(tagEntity);
        context.startActivity(intent);
    }

    /**
     * The caller's class name becomes "from", and the result comes back under
     * SIMPLE_PHOTO_LOCAL_GRID_REQUEST.
     */
    public static void launchActivityForHeightOrWeight(AppCompatActivity activity, List<String> defaultSelectedList) {
        Intent intent = new Intent(activity, SimplePhotoLocalGridActivity.class);
        intent.putExtra("max_image_number", 100);
        intent.putExtra("from", activity.getClass().getSimpleName());
        if (defaultSelectedList != null && !defaultSelectedList.isEmpty()) {
            SimplePhotoLocalGridEnterBean enter = new SimplePhotoLocalGridEnterBean(defaultSelectedList);
            EventBus.getDefault().postSticky(enter);
        }
        activity.startActivityForResult(intent, SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
    }

    private static void launchActivity(Context context, boolean showCamera, int type, int maxSelectCount, List<String> defaultSelectedList, String fromWhere) {
        Intent intent = getLaunchActivityIntent(context, showCamera, type, maxSelectCount, defaultSelectedList, fromWhere);
        // startActivityForResult needs an Activity; any other Context starts the screen without
        // expecting a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
        } else {
            context.startActivity(intent);
        }
    }

    public static Intent getLaunchActivityIntent(Context context, boolean showCamera, int type, int maxSelectCount, List<String> defaultSelectedList, String fromWhere) {
        // Every launch through this builder clears the AI-guide flag, so statistics in toUpload
        // only see it when it is set again after this call.
        GlobalData.isFromMyselfTimeAIGuide = false;
        Intent intent = new Intent(context, SimplePhotoLocalGridActivity.class);
        intent.putExtra("max_image_number", maxSelectCount);
        intent.putExtra("show_camera_button", showCamera);
        intent.putExtra("type", type);

        // An empty fromWhere falls back to the caller's class name, which the "from" checks in
        // this class then match against.
        intent.putExtra("from", TextUtils.isEmpty(fromWhere) ? context.getClass().getSimpleName() : fromWhere);
        if (defaultSelectedList != null && !defaultSelectedList.isEmpty()) {
            SimplePhotoLocalGridEnterBean enter = new SimplePhotoLocalGridEnterBean(defaultSelectedList);
            EventBus.getDefault().postSticky(enter);
        }
        return intent;
    }

    private void initTransition() {
        // Maps the shared element for the return transition from preview to the thumbnail at
        // mExitPosition. If that cell has no view holder, for example because it scrolled out of
        // view, the map is cleared and no element animates.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names,
                                            Map<String, View> sharedElements) {
                if (mExitPosition != -1 && mRV != null) {
                    RecyclerView.ViewHolder holder = mRV.findViewHolderForAdapterPosition(mExitPosition);
                    if (holder == null) {
                        sharedElements.clear();
                        return;
                    }
                    PhotoLocalGridImageView imageView =
                            holder.itemView.findViewById(R.id.photo_local_grid_item);
                    if (imageView == null) {
                        sharedElements.clear();
                    } else {
                        // Map the first shared element name to the child ImageView.
                        sharedElements.clear();
                        ImageView image = imageView.getImageView();
                        sharedElements.put(image.getTransitionName(), image);
                    }
                }
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                if (mExitPosition != -1) {
                    mAdapter.notifyItemChanged(mExitPosition, false);
                    mExitPosition = -1;
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int onCreateBase() {
        return R.layout.simple_photo_local_grid_activity;
    }

    /**
     * Adds 1 dp of space below each item.
     */
    public class GridDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = DeviceUtils.dpToPx(1);
        }
    }

    /**
     * Reads the intent on each call, so the mode follows the "from" extra set by launch4SVideo.
     */
    private boolean isFromSVideo() {
        return "svideo".equals(getIntent().getStringExtra("from"));
    }

    public void setReentered(boolean reentered) {
        this.reentered = reentered;
    }

    /**
     * Called when the preview returns with a shared-element transition. A RESULT_OK with data
     * supplies the position to animate back to, and that cell is redrawn with payload true.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            mExitPosition = data.getIntExtra("exitPosition", -1);
            mAdapter.notifyItemChanged(mExitPosition, true);
        }
        reentered = true;
    }

    /**
     * Runs synchronously inside the click handler and creates one moment per selected item for the
     * given baby, with the taken date from the file or the entity and video durations divided by
     * 1000 (for example 15300 becomes 15, and photos get null).
     */
    private void upload4AI(Baby currentBaby) {
        OfflineDataCacheHelperOrm helper = OfflineDataCacheHelperOrm.getHelper();
        NMomentUploadedHelperOrm uploadedHelperOrm = NMomentUploadedHelperOrm.getHelper();
        boolean hv = false;
        long lastModifyTime = 0;
        try {
            for (MediaEntity lf : mAdapter.getSelectedList()) {
                hv = true;
                String path = lf.getLocalPath();
                Date localTakeDate = new Date(ViewHelper.getDateTakenFromPath(path, lf.getCreateTime()));
                NMoment moment = NMomentFactory.getInstance().createMoment(currentBaby.id, path, lf.getOrientation(), localTakeDate, currentBaby.getRelation(), lf.getWidth(), lf.getHeight(), lf.isVideo() ? lf.getDuration() / 1000L : null);
                if (localTakeDate.getTime() > lastModifyTime) {
                    lastModifyTime = localTakeDate.getTime();
                }
                MomentPostOffice.insertSimpleMoment(helper, uploadedHelperOrm, moment);
            }
        } catch (Exception e) {
            // stop at the first failed moment and keep what was already inserted
        } finally {
            // Both database helpers are closed in every case, and the uploader starts if the loop
            // reached at least one item, even if that item then failed.
            if (helper != null)
                helper.close();
            if (uploadedHelperOrm != null)
                uploadedHelperOrm.close();

            if (hv)
                THUploadService.start();
        }
    }
}
