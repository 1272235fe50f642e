/*
 * Shows a member's avatar, name, age line and upload-privacy label as a camera watermark. Two
 * extra copies of the name drift in opposite directions, and a heart frame animation plays beside
 * them. init inflates the layout and starts both animations. setData must run before
 * refreshUploadPrivacy, getPrivacy or onClick, because those read the member that setData stores.
 * The drift animator is cancelled when the view is detached and restarted when it is attached
 * again.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.mice2020.events.ShowCameraWaterMarkChangeDialog;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;

import org.greenrobot.eventbus.EventBus;

public class CameraWaterMarkView extends FrameLayout implements View.OnClickListener {

    TextView tv1;
    TextView tv2;
    /**
     * atv1 and atv2 hold the same text as tv1 and are shifted by the animator in opposite
     * directions.
     */
    TextView atv1;
    TextView atv2;
    ImageView iv;
    View tip;
    /**
     * Member last passed to setData; it stays null until then.
     */
    IMember m;
    ValueAnimator animator;

    public CameraWaterMarkView(Context context) {
        super(context);
        init();
    }

    public CameraWaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraWaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.camera_water_mark_view, this, true);

        iv = findViewById(R.id.camera_water_mark_iv);
        tv1 = findViewById(R.id.camera_water_mark_tv);
        atv1 = findViewById(R.id.camera_water_mark_tv1);
        atv2 = findViewById(R.id.camera_water_mark_tv11);
        tv2 = findViewById(R.id.camera_water_mark_tv2);
        tip = findViewById(R.id.camera_water_mark_tip);

        // Values run -3 → 3 → -3 pixels over 2000 ms and repeat without end, so each cycle ends
        // where it began and the loop never jumps.
        animator = ValueAnimator.ofFloat(-3, 3, -3);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float)animation.getAnimatedValue();
                atv1.setTranslationX(t);
                atv1.setTranslationY(t);

                // Negating t mirrors the motion: at t = 3, atv1 moves by (3, 3) and atv2 by (-3,
                // -3).
                atv2.setTranslationX(-t);
                atv2.setTranslationY(-t);
            }
        });
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        // This local iv shadows the avatar field iv and holds only the frame animation.
        ImageView iv = findViewById(R.id.camera_water_mark_anim_iv);
        iv.setImageResource(R.drawable.bb_love_anim);
        // The cast needs bb_love_anim to be an AnimationDrawable, or it throws ClassCastException.
        AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
        ad.start();
    }

    public void setData(IMember m){
        // On a null member, the method returns before storing it, so later calls still see the
        // previous member.
        if(iv == null || m == null){
            return;
        }
        this.m = m;

        m.showMemberAvatar(iv);
        // The user's own profile shows the real name and others show the display name; the two
        // drifting labels then copy the same text.
        tv1.setText(m.isMyself()?m.getReallyName():m.getMDisplayName());
        ((TextView)findViewById(R.id.camera_water_mark_tv1)).setText(tv1.getText());
        ((TextView)findViewById(R.id.camera_water_mark_tv11)).setText(tv1.getText());
        String birthday = m.getMDisplayBirthdayAgeLite();
        // A null or empty age string hides tv2 with GONE, so it takes no layout space.
        if(TextUtils.isEmpty(birthday)){
            tv2.setVisibility(View.GONE);
        }else{
            tv2.setText(birthday);
            tv2.setVisibility(View.VISIBLE);
        }

        refreshUploadPrivacy();
    }

    public void refreshUploadPrivacy(){
        // Needs a non-null m from setData. A missing setting becomes "private", which, like any
        // unrecognised value, falls to the default family label.
        String privacy = PigUploadPermissionActivity.EnterBean.getPrivacyByMember(m.getMId());
        if(privacy == null){
            privacy = "private";
        }
        switch (privacy){
            case "myself":
                ((TextView)findViewById(R.id.camera_water_mark_tv3)).setText(R.string.i_can_see);
                break;
            case "custom":
                ((TextView)findViewById(R.id.camera_water_mark_tv3)).setText(R.string.me_and_others_can_see2);
                break;
            default:
                ((TextView)findViewById(R.id.camera_water_mark_tv3)).setText(R.string.share_with_family);
                break;
        }
    }

    public PigUploadPermissionActivity.EnterBean getPrivacy(){
        // Builds a new EnterBean for the current member id on each call.
        return new PigUploadPermissionActivity.EnterBean(m.getMId());
    }

    public void setCanEditAble(boolean canEditAble){
        tip.setVisibility(canEditAble?VISIBLE:GONE);
    }

    public String getMemberId(){
        if(m != null){
            return m.getMId();
        }else{
            // With no member set, it falls back to the logged-in user id, turned into a String by
            // concatenation.
            return UserProvider.getUserId()+"";
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check keeps the animator started in init from being restarted.
        if(animator != null && !animator.isStarted()){
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(animator != null){
            // Cancelling on detach stops update callbacks while the view is out of a window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // Posts the member id so an EventBus subscriber can open the change dialog; m must already
        // be set.
        EventBus.getDefault().post(new ShowCameraWaterMarkChangeDialog(m.getMId()));
    }
}
