/*
 * Places a see-through control layer over the real MiceCameraView held by Mice2020MainActivity.
 * Its own ControlView keeps its buttons at alpha 0, and each control callback clicks the matching
 * button on the real recorder's control view. State flows back through listeners set on the
 * recorder view in initActivityBaseView, which copy the real record state into this control view;
 * onDestroy removes them. Touches on the root reach the recorder's focus and scale gesture
 * detectors. getCameraView is null once the fragment has no activity, so the forwarding callbacks
 * check it first.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.svideo.recorder.view.control.ControlView;
import com.aliyun.svideo.recorder.view.control.ControlViewListener;
import com.aliyun.svideo.recorder.view.control.FlashType;
import com.aliyun.svideo.recorder.view.control.RecordRate;
import com.aliyun.svideo.recorder.view.countdown.AlivcCountDownView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.MyInfo.edit.EditUserInfoActivity;
import com.seltanex.soltefen.views.mice2020.events.ShowCameraWaterMarkChangeDialog;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 此 Fragment 仅用于和 MiceCameraView 绑定，充当假界面来控制
 */
@Deprecated
public class MiceFakeCameraFragment extends BaseFragmentV2 implements ControlViewListener {
    @BindView(R.id.mice_fake_camera_root)
    ViewGroup mRoot;
    @BindView(R.id.mice_fake_camera_control_view)
    ControlView mControlView;
    @BindView(R.id.mice_fake_water_mark_view)
    View fakeWaterMarkView;
    @BindView(R.id.mice_fake_no_camera_permission_vs)
    ViewStub mNoPermissVS;
    @BindView(R.id.mice_fake_privacy_vs)
    ViewStub mPrivacyVS;

    /**
     * Set when the no-permission stub is first inflated. Non-null means the inflate already
     * happened, since a ViewStub inflates only once.
     */
    private View noPermissionView;

    public static MiceFakeCameraFragment newInstance(){
        MiceFakeCameraFragment fragment = new MiceFakeCameraFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment is shown to the user, the permission overlay is checked again.
        if(isVisibleToUser){
            checkPermissionState();
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.mice_fake_camera_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        // This method calls getCameraView without a null check, so the host activity's camera view
        // must already exist here.
        mControlView.setHasNavBar(DeviceUtils.getNavigationBarHeight(getContext()));

        mControlView.setControlViewListener(this);

        mControlView.debug_4_fake = true;

        // When the real recorder's countdown ends, its record state is copied here and the
        // right-side buttons are shown, keeping both control views in step.
        getCameraView().mVideoRecordView.otherCountDownFinishListener = new AlivcCountDownView.OnCountDownFinishListener() {
            @Override
            public void onFinish() {
                if(getCameraView() == null){
                    return;
                }
                mControlView.setRecordState(getCameraView().mVideoRecordView.mControlView.getRecordState());
                mControlView.showOrHideRightControlBtns(true);
            }
        };

        // When video taking stops, this copies whether any piece was recorded, then shows the
        // camera view's watermark and author views again.
        getCameraView().mVideoRecordView.takeVideoStopListener = new Handler.Callback(){
            @Override
            public boolean handleMessage(Message msg) {
                if(getCameraView() == null){
                    return false;
                }
                mControlView.setHasRecordPiece(getCameraView().mVideoRecordView.mControlView.hasRecordPiece);
                getCameraView().waterMarkView.setVisibility(View.VISIBLE);
                getCameraView().authorView.setVisibility(View.VISIBLE);
                return false;
            }
        };

        // 60 * 1000 = 60000 ms, a one-minute limit.
        mControlView.setMaxRecordDuration(60*1000);

        // These buttons stay VISIBLE at alpha 0, so they still take touches but draw nothing.
        mControlView.confirmBtn.setAlpha(0);
        mControlView.confirmBtn.setVisibility(View.VISIBLE);
        mControlView.cancelBtn.setAlpha(0);
        mControlView.cancelBtn.setVisibility(View.VISIBLE);
        mControlView.aliyunRecordBtn.setAlpha(0);
        mControlView.aliyunRecordBtn.setVisibility(View.VISIBLE);
        // The back button uses GONE instead, so it neither draws nor takes taps.
        mControlView.aliyunBack.setVisibility(View.GONE);
        mControlView.aliyunDeleteRoot.setAlpha(0);
        mControlView.aliyunSwitchCamera.setAlpha(0);
        mControlView.ivReadyRecord.setAlpha(0);
        mControlView.aliyunSwitchLight.setAlpha(0);
        mControlView.aliyunSpeedBtn.setAlpha(0);
        mControlView.aliyunRateBar.setAlpha(0);
        mControlView.llBeautyFace.setAlpha(0);
        mControlView.mLlFilterEffect.setAlpha(0);
        mControlView.llGifEffect.setAlpha(0);

        // Both detectors feed the recorder view's own listeners, so gestures on this layer focus
        // and zoom the real camera.
        GestureDetector gestureDetector = new GestureDetector(getContext(),
                getCameraView().mVideoRecordView.focusListener);

        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(),
                getCameraView().mVideoRecordView);

        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Two or more pointers go to pinch scaling and one pointer goes to tap handling.
                // Returning true consumes every event, so the root keeps receiving the rest of
                // each gesture.
                if (event.getPointerCount() >= 2) { //多指触摸
                    scaleGestureDetector.onTouchEvent(event);
                }else if (event.getPointerCount() == 1) { //单指触摸
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });


