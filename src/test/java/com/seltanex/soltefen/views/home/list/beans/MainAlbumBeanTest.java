/*
 * Checks which layout MainAlbumBean picks for three pictures whose stored size is landscape but
 * whose orientation is 90, expecting TYPE_OLD_3_VVS.
 */
package com.seltanex.soltefen.views.home.list.beans;

import static org.junit.Assert.assertEquals;

import com.seltanex.soltefen.models.NMoment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainAlbumBeanTest {

    /**
     * A moment carrying only the size and orientation fields, the ones the layout choice is tested
     * on.
     */
    private static NMoment picture(int width, int height, int orientation) {
        NMoment m = new NMoment();
        m.picture_width = width;
        m.picture_height = height;
        m.orientation = orientation;
        return m;
    }

    /** Three pictures stored landscape but turned by 90 degrees are laid out as portraits, as a pair is. */
    @Test
    public void threeTurnedPicturesAreLaidOutByTheirShownShape() {
        List<NMoment> moments = new ArrayList<>();
        // Each picture is stored 400 by 300; turned by 90 it is shown 300 wide and 400 high.
        for (int i = 0; i < 3; i++)
            moments.add(picture(400, 300, 90));
        MainAlbumBean bean = new MainAlbumBean("e1");
        bean.setData(moments, null);
        assertEquals(MainAlbumBean.TYPE_OLD_3_VVS, bean.getType());
    }
}
