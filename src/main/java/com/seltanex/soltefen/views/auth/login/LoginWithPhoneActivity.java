package com.seltanex.soltefen.views.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.views.auth.login.event.LoginFinishEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Entry of the sign-up/sign-in flow. Phone sign-in is not part of the app, so this screen hands
 * on to the email way (LoginWithMailActivity, request 100) and passes its result back.
 */
public class LoginWithPhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LoginWithMailActivity.launchActivity(this, getIntent().getBooleanExtra("tag", true));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            setResult(resultCode, data);
            finish();
        }
    }

    public static void launchActivity(Activity activity, boolean isSignUp) {
        Intent i = new Intent(activity, LoginWithPhoneActivity.class);
        i.putExtra("invition", activity.getIntent().getStringExtra("invition"));
        i.putExtra("tag", isSignUp);
        activity.startActivityForResult(i, 100);
    }

    /** Named by SimpleBusIndex: a finished sign-in closes this screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginFinishEvent event) {
        finish();
    }
}
