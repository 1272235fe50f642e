package com.seltanex.soltefen.app;

import static org.junit.Assert.assertNotNull;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStarts() {
        assertNotNull(SolteFenApplication.getInstance());
        assertNotNull(ApplicationProvider.getApplicationContext());
    }
}
