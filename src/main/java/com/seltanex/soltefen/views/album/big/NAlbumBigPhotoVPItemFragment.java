/*
 * Shows one page of a full-screen album pager: the page reads its index from the fragment
 * arguments and the shared entry bean from an EventBus sticky event, then picks its moment from
 * them. Photos load from the owner's local file or a sized remote picture, and very long pictures
 * go into a SketchImageView created inside flSketchImage. For videos, onFragmentResume waits 300
 * ms and then moves the activity's single CacheVideoView into this page's video root, where it
 * resumes, replays or starts. onFragmentPause cancels that wait and pauses the player. Taps and
 * long presses are posted as EventBus events.
 */
package com.seltanex.soltefen.views.album.big;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BasePagerFragmentV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.ImageLoader.S3ViewerEncryptHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.soltefen.views.babybook.event.BigPhotoLongClickEvent;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.th_video_new.view.SoltefenPrepareView;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NAlbumBigPhotoVPItemFragment extends BasePagerFragmentV2 implements OnPhotoTapListener, View.OnLongClickListener, ImageLoaderListener {

    /**
     * Set in onAttach by casting the context, so hosting this fragment in any other activity fails
     * there with a ClassCastException.
     */
    private NAlbumBigPhotoActivity mActivity;
    /**
     * Stays null until canLoadSketchImageView builds one, so every use first checks for null.
     */
    public SketchImageView mSketchImageView;
    @BindView(R.id.fl_sketch_image)
    public FrameLayout flSketchImage;
    @BindView(R.id.album_big_photo_vp_item_giv)
    public PhotoView mPhotoView;
    @BindView(R.id.prepare_view)
    public SoltefenPrepareView mPrepareView;
    @BindView(R.id.album_big_photo_shower_video_view_root)
    public ViewGroup mVideoRoot;

    @BindView(R.id.view_photo_background)
    View mViewPhotoBackground;
    @BindView(R.id.album_big_photo_vp_item_videoTipsBtn)
    TextView mStateTv;
    @BindView(R.id.album_big_photo_vp_item_pb)
    AppMainProgressBar mPB;

    /**
     * Shared by every page and taken from the sticky event; onDestroy clears it, and after that
     * getMomentData returns null.
     */
    NAlbumBigPhotoEnterBean mEnterBean;
    int mDataIndex;

    /**
     * Holds the pending 300 ms video-start timer so that onFragmentPause can cancel it before it
     * fires.
     */
    private Subscription subscribe;

    /**
     * The index goes into the arguments Bundle under "index", which Android restores when it
     * recreates the fragment.
     */
    public static NAlbumBigPhotoVPItemFragment newInstance(int index) {
        NAlbumBigPhotoVPItemFragment fragment = new NAlbumBigPhotoVPItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // The fragment must be created through newInstance, because otherwise getArguments() is
        // null here.
        mDataIndex=getArguments().getInt("index");
        // If the sticky event has not been posted, this is null and loadDataOnCreate stops before
        // loading anything.
        mEnterBean= EventBus.getDefault().getStickyEvent(NAlbumBigPhotoEnterBean.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (NAlbumBigPhotoActivity) context;
    }

    @Override
    protected void initActivityBaseView() {
        if (mSketchImageView != null) {
            // While the page is off screen, tiled block display stays paused so hidden pages do
            // not decode tiles.
            mSketchImageView.getZoomer().getBlockDisplayer().setPause(!isVisibleToUser());
        }

        mPhotoView.setOnPhotoTapListener(this);
        mPhotoView.setOnLongClickListener(this);
        // A click on the page root posts the same event as a photo tap.
        getView().findViewById(R.id.album_big_photo_shower_root).setOnClickListener(v -> EventBus.getDefault().post(new BigPhotoClickEvent()));
    }

    @Override
    protected void loadDataOnCreate() {

        moment = getMomentData();
        if (moment == null) {
            return;
        }

        // Gives the PhotoView the moment's selected id as its transition name so a shared-element
        // transition can match it.
        ViewCompat.setTransitionName(mPhotoView, moment.getSelectedId());

        // A local moment is shown with an uploading label, and tapping that label runs
        // clickStateView.
        if (moment.isLocal) {
            mStateTv.setText(R.string.prompt_uploading);
            mStateTv.setVisibility(View.VISIBLE);
        } else {
            mStateTv.setVisibility(View.GONE);
        }

        if (moment.isVideo()) {
            // This runs after the local check, so a video with no video path shows the processing
            // text even when the moment is local.
            if(TextUtils.isEmpty(moment.getVideoPath())){
                mStateTv.setText(R.string.label_upload_queue_state_processing);
                mStateTv.setVisibility(View.VISIBLE);
            }
            mPhotoView.setZoomable(false);
            mVideoRoot.setVisibility(View.VISIBLE);
        } else {
            mPhotoView.setZoomable(true);
            mVideoRoot.setVisibility(View.GONE);
        }

        reallyLoadPhoto();
    }

    /**
     * Chooses between two sources: the owner's existing local file, or the network. On either path
     * a long picture is handed to canLoadSketchImageView, and the method returns early when that
     * succeeds.
     */
    public void reallyLoadPhoto() {

        // mPrepareView is null after the bindings are cleared, and then nothing is loaded.
        if (mPrepareView == null)
            return;

        if (moment.user_id == UserProvider.getUserId() && FileUtils.isFileExists(moment.getLocalResPath())) {
            // The ratio 3 sends long pictures to Sketch: 1080x4000 gives 3.7 and is taken, while
            // 1080x1920 gives 1.78 and falls through.
            if (canLoadSketchImageView(moment, 3f)) return;

            String fullPath = moment.getAndroidQPath();
            if (moment.isVideo()) {
                // For a video, a custom cover file is used instead of the default path when that
                // file exists.
                String videoCustomCoverPath = VideoHelper.getVideoCustomCoverPath(moment.getLocalResPath());
                if (FileUtils.isFileExists(videoCustomCoverPath))
                    fullPath = videoCustomCoverPath;
            }
            ImageLoaderHelper.getInstance().showFitWithScreenAndRotate(null, fullPath, mPhotoView, 0, moment.orientation, this);
            // The same image also goes to the prepare view's thumbnail, so a still frame shows
            // until playback begins.
            ImageLoaderHelper.getInstance().showFitWithScreenAndRotate(null, fullPath, mPrepareView.getThumb(), 0, moment.orientation, this);
        } else {
            if (canLoadSketchImageView(moment, 3f))
                return;

            if (mPB != null)
                mPB.setVisibility(View.VISIBLE);
            String original = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG);

            // Pages use the small picture width unless the bean holds a single moment, in which
            // case they use the big width.
            int page_size = ImageLoaderHelper.IMG_WIDTH_SMALL;
            String path = null;
            //如果只有一张，加载大图
            if (mEnterBean.moments.size() == 1) {
                page_size = ImageLoaderHelper.IMG_WIDTH_BIG;
            }

            if (moment.user_id == UserProvider.getUserId() && FileUtils.isFileExists(moment.getLocalResPath())) {
                path = moment.getLocalResPath();
            } else if (moment.getPicture(page_size) != null) {
                path = moment.getPicture(page_size);

            } else if (moment.isVideo() && !TextUtils.isEmpty(moment.getVideoPath())) {
                path = moment.getVideoPath();
            }

            if (moment.isVideo()) {
                // The target size is 1.05 times the screen height: a 2000 px screen gives (int)
                // 2100.0 = 2100.
                ImageLoaderHelper.getInstance().showFitWithScreen(path, original, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), this);
                ImageLoaderHelper.getInstance().showFitWithScreen(path, original, mPrepareView.getThumb(), (int) (DeviceUtils.screenHPixels * 1.05), this);
            } else {
                ImageLoaderHelper.getInstance().showFitWithScreen(path, original, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), this);
            }
        }

        if (getActivity() != null) {
            // Resumes the activity's postponed enter transition once the load has been requested.
            getActivity().supportStartPostponedEnterTransition();
        }
    }

    private NMoment moment;

    private NMoment getMomentData() {
        return mEnterBean != null ? mEnterBean.getMomentByIndex(mDataIndex) : null;
    }


    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (mActivity == null || moment == null) {
            return;
        }
        // The activity owns one player that every page shares, so each page has to reclaim it in
        // turn.
        final CacheVideoView videoView = mActivity.getVideoView();
        if (moment.isVideo()) {
            if (mSketchImageView != null)
                mSketchImageView.setVisibility(View.GONE);

            mActivity.getVideoController().setEnableOrientation(true);

            mPhotoView.setVisibility(View.GONE);
            mVideoRoot.setVisibility(View.VISIBLE);
            // The delay lets a swipe settle, and the result is delivered on the main thread
            // because it changes the view tree.
            subscribe = Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            //一个fragment的页面这时已经过去了，只需判断item切走了，即可停止prepare操作
                            if (mActivity.getCurrentVPIndex() != mDataIndex) {
                                return;
                            }
                            // The player's tag holds the URL it last loaded, and an untagged
                            // player counts as an empty string.
                            String oldVideoPath = videoView.getTag() != null ? (String) videoView.getTag() : "";
                            final String videoPath = moment.getVideoPath();

                            // For the same video, the player only moves if another page's root
                            // holds it, and then it resumes if paused or replays otherwise.
                            if (TextUtils.equals(oldVideoPath, videoPath)) {
                                if (videoView.getParent() != mVideoRoot && videoView.getParent() != null) {
                                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                                    mVideoRoot.setVisibility(View.VISIBLE);
                                    mVideoRoot.addView(videoView, 0);
                                }
                                if (videoView.getCurrentPlayState() == CacheVideoView.STATE_PAUSED) {
                                    videoView.resume();
                                } else {
                                    videoView.replay(true);
                                }
                            } else {
                                // For a different video, the player is detached and released
                                // before it takes the new URL.
                                if (videoView.getParent() != null) {
                                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                                    videoView.release();
                                }
                                mVideoRoot.setVisibility(View.VISIBLE);
                                // The player is added at index 0, so it is drawn beneath the
                                // root's other children.
                                mVideoRoot.addView(videoView, 0);
                                mPB.setVisibility(View.GONE);
                                videoView.setUrl(videoPath, S3ViewerEncryptHelper.getInstance().getCookieHeader());
                                // The tag records the new URL so that the next resume takes the
                                // same-video path.
                                videoView.setTag(videoPath);
                                mActivity.getVideoController().addControlComponent(mPrepareView, true);
                                videoView.start();
                            }
                        }
                    });
        } else {
            // Photo pages turn off orientation handling and pause whatever the shared player was
            // doing.
            mActivity.getVideoController().setEnableOrientation(false);
            videoView.pause();
        }
        if (mSketchImageView != null && mSketchImageView.isZoomEnabled()) {
            mSketchImageView.getZoomer().getBlockDisplayer().setPause(false);
        }
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        if (mActivity == null || moment == null) {
            return;
        }
        // Cancelling here stops a late timer from attaching the player after the page is left.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }

        final CacheVideoView videoView = mActivity.getVideoView();
        videoView.pause();

        if (mSketchImageView != null && mSketchImageView.isZoomEnabled()) {
            mSketchImageView.getZoomer().getBlockDisplayer().setPause(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a page the user is looking at reports the change, and onUserVisibleChanged has an
        // empty body here.
        if (getUserVisibleHint()) {
            onUserVisibleChanged(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEnterBean = null;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        EventBus.getDefault().post(new BigPhotoClickEvent());
    }

    @Override
    public boolean onLongClick(View v) {
        // The id is null when no moment is loaded, and returning false leaves the long click
        // unconsumed.
        EventBus.getDefault().post(new BigPhotoLongClickEvent(moment != null ? moment.id : null));
        return false;
    }

    /**
     * Once set, further taps never start a reload again for this fragment instance.
     */
    boolean retryReloadUploadTask;

    @OnClick(R.id.album_big_photo_vp_item_videoTipsBtn)
    void clickStateView(View view) {
        // A reload runs only for local moments and only when the upload manager reports no
        // unuploaded task, and it runs on a minor thread instead of the UI thread.
        if (moment.isLocal() && !retryReloadUploadTask) {
            if (!THUploadTaskManager.getInstance().hasUnuploadTask()) {
                retryReloadUploadTask = true;
                ThreadHelper.runOnMinorThread(() -> THUploadTaskManager.getInstance().reloadAllData());
            }
        }
    }

    /**
     * Returns true when either side divided by the other reaches minScreenRatio. A height of 0
     * with a positive width gives Infinity and returns true, while 0x0 gives NaN and returns
     * false.
     */
    private boolean canLoadSketchImageView(NMoment moment, float minScreenRatio) {
        if (mPhotoView == null)
            return false;

        boolean ret = true;

        int picture_width = moment.picture_width;
        int picture_height = moment.picture_height;

        if ((picture_width * 1f / picture_height) >= minScreenRatio || (picture_height * 1f / picture_width) >= minScreenRatio) {
            String fullPath = null;

            if (!moment.isLocal()) {
                // For remote moments, picture size 1 is shown in the PhotoView while the Sketch
                // view loads, and onCompleted hides it again.
                fullPath = moment.getPicture(1);
            }

            // Each call replaces the view in flSketchImage with a new one.
            if (mSketchImageView != null)
                flSketchImage.removeView(mSketchImageView);
            mSketchImageView = new SketchImageView(mPhotoView.getContext());
            if (!TextUtils.isEmpty(fullPath)) {
                mPhotoView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(fullPath, mPhotoView);
            }
            mSketchImageView.setOnClickListener(v -> EventBus.getDefault().post(new BigPhotoClickEvent()));
            mSketchImageView.getOptions().setErrorImage(R.drawable.photo_template_disable);
            mSketchImageView.setShowDownloadProgressEnabled(true);
            // The Sketch view copies the PhotoView's layout params so it fills the same area.
            mSketchImageView.setLayoutParams(mPhotoView.getLayoutParams());
            flSketchImage.addView(mSketchImageView);

            mSketchImageView.setDisplayListener(new DisplayListener() {

                @Override
                public void onStarted() {
                    if (mPB != null)
                        mPB.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs) {
                    if (mPB != null) {
                        mPB.setVisibility(View.GONE);
                        mPhotoView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ErrorCause errorCause) {

                }

                @Override
                public void onCanceled(CancelCause cancelCause) {

                }
            });
            // Displays the full picture with tiled zoom and a 200 ms zoom animation.
            mSketchImageView.displayImage(moment.getPicture());
            mSketchImageView.setZoomEnabled(true);
            mSketchImageView.getZoomer().setZoomDuration(200);

            // tall images open in read mode and can be dragged
            if ((picture_height * 1f / picture_width) >= minScreenRatio) {
                // Read mode is set, and the tag is set to true, which isSketchImageViewCanDrag
                // reads as draggable.
                mSketchImageView.getZoomer().setReadMode(true);
                mSketchImageView.setTag(true);
            }
        } else {
            ret = false;
        }

        return ret;
    }

    public PhotoView getPhotoView() {
        return mPhotoView;
    }

    public View getViewPhotoBackground() {
        return mViewPhotoBackground;
    }

    protected void onUserVisibleChanged(boolean isVisible) {

    }

    /**
     * True only after a tall picture has been routed into a Sketch view.
     */
    public boolean isSketchImageViewCanDrag() {
        return mSketchImageView != null && mSketchImageView.getTag() != null;
    }

    /**
     * Both success and failure hide the progress bar, and a video can call these twice because it
     * loads into two views.
     */
    @Override
    public void OnImageLoaderSuccess(String id, Bitmap bm) {
        if (mPB != null)
            mPB.setVisibility(View.GONE);
    }

    @Override
    public void OnImageLoaderFail(String id, int state) {
        if (mPB != null)
            mPB.setVisibility(View.GONE);
    }

    @Override
    public int onCreateBase() {
        return R.layout.n_album_big_photo_vp_item;
    }
}
