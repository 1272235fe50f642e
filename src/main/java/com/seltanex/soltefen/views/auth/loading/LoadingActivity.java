/*
 * Shows the sign-in and sign-up entry screen: it logs out any current session, plays a looping
 * background video scaled to fill its view, and sends taps on either button to the phone login
 * screen. It also holds an auth callback. On success that callback starts push, records
 * statistics, and routes new users to the mail screen and returning users to the main activity. On
 * failure it records the error and counts failures. The activity registers with EventBus in
 * initActivityBaseView and unregisters in onDestroy. In between, a LoginFinishEvent closes it.
 */
package com.seltanex.soltefen.views.auth.loading;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.THAIService;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.BundleHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.auth.loading.events.DirectToSNSConfirmPage;
import com.seltanex.soltefen.views.auth.login.LoginWithMailActivity;
import com.seltanex.soltefen.views.auth.login.LoginWithPhoneActivity;
import com.seltanex.soltefen.views.auth.login.event.LoginFinishEvent;
import com.seltanex.soltefen.views.auth.login.widget.SignInErrorWarnDialog;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingActivity extends SNSBaseActivity implements View.OnClickListener{

    @BindView(R.id.video_view)
    VideoView videoView;

    /**
     * Login channel used in statistics; dataLoadFail sends "login_fail" only while this equals
     * "EMAIL", and "oauth_failed" for any other value.
     */
    private String SNSViaType = "EMAIL";
    /**
     * Callback for a registration-or-login request; is_registration in the returned model decides
     * whether the user goes to the sign-up flow or straight into the app.
     */
    private THDataCallback<AuthUserModel> regiOrLoginHandler = new THDataCallback<AuthUserModel>() {
        @Override
        public void dataLoadSuccess(int what, AuthUserModel data) {
            hideProgressDialog();
            PushUtils.initPushService();

            boolean isSignup = data.is_registration;

            // For a new account the flag is saved in user preferences first, and the background
            // load runs on a minor thread so it does not block the UI.
            if(isSignup){
                SharedPreferenceProvider.getInstance().putUserSPBoolean("TMP_IS_REGISTER", true);
                ThreadHelper.runOnMinorThread(new LoginWithMailActivity.BackgroundLoadDataRunnable());
            }

            THStatisticsUtils.recordEventOnlyToFB("sign_up_in", new BundleHelper("type", isSignup?"sign_up":"sign_in", "method", SNSViaType).getBundle());
            postAuthStatistics("oauth_authorized", SNSViaType, isSignup?"register":"login",null);

            if(isSignup) {
                // Posted as sticky before the launch, so the started screen can still receive it
                // when it registers after the post.
                EventBus.getDefault().postSticky(new DirectToSNSConfirmPage());
                LoginWithMailActivity.launchActivity(LoadingActivity.this, true);
            } else {
                // A returning user skips the sign-up screens; finish removes this screen from the
                // back stack.
                Global.fastLaunchPigMainActivity(LoadingActivity.this);
                finish();
            }
        }

        @Override
        public void dataLoadFail(int what, ServerError je) {
            // A null error is reported as "server_error" so the statistics call always gets a
            // string.
            String errStr=(je!=null)?je.error:"server_error";

            if("EMAIL".equals(SNSViaType)) {
                postAuthStatistics("login_fail", SNSViaType, "unknow",errStr);
            } else {
                postAuthStatistics("oauth_failed", SNSViaType,null,errStr);
            }

            // Stops before counting when isRestricted() is true, so no dialog is shown then.
            if(isRestricted())
                return;

            errorTimes++;
            // Shows the warning on every third failure, for example after failures 3, 6 and 9.
            if(errorTimes % 3 == 0) {
                SignInErrorWarnDialog.showDialog(getSupportFragmentManager());
            }
        }
    };

    @Override
    protected void initActivityBaseView() {
        EventBus.getDefault().register(this);
        setNavBarTransparent();
        hideActionBar();
        setStatusBarLightColor();
        THStatisticsUtils.recordEvent("login_launch_page");
        ViewHelper.resetLayoutParams(findViewById(R.id.loading_sign_in_btn))
                .setBottomMargin(DeviceUtils.getNavigationBarHeight(this))
                .requestLayout();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void loadDataOnCreate() {
        // Clears any existing session before the login choices are shown.
        Global.logout(this);
        initLoginView();
        registrationActivated();
        THAIService.launch();
        // Preloading is deferred to idle time so it does not delay the first frame.
        ThreadHelper.runOnIdle(() -> VideoResourceHelper.INSTANCE.preLoad());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK closes this screen; a cancelled result leaves it
        // open.
        if(requestCode == 100) {
            if(resultCode == RESULT_OK) {
                finish();
            }
        } 
    }

    /**
     * Failure counter for this activity instance; it is never reset, so the modulo check in
     * dataLoadFail counts across all attempts.
     */
    private int errorTimes = 0;
    private void initLoginView() {
        ((TextView)findViewById(R.id.loading_sign_in_btn)).setText(Html.fromHtml(Global.getString(R.string.new_sign_in)));
        findViewById(R.id.loading_sign_in_btn).setOnClickListener(this);
        findViewById(R.id.loading_sign_up_btn).setOnClickListener(this);
        // Builds an android.resource URI that points at the raw video bundled in this package.
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.loading_bg);
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                // Compares the video aspect ratio with the view's and scales one axis to fill the
                // view. Example: a 1920x1080 video (1.78) in a 1080x1920 view (0.5625) gives scale
                // 3.16, so X is stretched 3.16 times. A narrower video gives scale below 1, and Y
                // is stretched by 1/scale instead.
                float scale = (float) mp.getVideoWidth() / mp.getVideoHeight() / ((float) videoView.getWidth() / videoView.getHeight());
                if(scale >= 1) {
                    videoView.setScaleX(scale);
                } else {
                    videoView.setScaleY(1/scale);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts playback each time the screen comes back to the foreground.
        videoView.start();
    }

    private void registrationActivated() {
        String activatedBaby = SharedPreferenceProvider.getInstance().getUserSP().getString("current_baby",null);
        String memberCache = SharedPreferenceProvider.getInstance().getUserSP().getString("MEMBER_CACHE",null);
        // Runs only when neither a current baby nor a member cache is stored, meaning no local
        // account data is present.
        if(activatedBaby==null && TextUtils.isEmpty(memberCache)) {
            ThreadHelper.runOnMinorThread(new Runnable() {
                @Override
                public void run() {
                    int tryTimes=0;
                    // Waits up to three 2-second sleeps (6 s in total) for server URLs, then goes
                    // on whether or not they arrived.
                    while(THNetworkHelper.mServerUrls == null && tryTimes<3) {
                        tryTimes++;

                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Any exception from the activation or install check is swallowed, so it
                    // cannot crash the worker thread.
                    try {
                        boolean isFirstOpen = StatisticsProcesser.getInstance().isFirstInstall();
                        StatisticsProcesser.getInstance().requestAppActive();
                        if(isFirstOpen) {
                            THStatisticsUtils.recordEvent("app_install");
                        }
                    } catch (Exception e) {
                        //ignore exception
                    }
                }
            });
        }
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        THStatisticsUtils.recordEventOnlyToFB("login_launch_page_quit");
    }

    @Override
    public int onCreateBase() {
        return R.layout.app_guide;
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, LoadingActivity.class);
    }

    public static void launchActivity(Context context){
        context.startActivity(getLaunchIntent(context));
    }

    @Override
    public void onClick(View v) {
        // The sign-up case sets isSignup and falls through into the sign-in case, so both buttons
        // share the launch call and only the flag differs.
        boolean isSignup = false;
        String btnName;
        switch (v.getId()) {
            case R.id.loading_sign_up_btn:
                btnName = "sign_up";
                isSignup = true;
            case R.id.loading_sign_in_btn:
                btnName = isSignup ? "sign_up" : "sign_in";
                LoginWithPhoneActivity.launchActivity(this, isSignup);
                break;
            default:
                // Any other view id launches nothing and is logged as "NULL".
                btnName = "NULL";
        }
        THStatisticsUtils.recordEventOnlyToFB("loading_click_event","type",btnName);
    }
}
