/*
 * Shows one page of the big-photo pager. The item is drawn as a zoomable PhotoView and, when it
 * has a video path, played in a CacheVideoView added to a frame on the page. The adapter hands
 * over the item and itself through setters and passes the two flags as arguments. The base-class
 * hooks read those flags, attach the host's listeners, build the player and start the picture
 * loads. Playback follows visibility: setUserVisibleHint, onResume and a late-found video path all
 * go through onUserVisibleChanged, which starts or resumes the player while the page is shown and
 * pauses it otherwise.
 */
package com.seltanex.soltefen.views.common.BigPhoto.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import com.dueeeke.videoplayer.player.VideoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.ImageLoader.S3ViewerEncryptHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.common.BigPhoto.adapter.BigPhotoShowerAdapter;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.th_video_new.controller.SolteFenVideoController;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BigPhotoShowerFragment extends FragmentBase implements ImageLoaderListener{

    @BindView(R.id.big_photo_shower_root)
    ViewGroup mRoot;

    @BindView(R.id.fl_big_photo_shower_video)
    public FrameLayout mFlBigPhotoShowerVideo;
    @BindView(R.id.album_big_photo_vp_item_giv)
    public PhotoView mPhotoView;
    @BindView(R.id.big_photo_shower_PB)
    AppMainProgressBar mPB;


    /**
     * Set by the adapter in getItem; its context supplies the tap, long-click and click listeners.
     */
    BigPhotoShowerAdapter mAdapter;
    /**
     * Kept in a field, not the Bundle, so a fragment recreated by the system has no item.
     */
    IBigPhotoShower mData;
    /**
     * The controller's cover image; it is created only by initVideoView and gets the same picture
     * as the photo view.
     */
    private ImageView mThumb;
    /**
     * True only for the page the pager opened on; that page releases the activity's postponed
     * enter transition.
     */
    boolean mShowTransitionAnim;
    boolean mNeedVideo;
    /**
     * Exists only when needVideo is set; onUserVisibleChanged does nothing while it is null.
     */
    private CacheVideoView mVideoView;
    private SolteFenVideoController mVideoController;

    public void setData(IBigPhotoShower data) {
        mData = data;
    }

    /**
     * The flags go into the arguments Bundle and the item into a field; the keys must match those
     * read in getIntentDataInActivityBase.
     */
    public static BigPhotoShowerFragment newInstance(IBigPhotoShower data, boolean showTransitionAnim,boolean needVideo) {
        BigPhotoShowerFragment fragment = new BigPhotoShowerFragment();
        fragment.setData(data);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTransitionAnim", showTransitionAnim);
        bundle.putBoolean("needVideo", needVideo);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setAdapter(BigPhotoShowerAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mShowTransitionAnim = getArguments().getBoolean("showTransitionAnim");
        mNeedVideo=getArguments().getBoolean("needVideo");
    }

    @Override
    protected void initActivityBaseView() {
        // A page restored by the system comes back without its adapter and item; it stays empty.
        if (mAdapter == null)
            return;
        // Makes the view accept long presses so the host's long-click listener below can fire.
        mPhotoView.setLongClickable(true);

        // The host gets photo taps and long clicks only if its context implements these
        // interfaces; otherwise no listener is set here.
        if (mAdapter.getContext() instanceof OnPhotoTapListener) {
            mPhotoView.setOnPhotoTapListener((OnPhotoTapListener) mAdapter.getContext());
        }

        if (mAdapter.getContext() instanceof View.OnLongClickListener) {
            mPhotoView.setOnLongClickListener((View.OnLongClickListener) mAdapter.getContext());
        }
        if(mNeedVideo){
            initVideoView();
        }
    }

    private void initVideoView() {
        // When needVideo is set, this must run before loadDataOnCreate, because loadDataOnCreate
        // fills mThumb, which is created here.
        mVideoView = new CacheVideoView(getContext());
        mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
        // While the player is idle, clicks on it go to the host like taps on the photo.
        if (mAdapter.getContext() instanceof View.OnClickListener) {
            mVideoView.setOnClickListener((View.OnClickListener) mAdapter.getContext());
        }else{
            mVideoView.setOnClickListener(null);
        }
        mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
                // In PLAYER_NORMAL, clicks go back to the host and the background is transparent.
                // In any other player state, a tap toggles the controller and the background turns
                // black.
                if (playerState == VideoView.PLAYER_NORMAL) {
                    if (mAdapter.getContext() instanceof View.OnClickListener) {
                        mVideoView.setOnClickListener((View.OnClickListener) mAdapter.getContext());
                    }else{
                        mVideoView.setOnClickListener(null);
                    }
                    mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
                }else{
                    mVideoView.setOnClickListener(v  -> {
                        if (mVideoController.isShowing()) {
                            mVideoController.hide();
                        } else {
                            mVideoController.show();
                        }
                    });
                    mVideoView.setPlayerBackgroundColor(Color.BLACK);
                }
            }

            @Override
            public void onPlayStateChanged(int playState) {

            }
        });
        mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
        mVideoController = new SolteFenVideoController(getContext());
        // addDefaultControlComponent returns the cover ImageView that loadDataOnCreate fills with
        // the picture.
        mThumb = mVideoController.addDefaultControlComponent();
        mVideoView.setVideoController(mVideoController);
    }

    @Override
    protected void loadDataOnCreate() {
        if (mData == null)
            return;

        // The bundle key serves as the transition name, so a shared-element transition with that
        // name lands on this photo view.
        ViewCompat.setTransitionName(mPhotoView, mData.getBundleKey());
        mRoot.setBackgroundColor(Color.TRANSPARENT);

        //没有视频地址但有时长时，重新读取该 moment 的视频地址
        if (TextUtils.isEmpty(mData.getVideoPath()) && mData.getDuration()>0) {
            // The moment is looked up on an io thread and the result is handled on the main
            // thread, where views may be touched.
            Single.just(mData.getBundleKey())
                    .map(new Func1<String, NMoment>() {
                        @Override
                        public NMoment call(String bundleKey) {
                            return NMomentFactory.getInstance().getMomentById(bundleKey);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NMoment>() {
                        // The write-back casts mData to ImageSource, so this branch needs the item
                        // to be one.
                        @Override
                        public void onNext(NMoment nMoment) {
                            // Writes back the path only when the moment's id matches this page's
                            // key. Playback then starts only if the page is resumed and visible.
                            if (nMoment != null && nMoment.id.equals(mData.getBundleKey()) && !TextUtils.isEmpty(nMoment.getVideoPath())) {
                                ((ImageSource)mData).videoPath = nMoment.getVideoPath();
                                if (isVisibleToUser()) onUserVisibleChanged(true);
                            }
                        }
                    });
        }

        // An item with no picture falls back to its video path, so video-only items still give the
        // loaders a source.
        String finalPicPath = mData.getPicture();
        String head = Global.getTHResourceUrl(ImageLoaderHelper.getPictureSuffixWith(mData.getPicture(), ImageLoaderHelper.IMG_WIDTH_SMALL));

        if (TextUtils.isEmpty(finalPicPath) && !TextUtils.isEmpty(mData.getVideoPath())){
            finalPicPath = mData.getVideoPath();
        }
        // A nonzero rotation uses the rotating loader. The target height is 1.05 times the screen
        // height; for example, a 1920 px screen gives (int) 2016.0 = 2016.
        if (mData.getRotation() != 0) {
            ImageLoaderHelper.getInstance().showFitWithScreenAndRotate(head, finalPicPath, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), mData.getRotation(), this);
            // mThumb exists only when needVideo is set, hence the guard.
            if(mNeedVideo)ImageLoaderHelper.getInstance().showByThumbCenterInside(head, finalPicPath, mThumb, this);
        } else {
            ImageLoaderHelper.getInstance().showFitWithScreen(head, finalPicPath, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), this);
            if(mNeedVideo) ImageLoaderHelper.getInstance().showByThumbCenterInside(head, finalPicPath, mThumb, this);
        }

        // Only the opening page restarts the postponed transition, and it does so once the loads
        // are requested, not when they finish.
        if (getActivity() != null && mShowTransitionAnim) {
            getActivity().supportStartPostponedEnterTransition();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isResumed()){
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the page that was already the current one when it resumed, for example after
        // returning from another screen.
        if(getUserVisibleHint()) {
            onUserVisibleChanged(true);
        }
    }

    public boolean isVisibleToUser(){
        return isResumed() && getUserVisibleHint();
    }

    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // Keeps the stored hint in step with the value passed in, including calls from the moment
        // lookup.
        super.setUserVisibleHint(isVisibleToUser);
        if(mData==null||mVideoView==null)return;
        String mVideoPath = mData.getVideoPath();
        if (!TextUtils.isEmpty(mVideoPath)) {
            mPB.setVisibility(View.GONE);
            if (isVisibleToUser) {
                // A player that already has a parent was added on an earlier visit and is only
                // resumed. The first visit adds it full size (-1 is MATCH_PARENT), sets the URL
                // with the cookie header and starts it.
                if(mVideoView.getParent()!=null) {
                    mVideoView.resume();
                }else {
                    mFlBigPhotoShowerVideo.setVisibility(View.VISIBLE);
                    mFlBigPhotoShowerVideo.addView(mVideoView, new FrameLayout.LayoutParams(-1, -1));
                    mVideoView.setUrl(mVideoPath, S3ViewerEncryptHelper.getInstance().getCookieHeader());
                    mVideoView.start();
                }
            } else {
                mVideoView.pause();
            }
            // With a video path, the photo view is hidden and orientation changes are enabled.
            // Without one, orientation is disabled and the player stays paused.
            if(mPhotoView!=null)mPhotoView.setVisibility(View.GONE);
            if(mVideoController!=null)mVideoController.setEnableOrientation(true);
        } else {
            if(mVideoController!=null)mVideoController.setEnableOrientation(false);
            mVideoView.pause();
        }
    }

    public CacheVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public void OnImageLoaderSuccess(String imagePath, Bitmap bitmap) {
        // mPB is null once the bindings are cleared, so a loader callback that arrives after that
        // does nothing.
        if (mPB != null) {
            mPB.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnImageLoaderFail(String imagePath, int failType) {
        if (mPB != null) {
            // The failure toast appears only while the views are still bound.
            THToast.show(R.string.data_load_failed);
            mPB.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroyView() {
        // Releases the player whenever the view is torn down, before the base class clears the
        // bindings.
        if(mVideoView!=null)
            mVideoView.release();
        super.onDestroyView();
    }
    @Override
    public int onCreateBase() {
        return R.layout.big_photo_shower_fragment;
    }
}
