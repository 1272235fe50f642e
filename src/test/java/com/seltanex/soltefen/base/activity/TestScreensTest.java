package com.seltanex.soltefen.base.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.seltanex.soltefen.test.PhotoLoadTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    /** The AI test screen, the photo load test screen and the blank screen open from the manifest. */
    @Test
    public void testScreensOpen() {
        for (Class<? extends Activity> screen : List.of(AITestActivity.class, PhotoLoadTestActivity.class, NullActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
