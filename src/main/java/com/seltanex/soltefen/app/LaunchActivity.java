package com.seltanex.soltefen.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;

/**
 * The launcher: a signed-in user goes to the home screen, anyone else to the landing screen.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserProvider.hasUser()) {
            Global.fastLaunchPigMainActivity(this);
        } else {
            startActivity(new Intent(this, LoadingActivity.class));
        }
        finish();
    }
}
