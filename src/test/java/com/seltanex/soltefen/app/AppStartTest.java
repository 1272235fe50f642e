package com.seltanex.soltefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.network.APICache;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.notification.NotificationHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's start: the Application's init chain against the server stand-in, then the launcher.
 * Run alone (see README) it is the start command: it leaves a screenshot and the visible texts of
 * the first screen in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /**
     * Polls APICache under the copywritings key until a success callback has stored a value, and
     * returns null if none came within about 10 s (200 passes of 50 ms); callers turn that null
     * into a failed assertNotNull.
     */
    static String cachedCopywritings() {
        AtomicReference<String> cached = new AtomicReference<>();
        Stand.until(() -> {
            // The query is issued again on every pass of the condition, so a miss before the value
            // is cached is simply retried on the next pass.
            APICache.query(NormalServerFactory.COPYWRITINGS_KEY, new DataCallback<String>() {
                @Override
                public void dataLoadSuccess(String data, Object... info) {
                    // If the callback runs at once, the check below already sees the value; if it
                    // runs later, a following pass sees it after Stand.until has idled the main
                    // looper.
                    cached.set(data);
                }

                @Override
                public void dataLoadFail(Object... info) {
                }
            });
            return cached.get() != null;
        });
        return cached.get();
    }

    @Test
    public void appStartsWholeAndShowsTheLandingScreen() throws Exception {
        // every init step ran: preferences, notification channels, copywritings from the server
        String copywritings = cachedCopywritings();
        assertNotNull("copywritings fetched from the server stand-in", copywritings);
        assertTrue(copywritings.contains("share"));
        SharedPreferenceProvider prefs = SharedPreferenceProvider.getInstance();
        // Reading with a default of 0 means a positive value can only come from the init chain
        // having written the install time.
        assertTrue(prefs.getBoostSP().getLong("APP_INSTALL_TIME", 0) > 0);
        // Writes and reads back a probe value to show that the app preferences store works after
        // init.
        prefs.putAppSPString("probe", "kept");
        assertEquals("kept", prefs.getAppSPString("probe", null));
        NotificationManager nm = SolteFenApplication.getInstance().getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(NotificationHelper.CORE_CHANNEL_ID));
        assertNotNull(nm.getNotificationChannel(NotificationHelper.SILENT_CHANNEL_ID));

        // signed out: the launcher hands on to the landing screen
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // getNextStartedActivity returns the intent the launcher started through the application;
        // if nothing was started it returns null and the next line throws.
        Intent next = shadowOf(SolteFenApplication.getInstance()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());

        // The landing screen is built from that same intent, so it sees any extras the launcher
        // put in.
        LoadingActivity landing = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        View root = landing.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading_sign_in_btn).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading_sign_up_btn).getVisibility());
        saveScreen(root);
    }

    @Test
    public void signedInStartGoesHome() {
        assertNotNull(cachedCopywritings());
        Object answer = Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail("ann@example.com", "secret12", null, null, cb));
        assertTrue(answer instanceof AuthUserModel);
        // With a user held by the provider, the launcher must route home instead of to the landing
        // screen.
        assertTrue(UserProvider.hasUser());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = shadowOf(SolteFenApplication.getInstance()).getNextStartedActivity();
        assertEquals(Mice2020MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Leaves the first screen in target/: a screenshot and its visible texts. */
    static void saveScreen(View root) throws Exception {
        // EXACTLY specs force the decor view to 1080×1920 whatever the emulated display is, and
        // layout then places it at the origin; without both, draw would have no size to render.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what lets draw put real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // UTF-8 keeps non-ASCII labels intact in the text file.
        try (PrintWriter texts = new PrintWriter("target/start-screen.txt", "UTF-8")) {
            writeTexts(root, texts);
        }
    }

    static void writeTexts(View view, PrintWriter out) {
        // An invisible or gone view is skipped together with all its descendants, so a VISIBLE
        // child inside a hidden parent is left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too; empty texts are skipped and each remaining
        // one gets its own line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in index order, so the lines follow the order of
            // the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
