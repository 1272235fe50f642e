/*
 * Ties work and dialogs to the screen's lifetime: Rx tasks gathered by addRxTask and any open
 * waiting or processing dialog end in onDestroy, before the views are unbound. A permission
 * request keeps a single pending callback, answered at once when everything is already granted, or
 * later from onRequestPermissionsResult under its own request code. The bar and keyboard helpers
 * work on this window and its support action bar, and each action-bar method does nothing when the
 * theme gives no action bar.
 */
package com.seltanex.soltefen.base.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.widgets.WaitingProgressDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import velvenor.freedom.os.helper.ActivityDialogHelper;

/**
 * The base of every screen. onCreate runs the hooks in this order: getIntentDataInActivityBase,
 * setContentView(onCreateBase()) with the ButterKnife bindings, initActivityBaseView,
 * loadDataOnCreate. It also offers the waiting dialogs, the keyboard, the action bar and the
 * colours of the status and navigation bars.
 */
public abstract class ActivityBase extends AppCompatActivity implements ActivitySolteFenInterface {

    /**
     * Request code that onRequestPermissionsResult checks, so results that arrive under other
     * codes leave the pending callback alone.
     */
    private static final int PERMISSION_REQUEST = 7001;

    private Unbinder unbinder;
    /**
     * After onDestroy unsubscribes it, RxJava's CompositeSubscription unsubscribes any task added
     * later straight away.
     */
    private final CompositeSubscription rxTasks = new CompositeSubscription();
    /**
     * The one request waiting for an answer; a second request made before the first is answered
     * replaces it.
     */
    private DataCallback<Boolean> permissionCallback;
    /**
     * At most one processing dialog at a time; null when none is showing.
     */
    private WaitingProgressDialog processingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so a subclass can read its intent or saved state before
        // onCreateBase is asked for the layout.
        getIntentDataInActivityBase(savedInstanceState);
        // A screen without a layout (0) only routes on.
        if (onCreateBase() != 0)
            setContentView(onCreateBase());
        // Binding still runs when no layout was set.
        unbinder = ButterKnife.bind(this);
        initActivityBaseView();
        loadDataOnCreate();
    }

    protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);

    /** The layout of the screen. */
    public abstract int onCreateBase();

    protected abstract void initActivityBaseView();

    protected abstract void loadDataOnCreate();

    @Override
    protected void onDestroy() {
        // Dialogs close first, then the Rx tasks end, so no late result reaches a view field that
        // unbind has just cleared.
        hideProgressDialog();
        rxTasks.unsubscribe();
        unbinder.unbind();
        super.onDestroy();
    }

    /** Ended with the screen. */
    public void addRxTask(Subscription task) {
        rxTasks.add(task);
    }

    // ---- waiting dialogs ----

    @Override
    public void showWaitingUncancelDialog() {
        ActivityDialogHelper.showWaitingUncancelDialog(this);
    }

    @Override
    public void showDataLoadProgressDialog() {
        ActivityDialogHelper.showDataLoadProgressDialog(this);
    }

    @Override
    public void hideProgressDialog() {
        ActivityDialogHelper.removeDialog(this);
        if (processingDialog != null) {
            // Allowing state loss lets this work after the activity's state was saved, as it is by
            // the time onDestroy runs.
            processingDialog.dismissAllowingStateLoss();
            // Cleared so that the next showProcessingDialog opens a fresh dialog.
            processingDialog = null;
        }
    }

    /** A dialog with a progress wheel; hideProgressDialog closes it. */
    public void showProcessingDialog() {
        // A second call while a dialog is open does nothing.
        if (processingDialog == null) {
            processingDialog = WaitingProgressDialog.Companion.showIt(getSupportFragmentManager());
        }
    }

    public void setProcessingDialogProgress(int progress) {
        // Progress sent while no dialog is open is dropped.
        if (processingDialog != null) {
            processingDialog.setProgress(progress);
        }
    }

    // ---- keyboard ----

    public void showSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            showSoftInput(focus);
        }
    }

    public void showSoftInput(View view) {
        ActivityBaseHelper.showInput(this, view);
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        // With nothing focused, the decor view supplies the window token, so the keyboard is still
        // hidden.
        ActivityBaseHelper.hideSoftInput(this, focus != null ? focus : getWindow().getDecorView());
    }

    // ---- action bar ----

    public ActionBar getActionbarBase() {
        return getSupportActionBar();
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void hideBackBtn() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void hideActionBarShadow() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
    }

    public void setActionbarColor(int color) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void setActionbarColorRes(int colorRes) {
        setActionbarColor(ContextCompat.getColor(this, colorRes));
    }

    /** Tints the up arrow. */
    public void setActionBarBackBtnColor(int colorRes) {
        Drawable up = ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        if (up != null && getSupportActionBar() != null) {
            // mutate gives this drawable its own state, so the tint does not reach other users of
            // the same resource.
            up = up.mutate();
            up.setColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(up);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back; returning true tells the action bar the tap was handled.
        onBackPressed();
        return true;
    }

    // ---- status and navigation bars ----

    public void setStatucBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void setNavBarColorRes(int colorRes) {
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, colorRes));
    }

    /** Dark icons on a light status bar. */
    public void setStatusBarLightColor() {
        View decor = getWindow().getDecorView();
        // The OR keeps the other system UI flags and only adds the light-status-bar flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light icons on a dark status bar. */
    public void setStatusBarDarkTheme() {
        View decor = getWindow().getDecorView();
        // Clears just the light-status-bar flag and leaves the rest as they are.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The content runs under a transparent status bar; the navigation bar stays as it is. */
    public void setStatusBarTransparentWithoutNavBar() {
        View decor = getWindow().getDecorView();
        // Lays the content out behind the status bar, with stable insets so the layout does not
        // jump when the bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** The content runs under transparent status and navigation bars. */
    public void setNavBarTransparent() {
        // The translucent navigation flag lets content draw behind the navigation bar; the status
        // bar is then handled as in setStatusBarTransparentWithoutNavBar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setStatusBarTransparentWithoutNavBar();
    }

    // ---- system ----

    public void clearClipboard() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever was copied with an empty plain-text clip.
        cm.setPrimaryClip(ClipData.newPlainText("", ""));
    }

    /** The app's page in the system settings. */
    public void openAppSettings() {
        // The "package" URI names this app, so settings open on its own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /** Asks for the permissions not yet granted; the callback hears true when all are granted. */
    public void requestPermission(DataCallback<Boolean> callback, String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            // &= keeps granted true only if every permission is granted; for example, one granted
            // and one denied gives false. With no permissions passed, the loop never runs and the
            // callback hears true at once.
            granted &= ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.dataLoadSuccess(true);
            return;
        }
        permissionCallback = callback;
        // The answer arrives later in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        // Cleared before calling back, so a new request started inside the callback keeps its own
        // callback.
        DataCallback<Boolean> callback = permissionCallback;
        permissionCallback = null;
        for (int r : grantResults) {
            // A single denial fails the whole request; for example, results of granted then denied
            // call dataLoadFail.
            if (r != PackageManager.PERMISSION_GRANTED) {
                callback.dataLoadFail();
                return;
            }
        }
        // All granted gives true; an empty result array, as when the request is interrupted, gives
        // false through dataLoadSuccess rather than dataLoadFail.
        callback.dataLoadSuccess(grantResults.length > 0);
    }
}