        if (DeviceUtils.hasNavBar(getContext()) && DeviceUtils.hasNavBar(getContext())) {
            // With a navigation bar, the upload button's bottom margin becomes dpToPx(126) +
            // dpToPx(20), that is 146 dp.
            ViewHelper.resetLayoutParams(getView().findViewById(R.id.mice_fake_upload_btn))
                    .setBottomMargin(DeviceUtils.dpToPx(126) + DeviceUtils.dpToPx(20))
                    .requestLayout();
        }
        // The upload button is kept at alpha 0: invisible but still clickable.
        getView().findViewById(R.id.mice_fake_upload_btn).setAlpha(0);
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onCancelClick(boolean hasRecordPiece) {

    }

    @Override
    public void onNextClick() {

    }

    @Override
    @Deprecated
    public void onStartRecordClick() {

    }

    @Override
    @Deprecated
    public boolean onStopRecordClick(boolean cancel) {
        return true;
    }

    @Override
    public void onTakePhotoClick() {

    }

    @Override
    public void onDeleteClick() {

    }

    @Override
    public void onChangeAspectRatioClick(int aspectRatio) {

    }

    @Override
    public void onResume() {
        super.onResume();

        checkPermissionState();

        // If the real control view exists now, its record-button listener is shared at once.
        // Otherwise one retry runs after 1 second and checks every reference again, since the
        // fragment or camera view may be gone by then.
        if(mControlView != null && getCameraView().mVideoRecordView.mControlView != null) {
            initControlView();
        }else{
            ThreadHelper.postUIThreadDelayed(()->{
                if(mControlView != null && getCameraView() != null && getCameraView().mVideoRecordView.mControlView != null) {
                    initControlView();
                }
            }, 1, TimeUnit.SECONDS);
        }
    }

    private void initControlView(){
        // The transparent record button gets the real button's touch listener, so pressing here
        // drives the real recording.
        mControlView.resetRecordVtnTouchListener(getCameraView().mVideoRecordView.mControlView.recordBtnTouchListener);
    }

