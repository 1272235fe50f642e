/*
 * Hosts an AliyunSVideoRecordView camera screen with overlays for filter names, first-use guides,
 * a missing-permission page and a watermark that picks the member photos are posted for. initView
 * inflates the layout, binds views with ButterKnife, presets the recorder and wires its callbacks:
 * init completion starts asset copying, fling messages step currentFilterIndex and apply the
 * filter at that index, and each taken photo is EXIF-tagged, announced on the EventBus and posted
 * as a moment. onResume, onPause, onStop and onDestroy are plain public methods the owner must
 * call; onResume gates preview and the labelling thread on camera and audio permission, and
 * onPause clears startCameraContentChangeListener to stop that thread. Dismissing a guide writes a
 * SharedPreferenceProvider flag that showGuide reads later.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.svideo.base.utils.LocationUtil;
import com.aliyun.svideo.recorder.bean.RenderingMode;
import com.aliyun.svideo.recorder.bean.ShortVideoUploadEvent;
import com.aliyun.svideo.recorder.util.RecordCommon;
import com.aliyun.svideo.recorder.view.AliyunSVideoRecordView;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.google.firebase.ml.vision.label.FirebaseVisionImageLabel;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DecelerateAccelerateInterpolator;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.ImageTag.upload.AutoImgTagHelper;
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent;
import com.seltanex.soltefen.views.MyInfo.edit.EditUserInfoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.events.ShowCameraWaterMarkChangeDialog;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.seltanex.soltefen.views.upload.post.PostActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MiceCameraView extends FrameLayout {

    private boolean isFirstIn = true;

    /**
     * Public so CameraContentChangeRunnable can read its recorder surface and CopyAssetsTask can
     * set its face-track path.
     */
    @BindView(R.id.alivc_recordView)
    public AliyunSVideoRecordView mVideoRecordView;
    @BindView(R.id.mice_camera_author_view)
    public ViewGroup authorView;
    /**
     * Faded in and out by applyFilter to show the new filter's name and group.
     */
    @BindView(R.id.mice_camera_filter_name_view)
    ViewGroup filterNameRoot;
    @BindView(R.id.mice_camera_filter_name_tv)
    TextView filterNameTV;
    @BindView(R.id.mice_camera_filter_name_tv2)
    TextView filterNameTV2;
    @BindView(R.id.mice_2020_no_camera_permission_vs)
    ViewStub noPermissionVS;
    @BindView(R.id.camera_wmv_vs)
    ViewStub waterMarkVS;
    @BindView(R.id.mice_camera_label_tv)
    TextView labelTV;
    /**
     * Null until showNoPermission first inflates noPermissionVS; isNoNecessaryPermission treats
     * null as "page not shown".
     */
    ViewGroup noPermissionRoot;
    /**
     * Index 0 is the camera check icon and index 1 the microphone check icon, matching the order
     * they are built in showNoPermission.
     */
    ImageView[] noPermissionTv;
    /**
     * Inflated lazily by showPrivacyGuide the first time the guide is shown.
     */
    private ViewGroup privacyGuideRoot;
    @BindView(R.id.privacy_guide_anim_vs)
    ViewStub privacyGuideVS;
    @BindView(R.id.mice_camera_take_guide_anim_vs)
    ViewStub takeGuideVS;
    @BindView(R.id.filter_gusture_anim_vs)
    ViewStub filterGuideVS;
    /**
     * Both stay null until their ViewStubs are inflated on first show; null means the guide was
     * never displayed.
     */
    ViewGroup filterGuideAnim, takeGuideAnim;
    /**
     * Set to null when their guide is hidden, so the next show builds a fresh animator with new
     * listeners.
     */
    ValueAnimator filterGuideVA, takeGuideVA;
    TextView takeGuideAnimTV;

    /**
     * Non-null only while a filter-name fade is running; its end and cancel callbacks reset it to
     * null.
     */
    private ValueAnimator filterNameAnim;
    private Animation privacyAnim;

    /**
     * Outside hook called with a null Message when the recorder reports init done, just before
     * loadAssets runs.
     */
    public Handler.Callback initCallback;

    /**
     * Set by onResume when permissions are missing; the next onResume that has them calls
     * loadAssets once and clears it.
     */
    private boolean noPermissionReloadAssets;//从没权限到有权限需要重新加载资源
    private BBResServerBean currentFilter;
    /**
     * Moved by one per fling with no bounds check here, so it can go negative, e.g. 0 and two
     * decrementing flings give -2; applyFilter(null) resets it to 0.
     */
    private int currentFilterIndex = 0;

    /**
     * Shared between the UI thread and the labelling worker: startListenerCameraContent sets it,
     * onPause and a worker failure clear it, and the worker loops only while it is true.
     */
    boolean startCameraContentChangeListener = false;
    /**
     * Prints label confidences with at most two decimals and no trailing zeros, e.g. 0.8765
     * becomes "0.88" and 0.5 becomes "0.5".
     */
    DecimalFormat format = new DecimalFormat("#.##");

    private boolean queriedNecessaryPermissionFlag = false;
    /**
     * 权限问题导致的第二次进入没引导
     */
    private boolean noPermissionPageShowed = false;

    /**
     * Stays null until initWaterMarkView runs 800 ms after construction; the public watermark
     * setters below return early while it is null.
     */
    CameraWaterMarkView waterMarkView;

    /**
     * Every constructor ends in initView, so the view is fully wired whether built in code or from
     * XML.
     */
    public MiceCameraView(Context context) {
        super(context);
        initView();
    }

    public MiceCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MiceCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout's children under this view, which
        // ButterKnife.bind(this) needs to resolve the @BindView ids.
        LayoutInflater.from(getContext()).inflate(R.layout.mice_camera_view, this, true);
        ButterKnife.bind(this);

        // Runs when the recorder finishes its own init: the outside initCallback is told first,
        // then asset copying is scheduled.
        mVideoRecordView.initCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (initCallback != null) {
                    initCallback.handleMessage(null);
                }
                loadAssets();
                return false;
            }
        };
        // The hosting context must be a FragmentActivity or this cast throws ClassCastException
        // during construction.
        mVideoRecordView.setActivity((FragmentActivity) getContext());
        //预设
        mVideoRecordView.setRatioMode(2);
        mVideoRecordView.setResolutionMode(3);
        mVideoRecordView.setRenderingMode(RenderingMode.FaceUnity);
        mVideoRecordView.setGop(250);
        mVideoRecordView.setVideoQuality(VideoQuality.HD);
        mVideoRecordView.setVideoCodec(VideoCodecs.H264_HARDWARE);
        mVideoRecordView.setHasNavBar(DeviceUtils.getNavigationBarHeight(getContext()));
        mVideoRecordView.h3cFastInit();

        mVideoRecordView.mTakePhotoListener = new AliyunSVideoRecordView.OnTakePhotoListener() {
            @Override
            public void onPhotoTaken(String path, int rotation) {
                // Hiding with isVideo false stores take_photo_guide_flag and take_guide_flag as
                // false; the video guide is then shown only while take_video_guide_flag is still
                // true, so the photo hint gives way to the video hint after the first shot.
                showOrHideTakeGuideAnim(false, false);
                if (SharedPreferenceProvider.getInstance().getAppSPBoolean("take_video_guide_flag", true)) {
                    showOrHideTakeGuideAnim(true, true);
                }
                // Only 90, -90 and 180 change the orientation tag (-90 maps to ROTATE_270); any
                // other nonzero value still rewrites the file's EXIF data unchanged, and an
                // IOException is printed without stopping the upload.
                if (rotation != 0) {
                    try {
                        ExifInterface oldExif = new ExifInterface(path);//填写已经存在的图片路径
                        switch (rotation) {
                            case 90:
                                oldExif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
                                break;
                            case -90:
                                oldExif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_270);
                                break;
                            case 180:
                                oldExif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_180);
                                break;
                        }
                        oldExif.saveAttributes();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ShortVideoUploadEvent event = new ShortVideoUploadEvent(false, false, path, null);
                IMember selectedInCamera = MemberProvider.getInstance().getCurrentSelectedMember();
                // With no selected member or no baby, the method stops here: no event, upload,
                // statistic or gallery copy happens.
                if (selectedInCamera == null || selectedInCamera.getBaby() == null) {
                    return;
                }
                if (selectedInCamera.getBaby().isNeedMoney()) {
                    event.setVIPOverflowFlag(true);
                }
                EventBus.getDefault().post(event);
                uploadMoment(path, rotation);
                THStatisticsUtils.recordEvent("camera_take_photo");
                // When DeviceUtils.isUpAsQ() is false, the photo is also copied into the system
                // camera folder under the app name, an underscore and the current millisecond
                // time, ending in .jpg.
                if (!DeviceUtils.isUpAsQ()) {
                    FileUtils.copyMediaFile((BaseActivityV2) getContext(), path, FileUtils.getSystemCameraTakePhotoFilePath() + "/" + Global.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".jpg", false);
                }
            }
        };

        // Any positive what moves to the next index and zero or negative moves to the previous
        // one; a null message is ignored.
        mVideoRecordView.flingListener = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null) {
                    if (msg.what > 0) {
                        currentFilterIndex++;
                    } else {
                        currentFilterIndex--;
                    }
                    flingToChangeFilter();
                }
                return false;
            }
        };

        // Restores the watermark and author views when video recording stops;
        // setWaterMarkVisible(true) also records the "stop" statistic.
        mVideoRecordView.takeVideoStopListener = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                setWaterMarkVisible(true);
                authorView.setVisibility(VISIBLE);
                return false;
            }
        };

        // The watermark is inflated 800 ms after construction, so setWaterMarkCanEditable,
        // setWaterMarkVisible, setWaterMarkData and refreshUploadPrivacy do nothing before then.
        ThreadHelper.postUIThreadDelayed(() -> initWaterMarkView(), 800, TimeUnit.MILLISECONDS);

        ThreadHelper.postUIThreadDelayed(() -> {
            VideoResourceHelper.INSTANCE.preLoad();
        }, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Inflates the watermark stub and fills it for the selected member; if none is selected yet it
     * retries once after 1300 ms, falling back to the member whose id is the current user id.
     */
    private void initWaterMarkView() {
        waterMarkVS.inflate();
        waterMarkView = (CameraWaterMarkView) findViewById(R.id.camera_wmv);
        IMember selectedMember = MemberProvider.getInstance().getCurrentSelectedMember();
        if (selectedMember != null) {
            refreshUploadTarget(selectedMember);
        } else {
            ThreadHelper.postUIThreadDelayed(() -> {
                IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
                if (member == null) {
                    member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
                }
                refreshUploadTarget(member);
            }, 1300, TimeUnit.MILLISECONDS);
        }
        // Lifts the label text above the navigation bar: 5 dp plus the bar height.
        ViewHelper.resetLayoutParams(labelTV).setBottomMargin(DeviceUtils.dpToPx(5) + DeviceUtils.getNavigationBarHeight(getContext())).requestLayout();
        waterMarkView.setOnClickListener(view -> {
            if (AntiShakeUtils.isInvalidClick(view)) {
                return;
            }
            if (waterMarkView.m == null) {
                return;
            }
            EventBus.getDefault().post(new ShowCameraWaterMarkChangeDialog(waterMarkView.m.getMId()));
        });
        findViewById(R.id.mice_camera_author_view).setOnClickListener(view -> {
            if (AntiShakeUtils.isInvalidClick(view)) {
                return;
            }
            EditUserInfoActivity.launchActivity(getContext());
        });
        // Tying both the author view's top and bottom to the watermark's top and bottom centres it
        // vertically on the watermark.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) findViewById(R.id.mice_camera_view));
        constraintSet.connect(R.id.mice_camera_author_view, ConstraintSet.BOTTOM, R.id.camera_wmv, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(R.id.mice_camera_author_view, ConstraintSet.TOP, R.id.camera_wmv, ConstraintSet.TOP, 0);
        constraintSet.applyTo((ConstraintLayout) findViewById(R.id.mice_camera_view));
    }

    /**
     * The privacy guide takes priority; when it is dismissed, showPrivacyGuide(false) chains to
     * the filter guide. Otherwise the filter guide shows while its flag is set, and the take guide
     * shows only while take_guide_flag is set, preferring the photo hint over the video hint. On a
     * fresh install only the privacy guide appears first.
     */
    public void showGuide() {
        if (SharedPreferenceProvider.getInstance().getAppSPBoolean("privacy_guide_flag", true)) {
            showPrivacyGuide(true);
        } else {
            if (SharedPreferenceProvider.getInstance().getAppSPBoolean("filter_guide_flag", true)) {
                showOrHideFilterGuideAnim(true);
            }
            if (!SharedPreferenceProvider.getInstance().getAppSPBoolean("take_guide_flag", true)) {
                return;
            }
            if (SharedPreferenceProvider.getInstance().getAppSPBoolean("take_photo_guide_flag", true)) {
                showOrHideTakeGuideAnim(true, false);
            } else if (SharedPreferenceProvider.getInstance().getAppSPBoolean("take_video_guide_flag", true)) {
                showOrHideTakeGuideAnim(true, true);
            }
        }
    }

    public void setWaterMarkCanEditable(boolean canEdit) {
        if (waterMarkView == null) {
            return;
        }
        waterMarkView.setCanEditAble(canEdit);
    }

    /**
     * True shows the watermark and logs status "stop", false hides it and logs "start", both
     * against the baby id mapped from the watermark's member id.
     */
    public void setWaterMarkVisible(boolean changeToMemberSelector) {
        if (waterMarkView == null) {
            return;
        }
        waterMarkView.setVisibility(changeToMemberSelector ? View.VISIBLE : View.GONE);
        THStatisticsUtils.recordEvent(Long.valueOf(MemberProvider.getInstance().getBabyIdByMemberId(waterMarkView.getMemberId())), "camera_record", "status", changeToMemberSelector ? "stop" : "start");
    }

    public void refreshUploadPrivacy() {
        if (waterMarkView == null) {
            return;
        }
        waterMarkView.refreshUploadPrivacy();
    }

    public String getWaterMarkMemberId() {
        if (waterMarkView == null) {
            return null;
        }
        return waterMarkView.getMemberId();
    }

    public void setWaterMarkData(IMember member) {
        if (waterMarkView == null) {
            return;
        }
        waterMarkView.setData(member);
    }

    /**
     * Has no null guard, so it needs initWaterMarkView to have run and a non-null member. Editing
     * is allowed only when getMyDirectLineFamilyCount() is above 2, e.g. 3 enables it and 2 does
     * not; the author line shows the "self" string for the user's own member, else the peer
     * relation.
     */
    public void refreshUploadTarget(IMember member) {
        waterMarkView.setData(member);
        waterMarkView.setCanEditAble(MemberProvider.getInstance().getMyDirectLineFamilyCount() > 2);
        ImageLoaderHelper.getInstance().showCircle(UserProvider.getUser().getAvatar(), (ImageView) findViewById(R.id.mice_camera_author_iv));
        ((TextView) findViewById(R.id.mice_camera_author_tv)).setText(Global.getString(R.string.by_sb2, member.isMyself() ? Global.getString(R.string.self) : member.getDisplayPeerRelation()));
    }

    /**
     * queryNecessaryPermission also shows or hides the permission page; without camera and audio
     * the preview stays stopped and the asset reload is deferred to a later resume.
     */
    public void onResume() {
        if (!queryNecessaryPermission()) {
            noPermissionReloadAssets = true;
            return;
        }
        mVideoRecordView.onResume();
        mVideoRecordView.startPreview();
        if (noPermissionReloadAssets) {
            noPermissionReloadAssets = false;
            loadAssets();
        }
        startListenerCameraContent();
        THStatisticsUtils.recordEventOnlyToFB("A_sVideo_permission_pass");
    }

    public void onPause() {
        // Cleared first so the labelling worker stops at its next loop check, which can follow one
        // more sleep and copy attempt.
        startCameraContentChangeListener = false;
        mVideoRecordView.onPause();
        mVideoRecordView.stopPreview();
    }

    public void onStop() {
        if (mVideoRecordView != null) {
            mVideoRecordView.onStop();
        }
    }

    /**
     * The flag check keeps a second worker from starting while one is marked running;
     * PixelCopy.request on a SurfaceView needs API level 24, which DeviceUtils.isUpAsN() is
     * checked alongside.
     */
    public void startListenerCameraContent() {
        if (!startCameraContentChangeListener && DeviceUtils.isUpAsN()) {
            startCameraContentChangeListener = true;
            new Thread(new CameraContentChangeRunnable(this)).start();
        }
    }

    /**
     * Runs from the PixelCopy callback. Joins up to the first five labels as "text:confidence"
     * separated by spaces and trims the last space, e.g. Dog 0.912 and Grass 0.5 give "Dog:0.91
     * Grass:0.5"; a null list shows an empty label. The bitmap is recycled once the labels have
     * been read.
     */
    final void queryTagFromBmp(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) return;
        AutoImgTagHelper.Companion.getTagFromBmp(bmp, new BBSimpleCallback<List<FirebaseVisionImageLabel>>() {
            @Override
            public void onCallback(List<FirebaseVisionImageLabel> obj) {
                StringBuffer result = new StringBuffer();
                if (obj != null) {
                    for (int i = 0; i < obj.size() && i < 5; i++) {
                        FirebaseVisionImageLabel tag = obj.get(i);
                        result.append(tag.getText() + ":" + format.format(tag.getConfidence()) + " ");
                    }
                }
                bmp.recycle();
                if (result.length() > 0) {
                    result.deleteCharAt(result.length() - 1);
                }
                // 展示结果
                labelTV.setText(result.toString());
                labelTV.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onDestroy() {
        mVideoRecordView.destroyRecorder();
    }

    @Deprecated
    private void refreshLocalVideoAlbumCover() {
        // Fetches VideoHelper.getNewestVideo(1) on the io scheduler after a 500 ms delay, observed
        // on the main thread, with no handlers passed to subscribe.
        Single.just(1).delay(500, TimeUnit.MILLISECONDS).map(new Func1<Integer, List<VideoHelper.DBVideo>>() {
            @Override
            public List<VideoHelper.DBVideo> call(Integer integer) {
                return VideoHelper.getNewestVideo(integer);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Checks the selected member again and then does the posting work through
     * ThreadHelper.runOnPrimeThread; the moment's privacy comes from the watermark and its
     * metadata records "camera" and the current filter id, or 0 with no filter.
     */
    private void uploadMoment(String path, int rotation) {
        IMember currentSelected = MemberProvider.getInstance().getCurrentSelectedMember();
        if (currentSelected == null || currentSelected.getBaby() == null) {
            return;
        }
        ThreadHelper.runOnPrimeThread(() -> {
            NMoment nMoment = NMomentFactory.getInstance().
                    createMoment(currentSelected.getBabyId(), path, rotation, new Date(System.currentTimeMillis()), currentSelected.getBaby().relation, null, null, null).setPrivacy(waterMarkView.getPrivacy());
            NMomentCreateBean.ShortVideoMeta meta = new NMomentCreateBean.ShortVideoMeta();
            meta.from = "camera";
            meta.filter_id = currentFilter != null ? currentFilter.getFId() : 0;
            nMoment.info4svideo = meta.toString();
            double[] ll = LocationUtil.getLocation(getContext());
            if (ll != null) {
                // The Lnglat is built from ll[1] then ll[0], the reverse of the array order; with
                // no location the moment has none.
                nMoment.lnglat = new Lnglat(ll[1], ll[0]);
            }
            // Upload times are recorded before MomentPostOffice.deliverForMe, and
            // RefreshAndToTopEvent is posted after it.
            Global.saveLastUploadPhotoTime(currentSelected.getBabyId());
            PostActivity.recordUploadTime(nMoment, System.currentTimeMillis());
            MomentPostOffice.deliverForMe(nMoment);
            EventBus.getDefault().post(new RefreshAndToTopEvent());
        });
    }

    public BBResServerBean getCurrentFilter() {
        return currentFilter;
    }

    public void applyFilter(BBResServerBean filter) {
        // The name fade runs only when the filter really changes: a different object with the same
        // getFId(), e.g. a re-fetched bean, skips the fade but is still re-applied to the recorder
        // below.
        if (currentFilter != filter && (currentFilter == null || filter == null || currentFilter.getFId() != filter.getFId())) {
            //更新界面显示
            if (filterNameAnim != null) {
                // Listeners are detached before cancel so the old fade's cancel callback does not
                // run.
                filterNameAnim.removeAllListeners();
                filterNameAnim.removeAllUpdateListeners();
                filterNameAnim.cancel();
                filterNameAnim = null;
            }
            filterNameRoot.setAlpha(0);
            filterNameTV.setText(filter != null ? filter.getName() : Global.getString(R.string.alivc_recorder_dialog_filter_none));
            filterNameTV2.setText(filter != null ? filter.getGroupName() : null);
            // Alpha goes 0 to 1 and back to 0 over 1000 ms; the start callback makes the name
            // visible and end or cancel hides it again.
            filterNameAnim = ValueAnimator.ofFloat(0, 1, 0);
            filterNameAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    filterNameRoot.setAlpha(f);
                }
            });
            filterNameAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    filterNameRoot.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    filterNameRoot.setVisibility(View.GONE);
                    filterNameAnim.removeAllUpdateListeners();
                    filterNameAnim.removeAllListeners();
                    filterNameAnim = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    filterNameRoot.setVisibility(View.GONE);
                    filterNameAnim.removeAllUpdateListeners();
                    filterNameAnim.removeAllListeners();
                    filterNameAnim = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            filterNameAnim.setInterpolator(new DecelerateAccelerateInterpolator());
            filterNameAnim.setDuration(1000);
            filterNameAnim.start();
        }
        currentFilter = filter;
        // A null filter passes a null path to EffectFilter, which applies no filter, and resets
        // the fling index to 0.
        EffectFilter filterE = new EffectFilter(currentFilter != null ? currentFilter.getFinalLocalFilePath() : null);
        mVideoRecordView.applyFilter(filterE);
        if (filter == null) {
            currentFilterIndex = 0;
        }
        // Applying any filter dismisses the filter guide for good, because hiding writes
        // filter_guide_flag as false.
        showOrHideFilterGuideAnim(false);
        THStatisticsUtils.recordEvent("camera_add_filter");
    }

    /**
     * Only camera and audio decide the result; storage and location, which needs both fine and
     * coarse grants, are only passed on to showNoPermission, which shows or hides the permission
     * page as a side effect.
     */
    public boolean queryNecessaryPermission() {
        boolean camera = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean audio = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean writeStorage = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean location = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        location = location && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        showNoPermission(camera, audio, writeStorage, location);
        if (queriedNecessaryPermissionFlag) {
            return camera && audio;
        }
        queriedNecessaryPermissionFlag = true;
        return camera && audio;
    }

    /**
     * With camera and audio granted, it hides an existing page and, if that page had been showing,
     * logs the dismissal, asks for location when missing and shows the timeline guide on
     * Mice2020MainActivity. Otherwise it inflates the page once, sets the two check icons and
     * shows it. Permission requests cast the context to BaseActivityV2.
     */
    private void showNoPermission(boolean camera, boolean audio, boolean writeStorage, boolean location) {
        if (camera && audio) {
            if (noPermissionRoot != null) {
                if (noPermissionPageShowed) {
                    noPermissionPageShowed = false;
                    THStatisticsUtils.recordEventOnlyToFB("authorization_page_dismiss");
                    if (!location) {
                        THStatisticsUtils.recordEventOnlyToFB("authorization_location_authorized");
                        BaseActivityV2 v2 = (BaseActivityV2) getContext();
                        v2.requestPermission(null, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (getContext() instanceof Mice2020MainActivity) {
                        ((Mice2020MainActivity) getContext()).showTimelineGuide();
                    }
                }
                noPermissionRoot.setVisibility(View.GONE);
            }
            return;
        }
        if (noPermissionRoot == null) {
            noPermissionVS.inflate();
            noPermissionRoot = (ViewGroup) findViewById(R.id.mice_2020_no_camera_permission_root);
            noPermissionTv = new ImageView[]{
                    (ImageView) findViewById(R.id.mice_2020_no_camera_permission_p1_cb),
                    (ImageView) findViewById(R.id.mice_2020_no_camera_permission_p2_cb)
            };
            // Each button requests only its own permission; the page updates on the next onResume,
            // when queryNecessaryPermission runs again.
            findViewById(R.id.no_permission_btn1).setOnClickListener(view -> {
                THStatisticsUtils.recordEventOnlyToFB("authorization_camera_authorized");
                ((BaseActivityV2) getContext()).requestPermission(null, Manifest.permission.CAMERA);
            });
            findViewById(R.id.no_permission_btn2).setOnClickListener(view -> {
                THStatisticsUtils.recordEventOnlyToFB("authorization_microphone_authorized");
                ((BaseActivityV2) getContext()).requestPermission(null, Manifest.permission.RECORD_AUDIO);
            });
        }
        if (camera) {
            noPermissionTv[0].setImageResource(R.drawable.chk_check_green);
        } else {
            noPermissionTv[0].setImageResource(R.drawable.chk_uncheck_green);
        }
        if (audio) {
            noPermissionTv[1].setImageResource(R.drawable.chk_check_green);
        } else {
            noPermissionTv[1].setImageResource(R.drawable.chk_uncheck_green);
        }
        isFirstIn = false;
        noPermissionRoot.setVisibility(View.VISIBLE);
        noPermissionPageShowed = true;
        THStatisticsUtils.recordEventOnlyToFB("authorization_page_show");
    }

    /**
     * True only when the permission page has been inflated and is currently visible.
     */
    public boolean isNoNecessaryPermission() {
        return noPermissionRoot != null && noPermissionRoot.getVisibility() == VISIBLE;
    }

    /**
     * Does nothing without storage permission. Otherwise it waits for ThreadHelper.runOnIdle, then
     * 700 ms more on a Handler bound to the looper of the thread running that idle callback, and
     * only then starts CopyAssetsTask on the shared thread pool.
     */
    private void loadAssets() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ThreadHelper.runOnIdle(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new CopyAssetsTask(MiceCameraView.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, 700);
                }
            });
        }
    }

    /**
     * Inflates the guide on first show and hides it on tap. Hiding always writes
     * privacy_guide_flag as false, even if the guide was never inflated, then starts the filter
     * guide if its flag is still set.
     */
    public void showPrivacyGuide(boolean show) {
        if (show) {
            if (privacyGuideRoot == null) {
                privacyGuideVS.inflate();
                privacyGuideRoot = (ViewGroup) findViewById(R.id.family_privacy_guide_root);
                privacyGuideRoot.setOnClickListener(view -> showPrivacyGuide(false));
                privacyAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_and_back_i);
            }
            privacyGuideRoot.findViewById(R.id.family_privacy_guide_bubble).startAnimation(privacyAnim);
            privacyGuideRoot.setVisibility(VISIBLE);
        } else {
            if (privacyGuideRoot != null) {
                privacyGuideRoot.findViewById(R.id.family_privacy_guide_bubble).clearAnimation();
                privacyGuideRoot.setVisibility(GONE);
            }
            SharedPreferenceProvider.getInstance().putAppSPBoolean("privacy_guide_flag", false);
            if (SharedPreferenceProvider.getInstance().getAppSPBoolean("filter_guide_flag", true)) {
                showOrHideFilterGuideAnim(true);
            }
        }
    }

    /**
     * Touching the guide hides it. The animator runs 0, 10 dp, 0, 10 dp, 0 over 2000 ms, nudging
     * the left image left or the right image right; each finish flips the side and restarts, so it
     * alternates until hiding removes the listeners and cancels it.
     */
    public void showOrHideFilterGuideAnim(boolean show) {
        if (show) {
            if (filterGuideAnim == null) {
                filterGuideVS.inflate();
                filterGuideAnim = findViewById(R.id.mice_camera_guide_anim);
                GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        showOrHideFilterGuideAnim(false);
                        return super.onDown(e);
                    }
                });
                filterGuideAnim.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
            }
            if (filterGuideVA == null) {
                filterGuideVA = ValueAnimator.ofFloat(0, DeviceUtils.dpToPx(10), 0, DeviceUtils.dpToPx(10), 0);
                filterGuideVA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float f = (Float) animation.getAnimatedValue();
                        if (isLeftFilterGuideAnim) {
                            findViewById(R.id.mice_camera_guide_anim_iv1).setTranslationX(-f);
                        } else {
                            findViewById(R.id.mice_camera_guide_anim_iv2).setTranslationX(f);
                        }
                    }
                });
                filterGuideVA.addListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationFinish(Animator animation) {
                        super.onAnimationFinish(animation);
                        isLeftFilterGuideAnim = !isLeftFilterGuideAnim;
                        filterGuideVA.start();
                    }
                });
            }
            filterGuideVA.setDuration(2000);
            filterGuideVA.start();
            filterGuideAnim.setVisibility(VISIBLE);
        } else {
            if (filterGuideVA != null) {
                filterGuideVA.removeAllListeners();
                filterGuideVA.removeAllUpdateListeners();
                filterGuideVA.cancel();
                filterGuideVA = null;
            }
            if (filterGuideAnim != null) {
                filterGuideAnim.setVisibility(GONE);
            }
            // Written on every hide, including the ones applyFilter triggers when the guide was
            // never shown.
            SharedPreferenceProvider.getInstance().putAppSPBoolean("filter_guide_flag", false);
        }
    }

    /**
     * Picks which image the next 2000 ms cycle moves; flipped at the end of each cycle.
     */
    boolean isLeftFilterGuideAnim = true;

    private void flingToChangeFilter() {
        // The filter is applied at once even when its file is missing; a download is then started,
        // and when it reports state 200 for the filter that is still current, applyFilter runs
        // again with the same id, so the recorder reloads it from disk without a second name fade.
        VideoResourceHelper.INSTANCE.getFilterByIndex(currentFilterIndex, new BBSimpleCallback<BBResServerBean>() {
            @Override
            public void onCallback(BBResServerBean obj) {
                if (obj != null && !FileUtils.isFileExists(obj.getFinalLocalFilePath())) {
                    VideoResourceHelper.INSTANCE.getLocalResFromServer(obj, new VideoResourceHelper.VideoResProcessListener() {
                        @Override
                        public void onVideoResStateChanged(BBResInterface bbResInterface, int state, String filepath, float progress) {
                            if (state == 200 && currentFilter != null && bbResInterface.getFId() == currentFilter.getFId()) {
                                applyFilter(obj);
                            }
                        }
                    });
                }
                applyFilter(obj);
            }
        });
    }

    public void showOrHideTakeGuideAnim(boolean show, boolean isVideo) {
        if (show) {
            // An already visible guide keeps its text, e.g. a visible photo hint is not switched
            // when the video hint is requested.
            if (takeGuideAnim != null && takeGuideAnim.getVisibility() == View.VISIBLE) {
                return;
            }
            if (takeGuideAnim == null) {
                takeGuideVS.inflate();
                takeGuideAnim = findViewById(R.id.mice_camera_take_guide_anim);
                takeGuideAnimTV = findViewById(R.id.mice_camera_take_guide_anim_tv);
                // Places the hint 208 dp plus the navigation bar height above the bottom edge.
                ViewHelper.resetLayoutParams(takeGuideAnim).setBottomMargin(DeviceUtils.dpToPx(208) + DeviceUtils.getNavigationBarHeight(getContext())).requestLayout();
            }
            if (isVideo) {
                takeGuideAnimTV.setText(R.string.record_video_tips);
            } else {
                takeGuideAnimTV.setText(R.string.record_video_tips1);
            }
            if (takeGuideVA == null) {
                // Moves the hint up by up to 10 dp and back every 2000 ms, repeating until it is
                // hidden.
                takeGuideVA = ValueAnimator.ofFloat(0, DeviceUtils.dpToPx(10), 0);
                takeGuideVA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float f = (float) animation.getAnimatedValue();
                        takeGuideAnim.setTranslationY(-f);
                    }
                });
                takeGuideVA.setRepeatCount(ValueAnimator.INFINITE);
                takeGuideVA.setDuration(2000);
            }
            takeGuideVA.start();
            takeGuideAnim.setVisibility(VISIBLE);
        } else {
            // Hiding either kind clears take_guide_flag, which makes showGuide skip both take
            // hints afterwards; the per-kind flag is cleared below.
            if (SharedPreferenceProvider.getInstance().getAppSPBoolean("take_guide_flag", true)) {
                SharedPreferenceProvider.getInstance().putAppSPBoolean("take_guide_flag", false);
            }
            if (takeGuideVA != null) {
                takeGuideVA.removeAllListeners();
                takeGuideVA.removeAllUpdateListeners();
                takeGuideVA.cancel();
                takeGuideVA = null;
            }
            if (takeGuideAnim != null) {
                takeGuideAnim.setVisibility(GONE);
            }
            if (isVideo) {
                SharedPreferenceProvider.getInstance().putAppSPBoolean("take_video_guide_flag", false);
            } else {
                SharedPreferenceProvider.getInstance().putAppSPBoolean("take_photo_guide_flag", false);
            }
        }
    }

    /**
     * Holds the view only through a WeakReference: the copy is skipped if the view is gone, and
     * the face-track path is set on the main thread only if the view still exists and is attached
     * to a window.
     */
    public static class CopyAssetsTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<MiceCameraView> weakReference;

        CopyAssetsTask(MiceCameraView view) {
            this.weakReference = new WeakReference<>(view);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MiceCameraView view = weakReference.get();
            if (null != view) {
                RecordCommon.copyAll(view.getContext());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            MiceCameraView view = weakReference.get();
            if (null != view && view.isAttachedToWindow()) {
                view.mVideoRecordView.setFaceTrackModePath();
            }
        }
    }
}
