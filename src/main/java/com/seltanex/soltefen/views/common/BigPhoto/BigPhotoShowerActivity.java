/*
 * Shows a full-screen, swipeable pager of pictures or videos, opened from another screen with a
 * shared-element transition. A caller fills an EnterBean with the start index, the items and the
 * bar switches. launchActivity posts that bean as a sticky EventBus event and starts the screen,
 * and getIntentDataInActivityBase removes it from the bus again; without it the screen finishes at
 * once. BigPhotoShowerAdapter supplies the page fragments, and page changes refresh the index
 * text, the title and the download button. Taps toggle bars that slide in and out, a drag closes
 * the screen, and the download button saves the current item to device storage. On exit the result
 * intent tells the caller which page the user ended on.
 */
package com.seltanex.soltefen.views.common.BigPhoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.FileDownloadHelper;
import com.seltanex.soltefen.views.common.BigPhoto.adapter.BigPhotoShowerAdapter;
import com.seltanex.soltefen.views.common.BigPhoto.fragment.BigPhotoShowerFragment;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.views.pig2019.chat.share.ShareChatData;
import com.seltanex.soltefen.views.pig2019.chat.share.THNewShareDialog;
import com.seltanex.soltefen.views.pig2019.chat.share.THNewShareHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.drag_close.DragCloseHelper;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import velvenor.freedom.indicator.CirclePageIndicator;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 大图浏览 [通用]
 * 根据 data数据的不同 可以是 图片 或者 视频
 */
public class BigPhotoShowerActivity extends BaseActivityV2 implements View.OnClickListener, OnPhotoTapListener, View.OnLongClickListener {

    /**
     * Launch settings passed from the caller to this screen through EventBus rather than intent
     * extras, so they can hold the item list and a listener object. Each setter returns this so
     * calls can be chained. index chooses both the first page shown and the item whose key becomes
     * the transition name.
     */
    public static class EnterBean {

        public static final int BOTTOM_STYLE_OFF = 0;

        boolean show_page_indicator;
        boolean show_top_bar;
        /**
         * The back button is the only switch that starts on; the other flags start false and the
         * bottom bar starts off.
         */
        boolean show_top_bar_back = true;
        boolean show_download_single_btn;
        boolean click_to_back;
        int show_bottom_bar_style = BOTTOM_STYLE_OFF;

        BigPhotoShowerLongClickListener longClickListener;

        int index;
        List<IBigPhotoShower> data;

        public EnterBean(int index, List<IBigPhotoShower> data) {
            this.index = index;
            this.data = data;
        }

        /**
         * Shallow copy, field by field: the item list and the listener are shared, not cloned.
         * launchActivity4Moments uses it to turn an EnterBeanFreeStyle into a plain EnterBean.
         * EventBus stores sticky events by their exact class and getIntentDataInActivityBase
         * removes EnterBean.class, so a posted subclass would not be found.
         */
        public EnterBean(EnterBean enterBean) {
            this.show_page_indicator = enterBean.show_page_indicator;
            this.show_top_bar = enterBean.show_top_bar;
            this.show_top_bar_back = enterBean.show_top_bar_back;
            this.show_bottom_bar_style = enterBean.show_bottom_bar_style;
            this.show_download_single_btn = enterBean.show_download_single_btn;
            this.click_to_back = enterBean.click_to_back;
            this.longClickListener = enterBean.longClickListener;

            this.index = enterBean.index;
            this.data = enterBean.data;
        }

        public EnterBean setClickToBack(boolean click_to_back) {
            this.click_to_back = click_to_back;
            return this;
        }

        public EnterBean setShowPageIndicator(boolean showPageIndicator) {
            this.show_page_indicator = showPageIndicator;
            return this;
        }

        public EnterBean setShowTopBar(boolean showTopBar) {
            this.show_top_bar = showTopBar;
            return this;
        }

        public EnterBean setShowTopBarBack(boolean showTopBarBack) {
            this.show_top_bar_back = showTopBarBack;
            return this;
        }