    private void checkPermissionState(){
        // Nothing happens until the views are bound.
        if(mControlView != null && mNoPermissVS != null){
            // A missing camera view is handled the same way as missing permissions.
            if(getCameraView() == null || getCameraView().isNoNecessaryPermission()){
                //无权限
                if(noPermissionView == null){
                    mNoPermissVS.inflate();

                    noPermissionView = getView().findViewById(R.id.mice_2020_no_camera_permission_root);
                    // The overlay gets a red background and then alpha 0, so it stays invisible
                    // while its two buttons still catch taps. Each button requests one permission
                    // through the host, which must be a BaseActivityV2.
                    noPermissionView.setBackgroundColor(Color.RED);
                    noPermissionView.setAlpha(0);
                    getView().findViewById(R.id.no_permission_btn1).setOnClickListener(v->{
                        ((BaseActivityV2)getContext()).requestPermission(null, Manifest.permission.CAMERA);
                    });
                    getView().findViewById(R.id.no_permission_btn2).setOnClickListener(v->{
                        ((BaseActivityV2)getContext()).requestPermission(null, Manifest.permission.RECORD_AUDIO);
                    });
                }
            }else{
                if(noPermissionView != null){
                    noPermissionView.setVisibility(View.GONE);
                }

                // The flag defaults to true, so the guide layer appears until a false value is
                // stored.
                if(SharedPreferenceProvider.getInstance().getAppSPBoolean("privacy_guide_flag", true)){
                    // Making a ViewStub VISIBLE inflates it, which is what lets
                    // family_privacy_guide_root be found below.
                    mPrivacyVS.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.family_privacy_guide_root).setAlpha(0);
                    getView().findViewById(R.id.family_privacy_guide_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap hides this invisible layer and tells the camera view to hide
                            // its visible privacy guide.
                            getView().findViewById(R.id.family_privacy_guide_root).setVisibility(View.GONE);
                            getCameraView().showPrivacyGuide(false);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches this fragment from the control view and clears the record view's complete,
        // countdown and video stop listeners.
        if(mControlView != null) {
            mControlView.setControlViewListener(null);
        }

        if(getCameraView() != null && getCameraView().mVideoRecordView != null){
            getCameraView().mVideoRecordView.setCompleteListener(null);
            getCameraView().mVideoRecordView.otherCountDownFinishListener = null;
            getCameraView().mVideoRecordView.takeVideoStopListener = null;
        }
    }

    @OnClick(R.id.mice_fake_water_mark_view)
    void clickChangeWaterMarkView(View view) {
        // AntiShakeUtils rejects taps that come too soon after the previous one.
        if(AntiShakeUtils.isInvalidClick(view)){
            return;
        }

        // The event is posted only when the real watermark already has a member, since its id is
        // required.
        if(getCameraView() != null && getCameraView().waterMarkView != null && getCameraView().waterMarkView.m != null) {
            EventBus.getDefault().post(new ShowCameraWaterMarkChangeDialog(getCameraView().waterMarkView.m.getMId()));
        }
    }

    @OnClick(R.id.mice_fake_author_view)
    void clickAuthor(View view){
        if(AntiShakeUtils.isInvalidClick(view)){
            return;
        }

        // The filter guide animation is hidden before the profile editor opens.
        getCameraView().showOrHideFilterGuideAnim(false);
        EditUserInfoActivity.launchActivity(getContext());
    }

    void clickRoot(View v){
        if(getCameraView() == null || getCameraView().isNoNecessaryPermission()){

        }
    }

    public MiceCameraView getCameraView() {
        if(getActivity() != null) {
            // The cast needs the host to be Mice2020MainActivity; any other activity throws
            // ClassCastException.
            return ((Mice2020MainActivity) getActivity()).mCV;
        }

        return null;
    }

    @Override
    public void onMusicClick() {

    }

    @Override
    public void onBeautyFaceClick() {
        if(getCameraView() == null){
            return;
        }

        getCameraView().mVideoRecordView.mControlView.llBeautyFace.performClick();
    }

    @Override
    public void onCameraSwitch() {
        if(getCameraView() == null){
            return;
        }

        getCameraView().mVideoRecordView.mControlView.aliyunSwitchCamera.performClick();

        // After the switch, the real camera type is copied here so both views agree; the flash
        // button is then set to alpha 0 again.
        mControlView.setCameraType(getCameraView().mVideoRecordView.mControlView.getCameraType());

        mControlView.aliyunSwitchLight.setAlpha(0);
    }

    @Override
    public void onRaceDebug(boolean enableDebug) {

    }

    @Override
    public void onLightSwitch(FlashType type) {
        if(getCameraView() == null){
            return;
        }

        getCameraView().mVideoRecordView.mControlView.aliyunSwitchLight.performClick();
        mControlView.aliyunSwitchLight.setAlpha(0);
    }

    @Override
    public void onRateSelect(float rate) {
        if(getCameraView() == null){
            return;
        }

        // Rates are compared with == against each RecordRate value; any other value selects the
        // original speed.
        if(rate == RecordRate.VERY_FLOW.getRate()){
            getCameraView().mVideoRecordView.mControlView.aliyunRateQuarter.performClick();
        }else if(rate == RecordRate.FLOW.getRate()){
            getCameraView().mVideoRecordView.mControlView.aliyunRateHalf.performClick();
        }else if(rate == RecordRate.FAST.getRate()){
            getCameraView().mVideoRecordView.mControlView.aliyunRateDouble.performClick();
        }else if(rate == RecordRate.VERY_FAST.getRate()){
            getCameraView().mVideoRecordView.mControlView.aliyunRateDoublePower2.performClick();
        }else{
            getCameraView().mVideoRecordView.mControlView.aliyunRateOrigin.performClick();
        }
    }

    @Override
    public void onShowSpeedBar(boolean show) {
        if(getCameraView() == null){
            return;
        }

        // This toggles the real speed button, then shows or hides this view's rate bar according
        // to show.
        getCameraView().mVideoRecordView.mControlView.aliyunSpeedBtn.performClick();
        mControlView.showOrHideRateBar(show);
    }

    @Override
    public void onAnimFilterClick() {

    }

    @Override
    public void onGifEffectClick() {
        if(getCameraView() == null){
            return;
        }

        getCameraView().mVideoRecordView.mControlView.llGifEffect.performClick();
    }

    @Override
    public void onReadyRecordClick(boolean ready) {
        if(getCameraView() == null){
            return;
        }

        getCameraView().mVideoRecordView.mControlView.ivReadyRecord.performClick();
    }

    @Override
    public void onFilterEffectClick() {
        if(getCameraView() == null){
            return;
        }

        getCameraView().mVideoRecordView.mControlView.mLlFilterEffect.performClick();
    }
}
