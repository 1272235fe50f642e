package com.seltanex.soltefen.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.seltanex.soltefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared video preview. */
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

    /** The shared preview crops each video by its own shape: a tall video after a wide one is not stretched sideways too. */
    @Test
    public void aTallVideoAfterAWideOneIsNotStretched() {
        BBVideoPreviewView view = BBVideoPreviewView.Companion.get();
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 500, 500);
        VideoView vv = view.findViewById(R.id.bb_video_preview_vv);
        MediaPlayer.OnPreparedListener prepared = shadowOf(vv).getOnPreparedListener();
        prepared.onPrepared(player(1920, 1080));
        prepared.onPrepared(player(1080, 1920));
        assertEquals(1f, vv.getScaleX(), 0.01f);
        assertEquals(1920f / 1080f, vv.getScaleY(), 0.01f);
        view.release();
    }

    private static MediaPlayer player(int width, int height) {
        return new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }
        };
    }
}