        public EnterBean setShowDownloadSingleBtn(boolean showDownloadSingleBtn) {
            this.show_download_single_btn = showDownloadSingleBtn;
            return this;
        }

        /**
         * Any style other than BOTTOM_STYLE_OFF also clears the single download button. If
         * setShowDownloadSingleBtn(true) is called after this, it turns the button back on, so the
         * last call wins.
         */
        public EnterBean setShowBottomBarStyle(int bottomBarStyle) {
            this.show_bottom_bar_style = bottomBarStyle;
            if(this.show_bottom_bar_style != BOTTOM_STYLE_OFF) {
                this.setShowDownloadSingleBtn(false);
            }
            return this;
        }

        public EnterBean setLongClickListener(BigPhotoShowerLongClickListener listener) {
            this.longClickListener = listener;
            return this;
        }
        public BigPhotoShowerLongClickListener getLongClickListener () {
            return longClickListener;
        }

        /**
         * Key of the starting item, used as the transition name. It is null when there is no list
         * or the index is past the end. For example, index 3 with two items gives null, and the
         * launch then has no scene animation.
         */
        public String getBundleKey() {
            return  (data!=null && index<data.size()) ? data.get(index).getBundleKey() : null;
        }
    }

    /**
     * Variant that carries raw moments instead of display items. data stays null until
     * launchActivity4Moments converts the moments, and that is the only launcher that accepts this
     * type.
     */
    public static class EnterBeanFreeStyle extends EnterBean {
        List<NMoment> moments;

        public EnterBeanFreeStyle(int index, List<NMoment> moments) {
            super(index, null);
            this.moments = moments;
        }
    }

    /**
     * Called by onLongClick with the item on the current page, when the bean has a listener.
     */
    public interface BigPhotoShowerLongClickListener {
        void onPhotoShowerLongClick(Context context, IBigPhotoShower data);
    }

    @BindView(R.id.big_photo_shower_VP)
    public ViewPager mVP;
    @BindView(R.id.big_photo_shower_CPI)
    CirclePageIndicator mPageIndicator;
    @BindView(R.id.tv_index)
    TextView        mIndexTv;
    @BindView(R.id.big_photos_shower_title_tv)
    TextView        mTitleTV;
    @BindView(R.id.big_photos_shower_desc_tv)
    TextView        mDescTV;
    @BindView(R.id.big_photos_shower_download_iv_btn)
    View            mDownloadIVBtn;
    @BindView(R.id.big_photos_shower_top_bar)
    ViewGroup       mTopBar;
    @BindView(R.id.big_photos_shower_bottom_bar)
    ViewGroup       mBottomBar;
    @BindView(R.id.fl_video_play_controller)
    FrameLayout mVideoPlayControlBar;
    @BindView(R.id.fl_root_view)
    public FrameLayout flRootView;

    public FrameLayout getVideoPlayControlBar(){
        return mVideoPlayControlBar;
    }

