package com.seltanex.soltefen.views.mice2020.home;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.DataNavImpl;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.home.drawers.nav.BabybookDateNavFragment;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.mice2020.camera.MiceCameraView;
import com.seltanex.soltefen.views.mice2020.camera.UploadGuideController;
import com.seltanex.soltefen.views.mice2020.home.presenters.Mice2020MainPresenter;
import com.seltanex.soltefen.widgets.RoundImageView;
import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * The home screen: the camera underneath, the timeline (0) and tag (2) tabs sliding over it, and
 * the bottom menu. Opened with the "index" extra it starts on that tab, otherwise on the last one
 * used ("home_last_tab_index"); a "baby_id" extra selects that member first. The timeline tab's
 * date drawer steers the timeline.
 */
public class Mice2020MainActivity extends BaseActivityV2 implements BabybookDateNavFragment.DataNavImplProvider {

    public MiceCameraView mCV;
    public TextView mTimelineMsgTips;
    public ViewStub mVPVS;
    public ViewStub bottomMenuVS;
    public ViewStub uploadGuideVS;
    public ViewGroup uploadAnimView;
    public ViewGroup uploadAnimBubble;
    public RoundImageView uploadAnimIv;
    public RoundImageView uploadAnimBg;

    /** Tab shown now; only the bottom menu controller writes it. */
    public int defaultSwitchVP = -1;
    public MiceMainBottomMenuController bottomMenuController;

    private MiceMainContentController contentController;
    private Mice2020MainPresenter presenter;
    private UploadGuideController uploadGuideController;
    private boolean resuming;
    private int firstIndex;

    @Override
    public int onCreateBase() {
        return R.layout.mice_2020_main_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle intent) {
        long babyId = getIntent().getLongExtra("baby_id", -1);
        String memberId = babyId == -1 ? null : MemberProvider.getInstance().getMemberIdByBabyId(babyId);
        if (memberId != null)
            MemberProvider.getInstance().setCurrentSelectedMemberId(memberId);
        firstIndex = getIntent().getIntExtra("index",
                SharedPreferenceProvider.getInstance().getUserSPInt("home_last_tab_index", 0));
    }

    @Override
    protected void initActivityBaseView() {
        // The bottom menu first: only it writes defaultSwitchVP, which the first switch reads.
        bottomMenuController = new MiceMainBottomMenuController(this);
        contentController = new MiceMainContentController(this);
        presenter = new Mice2020MainPresenter(this);
        presenter.init();
        setCurrentVPIndex(firstIndex, false);
    }

    @Override
    protected void loadDataOnCreate() {
    }

    @Override
    public DataNavImpl getDataNavImpl() {
        Fragment timeline = getSupportFragmentManager().findFragmentById(R.id.mice_2020_main_tab1);
        return timeline instanceof DataNavImpl ? (DataNavImpl) timeline : null;
    }

    public void setCurrentVPIndex(int index, boolean showAnim) {
        contentController.setCurrentVPIndex(index, showAnim);
    }

    /**
     * Shows the count of family messages not yet seen on the timeline while another tab is showing.
     */
    public void refreshUnreadMsgCount() {
        int count = ConversationCache.getNewMsgCount();
        if (count > 0 && defaultSwitchVP != 0) {
            mTimelineMsgTips.setText(String.valueOf(count));
            mTimelineMsgTips.setVisibility(View.VISIBLE);
        } else {
            mTimelineMsgTips.setText(null);
            mTimelineMsgTips.setVisibility(View.GONE);
        }
    }

    public boolean isResuming() {
        return resuming;
    }

    /**
     * A new photo or video flies from the screen centre to the timeline button, which then spins
     * while the upload runs. Over the VIP quota the bubble says so instead of the upload.
     */
    public void showUploadShortVideoAnim(boolean isVideo, boolean noAnim, String filePath, Bitmap bmp, boolean isVIPOverflowFlag) {
        if (isVIPOverflowFlag) {
            uploadAnimBubble.setVisibility(View.VISIBLE);
            uploadAnimBubble.postDelayed(() -> uploadAnimBubble.setVisibility(View.GONE), 3000);
        }
        if (noAnim || bmp == null) {
            if (bottomMenuController != null) bottomMenuController.showUploadingPB();
            return;
        }
        uploadAnimIv.setImageBitmap(bmp);
        uploadAnimView.setVisibility(View.VISIBLE);
        uploadAnimView.setScaleX(1f);
        uploadAnimView.setScaleY(1f);
        uploadAnimView.setTranslationX(0f);
        uploadAnimView.setTranslationY(0f);
        uploadAnimView.animate().scaleX(0.2f).scaleY(0.2f)
                .translationX(-uploadAnimView.getWidth() / 2f)
                .translationY(uploadAnimView.getHeight() / 2f)
                .setDuration(500)
                .setListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationFinish(Animator animation) {
                        super.onAnimationFinish(animation);
                        uploadAnimView.animate().setListener(null);
                        uploadAnimView.setVisibility(View.GONE);
                        if (bottomMenuController != null) bottomMenuController.showUploadingPB();
                    }
                }).start();
    }

    /**
     * Shows the upload guide once; its button leads to the timeline tab.
     */
    public void showTimelineGuide() {
        if (uploadGuideController == null)
            uploadGuideController = new UploadGuideController();
        uploadGuideController.showGuide(uploadGuideVS, this, new BBSimpleCallback<Integer>() {
            @Override
            public void onCallback(Integer code) {
                if (code != null && code == 0)
                    setCurrentVPIndex(0, true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resuming = true;
        if (defaultSwitchVP == 1)
            mCV.onResume();
    }

    @Override
    protected void onPause() {
        resuming = false;
        mCV.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.destory();
        mCV.onDestroy();
        super.onDestroy();
    }
}
