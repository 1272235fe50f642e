package com.seltanex.soltefen.widgets;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 13 job 3: the shared video preview. */
@RunWith(RobolectricTestRunner.class)
public class BBVideoPreviewViewTest {

    /** The preview is shared until released; after release the next get() builds a fresh one instead of the dead view. */
    @Test
    public void releaseDropsTheSharedView() {
        BBVideoPreviewView first = BBVideoPreviewView.Companion.get();
        assertSame(first, BBVideoPreviewView.Companion.get());
        first.release();
        assertNotSame(first, BBVideoPreviewView.Companion.get());
    }
}