    /**
     * Built in loadDataOnCreate from the bean's index and data. The transition callback, the drag
     * check, the share, download and back actions all ask it for the current fragment, view or
     * item.
     */
    BigPhotoShowerAdapter mAdapter;
    public EnterBean mEnterBean;
    private DragCloseHelper mDragCloseHelper;
    /**
     * Set by the page listener while the pager is dragging or settling. The drag-close check reads
     * it so that a sideways swipe between pages is not handled as a close.
     */
    private boolean viewPagerScrolling;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The bean is removed, not just read, so a later opening of this screen cannot pick up an
        // old bean. If nothing was posted, the result is null and the screen closes itself below.
        mEnterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {

        //预备动画
        supportPostponeEnterTransition();

        hideActionBar();
        // A missing bean means the screen was not started through launchActivity, so it finishes
        // before any code reads the bean.
        if(mEnterBean == null) {
            finish();
            return;
        }
        setNavBarColorRes(R.color.black);
        setStatucBarColor(R.color.black);
        setStatusBarLightColor();
        postponeEnterTransition();

        // The return animation matches views by transition name. If the user paged away from the
        // start item, the view at the old position may be gone, so the mapping is rebuilt around
        // the current page's image. mIsFinishing limits this to the exit; the entering mapping is
        // left as it is.
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if(mIsFinishing) {//退出动画
                    //位置有过变动时，原位置可能已无View，改用当前页的View
                    if(mEnterBean.index != mVP.getCurrentItem()) {
                        names.clear();
                        sharedElements.clear();

                        View view = mAdapter.getCurrentImageView();
                        if(view != null) {
                            names.add(ViewCompat.getTransitionName(view));
                            sharedElements.put(ViewCompat.getTransitionName(view), view);
                        }
                    }
                }
            }
        });

        if(!mEnterBean.show_top_bar_back) {
            findViewById(R.id.big_photos_shower_back_btn).setVisibility(View.GONE);
        }

        mTopBar.setVisibility(mEnterBean.show_top_bar ? View.VISIBLE : View.GONE);
        mDownloadIVBtn.setVisibility(mEnterBean.show_download_single_btn ? View.VISIBLE : View.GONE);

        // Also makes the first refreshBarMode call, which gives the bars the tags that the tap
        // toggles depend on.
        refreshPageIndicator();

        initDragHelper();
    }

    /**
     * intercept reports true while the pager is moving, or while the current photo is zoomed
     * (scale other than 1.0, for example 2.0 after a pinch). The bars and buttons fade with the
     * drag percent and return to full opacity on start or cancel. A finished drag closes through
     * onBackPressed, so the video release and the exit transition still run.
     */
    private void initDragHelper() {

        mDragCloseHelper = new DragCloseHelper(this);
        mDragCloseHelper.setShareElementMode(false);
        mDragCloseHelper.setDragCloseViews(flRootView,mVP);
        mDragCloseHelper.setDragCloseListener(new DragCloseHelper.DragCloseListener() {
            @Override
            public boolean intercept() {
                BigPhotoShowerFragment fragment = mAdapter.getCurrentFragment();
                if(fragment!= null){
                    PhotoView  mPhotoView = fragment.mPhotoView;
                    return viewPagerScrolling || (mPhotoView!= null && mPhotoView.getScale()!= 1.0f);
                }
                return viewPagerScrolling;
            }

            @Override
            public void dragStart() {
                mTopBar.setAlpha(1);
                mBottomBar.setAlpha(1);
                mDownloadIVBtn.setAlpha(1);
                mVideoPlayControlBar.setAlpha(1);
            }

            @Override
            public void dragging(float percent) {
                mTopBar.setAlpha(percent);
                mBottomBar.setAlpha(percent);
                mDownloadIVBtn.setAlpha(percent);
                mVideoPlayControlBar.setAlpha(percent);
            }

            @Override
            public void dragCancel() {
                mTopBar.setAlpha(1);
                mBottomBar.setAlpha(1);
                mDownloadIVBtn.setAlpha(1);
                mVideoPlayControlBar.setAlpha(1);
            }

            @Override
            public void dragClose(boolean vertical) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The drag helper sees every event first, and an event it handles is not passed to the
        // views.
        if(mDragCloseHelper!=null && mDragCloseHelper.handleEvent(ev)){
            return true;
        }
        boolean value = true;
        // A RuntimeException thrown while the event goes to the child views is printed and
        // swallowed, and the event is then reported as handled.
        try {
            value = super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    protected void loadDataOnCreate() {
        if(mEnterBean == null) {
            return;
        }

        // The adapter gets the pager and the start index as well as the list, so it can tell which
        // fragment is current.
        mAdapter = new BigPhotoShowerAdapter(this, mVP, mEnterBean.index, mEnterBean.data);
        mVP.setAdapter(mAdapter);
        // The dot indicator is bound to the pager but stays hidden; the position is shown by the
        // "n/total" text instead, and only when there are at least two items.
        if(mEnterBean.show_page_indicator && mEnterBean.data != null) {
            mPageIndicator.setViewPager(mVP);
            mPageIndicator.setVisibility(View.GONE);
            mIndexTv.setVisibility(mEnterBean.data.size()>=2?View.VISIBLE:View.GONE);
        } else {
            mPageIndicator.setVisibility(View.GONE);
            mIndexTv.setVisibility(View.GONE);
        }

        mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                refreshPageIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging and settling both count as scrolling; only the idle state releases the
                // drag-close check.
                viewPagerScrolling = (state != ViewPager.SCROLL_STATE_IDLE);
            }
        });

        // Moves to the start item after the listener is attached, so a page selection here also
        // refreshes the text and the bars.
        mVP.setCurrentItem(mEnterBean.index);
    }

    /**
     * Runs at start-up and on every page change. For index 2 of 10 items the text reads 3/10. With
     * the top bar on, the title and description come from the current item, and the first such
     * call seeds the bar state.
     */
    private void refreshPageIndicator() {
        if(mEnterBean.data == null) {
            return;
        }

        int index = mVP.getCurrentItem();
        IBigPhotoShower entity = mEnterBean.data.get(index);

        if(mEnterBean.show_page_indicator)
            mIndexTv.setText((index+1)+"/"+mEnterBean.data.size());

        if(mEnterBean.show_top_bar) {
            refreshBarMode(entity.getTitle(), entity.getDesc());
        }

        refreshBottomBar();
    }

    /**
     * Hides the bottom bar on every refresh. It then shows the download button again only on a
     * picture page, and only while the top bar's tag says the bars are shown.
     * checkVideoPageDownloadBtnState also hides the button on video pages.
     */
    private void refreshBottomBar() {
        int type = mEnterBean.show_bottom_bar_style;

        mBottomBar.setVisibility(View.GONE);
        if(!checkVideoPageDownloadBtnState() &&
                (mTopBar.getTag() != null && (int) mTopBar.getTag() == View.VISIBLE)) {
            mDownloadIVBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set only in finishAfterTransition. It switches the shared-element callback from the entering
     * mapping to the exit mapping.
     */
    private boolean mIsFinishing;

    /**
     * Puts the start position, the current position and the current view's transition name into
     * the result before the exit animation. For example, opened at 0 and closed at 4: the caller
     * receives 0 and 4 and can bring item 4 into view for the return.
     */
    @Override
    public void finishAfterTransition() {
        mIsFinishing = true;
        View view = mAdapter.getCurrentImageView();

        Intent intent = new Intent();
        intent.putExtra("start_position", mEnterBean.index);
        intent.putExtra("current_position", mVP.getCurrentItem());
        if(view != null)
            intent.putExtra("current_transition_name", ViewCompat.getTransitionName(view));

        this.setResult(RESULT_OK, intent);

        super.finishAfterTransition();
    }

    /**
     * Set after the first call to refreshBarMode. The tap toggles do nothing until it is true.
     */
    private boolean isShowBarModeState = false;
    /**
     * The text changes on every call, but only the first call seeds both bar tags with GONE and
     * then slides in the parts that are enabled. From then on the tag, not the view's visibility,
     * records whether a bar should be shown, because a hidden bar stays VISIBLE and is only moved
     * off screen.
     */
    public void refreshBarMode(String title, String desc) {
        mTitleTV.setText(title);
        mDescTV.setText(desc);

        if (!isShowBarModeState) {
            mTopBar.setTag(View.GONE);
            mBottomBar.setTag(View.GONE);//默认是隐藏的
            isShowBarModeState = true;

            if (mEnterBean.show_top_bar) {
                showOrHideTopBarAnim(true);
            }
            if (mEnterBean.show_bottom_bar_style != EnterBean.BOTTOM_STYLE_OFF) {
                showOrHideBottomBarAnim(true);
            }
            if(mEnterBean.show_download_single_btn){
                showOrHideDownloadBtnAnim(true);
            }
        }

    }

    private void showOrHideTopBarAnim(boolean isShow) {
        if(!mEnterBean.show_top_bar) {
            return;
        }
        //topbar
        int visibility = isShow ? View.VISIBLE : View.GONE;
        // Acts only when the requested state differs from the tag. A null tag means refreshBarMode
        // has not run yet, so nothing moves. Hiding moves the bar up by its own height; a 120 px
        // bar goes to -120.
        if(mTopBar.getTag() != null && visibility != (int) mTopBar.getTag()) {
            mTopBar.setVisibility(View.VISIBLE);
            mTopBar.setTag(visibility);
            mTopBar.animate().translationY(isShow ? 0 : -mTopBar.getHeight()).setDuration(200).start();
        }
    }

    private void showOrHideBottomBarAnim(boolean isShow) {
        if(mEnterBean.show_bottom_bar_style == EnterBean.BOTTOM_STYLE_OFF) {
            return;
        }

        //bottombar
        int visibility = isShow ? View.VISIBLE : View.GONE;
        // Moves the bar down by its height plus 20 dp when hiding, and back to 0 when showing.
        if(visibility != (int) mBottomBar.getTag()) {
            mBottomBar.setVisibility(View.VISIBLE);
            mBottomBar.setTag(visibility);
            mBottomBar.animate().translationY(isShow ? 0 : (mBottomBar.getHeight()+ DeviceUtils.dpToPx(20))).setDuration(200).start();
        }
    }

    /**
     * Unlike the bars, the button has no tag: the target offset is compared with its current
     * translation, so asking for the same state twice does nothing. The call also makes the button
     * visible again on picture pages, while video pages keep it hidden.
     */
    private void showOrHideDownloadBtnAnim(boolean isShow) {
        if(!mEnterBean.show_download_single_btn){
            return;
        }
        if(!checkVideoPageDownloadBtnState()){
            mDownloadIVBtn.setVisibility(View.VISIBLE);
        }


        float translationY = isShow ? 0 : mDownloadIVBtn.getHeight()+DeviceUtils.dpToPx(20);
        if(translationY == mDownloadIVBtn.getTranslationY()){
            return;
        }
        mDownloadIVBtn.animate().translationY(translationY).setDuration(200).start();
    }


    /**
     * True for an item with a non-empty video path, and then the download button is hidden as
     * well. Callers show the button only when it returns false.
     */
    private boolean checkVideoPageDownloadBtnState(){
        if(!TextUtils.isEmpty(mEnterBean.data.get(mVP.getCurrentItem()).getVideoPath())){
            mDownloadIVBtn.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Gives the view the key as its transition name when the names differ, then builds
     * scene-transition options. It returns null when there is no view, the key is empty, or the
     * view's context is not an Activity; the activity then starts without the shared-element
     * animation.
     */
    public static Bundle coverViewToAnimBundle(String bundleKey,View transitionView) {
        if(transitionView != null && !TextUtils.isEmpty(bundleKey)) {
            String oldTransitionValue = ViewCompat.getTransitionName(transitionView);
            if(TextUtils.isEmpty(oldTransitionValue) || !bundleKey.equals(oldTransitionValue)) {
                ViewCompat.setTransitionName(transitionView, bundleKey);
            }

            if(transitionView.getContext() instanceof Activity) {
                ActivityOptionsCompat optCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) transitionView.getContext(), transitionView, bundleKey);
                return optCompat.toBundle();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps each moment in an ImageSource, keeping the list order.
     */
    public static List<IBigPhotoShower> coverMomentsToIBigPhotoShower(List<NMoment> moments) {
        List<IBigPhotoShower> list = new ArrayList<>();
        for(NMoment img : moments) {
            list.add(new ImageSource(img));
        }
        return list;
    }

    /**
     * The moments are converted on the computation scheduler and the launch happens on the main
     * thread. Any other bean type throws IllegalStateException at once, before anything is posted.
     */
    public static void launchActivity4Moments(Context context, EnterBean data, View iv) {
        if(data instanceof EnterBeanFreeStyle) {
            Single.just(data)
                    .map(bean -> coverMomentsToIBigPhotoShower(((EnterBeanFreeStyle)data).moments))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<List<IBigPhotoShower>>() {
                        @Override
                        public void onNext(List<IBigPhotoShower> list) {
                            // The converted list is stored on the caller's bean first, then copied
                            // into a plain EnterBean so that the posted sticky event has the exact
                            // class the activity looks up.
                            data.data = list;
                            BigPhotoShowerActivity.launchActivity(context, new EnterBean(data), iv);
                        }
                    });
        } else {
            throw new IllegalStateException("Must be use EnterBeanFreeStyle data type");
        }
    }

    /**
     * Posts the bean before starting the activity, so it is waiting on the bus when the new screen
     * reads it. Nothing happens when the context or the bean is null.
     */
    public static void launchActivity(Context context, EnterBean enterBean, View iv) {
        if(context != null && enterBean != null) {
            Intent intent = new Intent(context, BigPhotoShowerActivity.class);
            EventBus.getDefault().postSticky(enterBean);

            Bundle options = coverViewToAnimBundle(enterBean.getBundleKey(), iv);
            ActivityCompat.startActivity(context, intent, options);
        }
    }

    @OnClick({R.id.big_photos_shower_back_btn, R.id.big_photos_shower_download_iv_btn, R.id.big_photos_shower_download_btn,
            R.id.big_photos_shower_share_btn})
    void clickBtns(View view) {
        switch (view.getId()) {
            case R.id.big_photos_shower_back_btn:
                onBackPressed();
                break;
            case R.id.big_photos_shower_share_btn: {
                // A moment opens the share dialog; any other item goes to the system share.
                IBigPhotoShower entity = mAdapter.getData().get(mVP.getCurrentItem());
                if (entity instanceof ImageSource && ((ImageSource) entity).moment != null)
                    new THNewShareDialog(this, ShareChatData.ofPicture(((ImageSource) entity).moment, entity.getTitle())).show();
                else
                    THNewShareHelper.Companion.shareSinglePhoto(this, "SHARE_MORE", entity.getPicture()).share();
                break;
            }
            case R.id.big_photos_shower_download_btn:
            case R.id.big_photos_shower_download_iv_btn:
                // Without a network a toast is shown and no download starts.
                if(!NetworkUtils.isNetAvailable()){
                    THToast.show(R.string.net_network_no_hint);
                    return;
                }

                THToast.show(R.string.prompt_download_start);
                // The lookup, the name building and the download run on a worker thread; toasts
                // that follow a finished download go back to the UI thread.
                ThreadHelper.runOnPrimeThread(() -> {
                    try {
                        IBigPhotoShower entity = mAdapter.getData().get(mVP.getCurrentItem());
                        boolean isVideo = !TextUtils.isEmpty(entity.getVideoPath());

                        String url = isVideo? entity.getVideoPath() : entity.getPicture();
                        // 后缀名从去掉查询参数的地址中取，下载仍用完整地址
                        String name = url;
                        if(name.contains("?")){
                            name = name.substring(0,name.indexOf("?"));
                        }
                        String[] strings = name.substring(name.lastIndexOf("/") + 1).split("\\.");
                        // A name with no dot, such as ".../a/b", yields one part, so the suffix
                        // falls back to mp4 for a video or jpg for a picture.
                        String suffix = (strings!= null && strings.length >1)? strings[strings.length-1] : (isVideo?"mp4":"jpg");
                        // "%21" is the URL-encoded form of "!", so an encoded name is cut at the
                        // same point.
                        if(suffix.contains("!")){
                            suffix = suffix.split("!")[0];
                        }else if(suffix.contains("%21")){
                            suffix = suffix.split("%21")[0];
                        }
                        String localPath;
                        // On Android 10 and up the file goes to the app's media folder; older
                        // versions write straight into public DCIM. The name is "TH-" plus the
                        // current milliseconds plus the suffix.
                        if(DeviceUtils.isUpAsQ()) {
                            localPath = IOHelper.getBBMediaFolder() + "/TH-" + System.currentTimeMillis() + "." + suffix;
                        }else {
                            localPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                    + "/TH-" + System.currentTimeMillis() + "." + suffix;
                        }
                        FileUtils.downloadFile(url, localPath, (percent, completeSize, totalSize) -> {
                            // Only the call reporting 100 percent or more does the finishing work;
                            // earlier progress calls are ignored.
                            if(percent >= 100) {
                                if(!isVideo){
                                    FileDownloadHelper.photoAutoAddFattening(new File(localPath));
                                }
                                // On Android 10 and up the file is copied into shared media
                                // storage, with its video flag taken from a ".mp4" ending. Older
                                // versions instead broadcast a media-database refresh for the new
                                // path.
                                if(DeviceUtils.isUpAsQ()) {
                                    LogHelper.e("H5c","w转存."+ FileUtils.getDirectFilePathWithQ(FileUtils.copyMediaFileInQ(new File(localPath),localPath.endsWith(".mp4")).toString())+"="+localPath);
                                    ThreadHelper.runOnUIThread(() -> THToast.show(Global.getString(R.string.prompt_download_successfully, localPath)));
                                }else {
                                    ThreadHelper.runOnUIThread(() -> {
                                        ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(localPath);
                                        THToast.show(Global.getString(R.string.prompt_download_successfully, localPath));
                                    });
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        THToast.show(Global.getString(R.string.prompt_download_failed) + " : " + e.getMessage());
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The release, the exit transition and the default back handling run in that order inside
        // one try. Anything thrown, for example when there is no current fragment or video view,
        // stops the later steps with no message.
        try {
            mAdapter.getCurrentFragment().getVideoView().release();
            ActivityCompat.finishAfterTransition(this);
            super.onBackPressed();
        } catch (Throwable e){}
    }

    @Override
    public int onCreateBase() {
        return R.layout.big_photos_shower_activity;
    }

    @Override
    public void onClick(View view) {
        // A tap on a video view outside full screen toggles the bars or closes the screen, like a
        // photo tap (in full screen the fragment's own listener toggles the controller).
        if((view instanceof CacheVideoView) && !((CacheVideoView) view).isFullScreen()) {
            if(mEnterBean.click_to_back) {
                onBackPressed();
            } else if(isShowBarModeState && mTopBar.getTag() != null) {
                boolean showBar = ((int) mTopBar.getTag()) == View.GONE;
                showOrHideTopBarAnim(showBar);
                showOrHideBottomBarAnim(((int) mBottomBar.getTag()) == View.GONE);
                showOrHideDownloadBtnAnim(showBar);
            }
        }
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        if(mEnterBean.click_to_back) {
            onBackPressed();
        } else if(isShowBarModeState && mTopBar.getTag() != null) {
            // The top bar's tag decides the new state for both the top bar and the download
            // button, so they move together; the bottom bar flips by its own tag. A tag of GONE
            // gives showBar true, and both slide back in.
            boolean showBar = ((int) mTopBar.getTag()) == View.GONE;
            showOrHideTopBarAnim(showBar);
            showOrHideBottomBarAnim(((int) mBottomBar.getTag()) == View.GONE);
            showOrHideDownloadBtnAnim(showBar);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so the long press is not reported as consumed, even after the listener
        // has handled it.
        if(mEnterBean.getLongClickListener() != null) {
            mEnterBean.getLongClickListener().onPhotoShowerLongClick(this, mEnterBean.data.get(mVP.getCurrentItem()));
        }
        return false;
    }
}
