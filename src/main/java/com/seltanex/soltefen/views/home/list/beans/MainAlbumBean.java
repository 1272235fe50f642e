/*
 * Packs moments into an album cell for the home list and picks a layout code from the 501–508
 * constants, together with a width and height pair. The single-moment constructor fills one entry
 * straight away. The event-id constructor leaves the list null until setData runs. setData first
 * tries to rebuild the moment list from comma-separated ids, then optionally trims it to three. It
 * then chooses the layout from how many moments remain and whether the first two are portrait or
 * landscape after rotation.
 */
package com.seltanex.soltefen.views.home.list.beans;

import android.text.TextUtils;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;

import java.util.ArrayList;
import java.util.List;

public class MainAlbumBean{

    public static final int TYPE_OLD_1 = 501;
    public static final int TYPE_OLD_2_VV = 502;
    public static final int TYPE_OLD_2_VS = 503;
    public static final int TYPE_OLD_2_HH = 504;

    public static final int TYPE_OLD_3_VSS = 505;
    public static final int TYPE_OLD_3_VVS = 506;
    public static final int TYPE_OLD_3_HSH = 507;
    public static final int TYPE_OLD_3_HHS = 508;

    /**
     * Layout dimensions written together with type. Each multi-picture branch of setData sets a
     * fixed pair, while the single-moment paths take them from the picture and clamp each to at
     * least 1.
     */
    public Integer oldStyleViewWidth;
    public Integer oldStyleViewHeight;

    public String eventId;
    /**
     * Starts as the single-picture layout and is reset to it at the top of every setData call.
     */
    private int type = TYPE_OLD_1;
    private ArrayList<NMoment> data;
    public String albumKey;

    public MainAlbumBean(NMoment moment) {
        data = new ArrayList<>();
        data.add(moment);
        oldStyleViewWidth = moment.picture_width;
        oldStyleViewHeight = moment.picture_width;
        // Clamp so a missing or zero picture size never produces a zero or negative dimension.
        if (oldStyleViewWidth < 1) {
            oldStyleViewWidth = 1;
        }
        if (oldStyleViewHeight < 1) {
            oldStyleViewHeight = 1;
        }
    }

    public MainAlbumBean(String eventId) {
        this.eventId = eventId;
    }

    public void setData(List<NMoment> moments, String event_ids) {
        setData(moments, event_ids, true);
    }

    /**
     * Ids take precedence over the passed list: each id is looked up through NMomentFactory and
     * only found, active moments are kept. If none survive, the passed list is used unchanged.
     * With isTraitementFirst true the list is cut to its first three entries. With false every
     * moment is added, but the layout still depends only on the first two.
     */
    public void setData(List<NMoment> moments, String event_ids, boolean isTraitementFirst) {
        type = TYPE_OLD_1;

        if(!TextUtils.isEmpty(event_ids)){
            String[] ids = event_ids.split(",");
            if(ids != null && ids.length > 0){
                List<NMoment> mms = new ArrayList<>();
                for (String id : ids){
                    NMoment moment = NMomentFactory.getInstance().getMomentById(id);
                    if(moment != null && moment.active){
                        mms.add(moment);
                    }
                }

                if(mms.size() > 0){
                    moments = mms;
                }
            }
        }

        // With nothing to show, return before touching data: type is already back to TYPE_OLD_1,
        // but the previous moments and dimensions stay.
        if (moments == null || moments.size() < 1) {
            return;
        }

        int end = 0;
        if(isTraitementFirst){
            end = moments.size() > 2 ? 3 : moments.size();
            moments = moments.subList(0, end);
        }

        if (data == null) {
            data = new ArrayList<>();
        } else {
            // The existing list object is reused, so a caller already holding getData() sees the
            // new contents.
            data.clear();
        }

        switch (moments.size()) {
            case 2:
                end = isTraitementFirst?2:moments.size();
                for (int i = 0; i < moments.size() && i < end; i++) {
                    NMoment moment = moments.get(i);
                    int w = moment.picture_width;
                    int h = moment.picture_height;
                    // rotated by 90 or 270 degrees: swap width and height
                    if(moment.orientation % 180 != 0){
                        w = moment.picture_height;
                        h = moment.picture_width;
                    }

                    // The first moment decides the layout: 3000x4000 at orientation 0 has w<h, so
                    // TYPE_OLD_2_VV at 335x240. 4000x3000 at orientation 90 is swapped to
                    // 3000x4000 and also counts as portrait. A landscape or square first moment
                    // gives HH at 340x455.
                    if (i == 0) {
                        if (w < h) {
                            type = TYPE_OLD_2_VV;
                            oldStyleViewWidth = 335;
                            oldStyleViewHeight = 240;
                        } else {
                            type = TYPE_OLD_2_HH;
                            oldStyleViewWidth = 340;
                            oldStyleViewHeight = 455;
                        }
                    } else if (i == 1 && type == TYPE_OLD_2_VV && w >= h) {
                        type = TYPE_OLD_2_VS;
                        oldStyleViewWidth = 335;
                        oldStyleViewHeight = 200;
                    }
                    data.add(moment);
                }
                break;

            case 1:
                NMoment moment = moments.get(0);
                data.add(moment);
                type = TYPE_OLD_1;
                oldStyleViewWidth = moment.picture_width;
                oldStyleViewHeight = moment.picture_width;
                if (oldStyleViewWidth < 1) {
                    oldStyleViewWidth = 1;
                }
                if (oldStyleViewHeight < 1) {
                    oldStyleViewHeight = 1;
                }
                break;
            default:

                // With trimming off, every moment is added here, so a list longer than three still
                // gets a three-picture layout code.
                end = isTraitementFirst?3:moments.size();
                for (int i = 0; i < moments.size() && i < end; i++) {
                    NMoment moment2 = moments.get(i);
                    int w = moment2.picture_width;
                    int h = moment2.picture_height;
                    // rotated by 90 or 270 degrees: swap width and height
                    if(moment2.orientation % 180 != 0){
                        w = moment2.picture_height;
                        h = moment2.picture_width;
                    }
                    // Three-picture case: a portrait first moment gives VSS (340x285), and a
                    // landscape or square one gives HHS (340x395).
                    if (i == 0) {
                        if (w < h) {
                            type = TYPE_OLD_3_VSS;
                            oldStyleViewWidth = 340;
                            oldStyleViewHeight = 285;
                        } else {
                            type = TYPE_OLD_3_HHS;
                            oldStyleViewWidth = 340;
                            oldStyleViewHeight = 395;
                        }
                    } else if (i == 1) {
                        if (w < h) {
                            if (type == TYPE_OLD_3_VSS) {
                                type = TYPE_OLD_3_VVS;
                                oldStyleViewWidth = 340;
                                oldStyleViewHeight = 285;
                            } else {
                                type = TYPE_OLD_3_HSH;
                                oldStyleViewWidth = 340;
                                oldStyleViewHeight = 440;
                            }
                        }
                    }

                    data.add(moment2);
                }
                break;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the live internal list. It is null for a bean built from an event id until setData
     * gets past the empty check.
     */
    public ArrayList<NMoment> getData() {
        return data;
    }

    /**
     * Null-safe count, covering the event-id constructor before any data is filled.
     */
    public int getDataCount() {
        return data != null ? data.size() : 0;
    }
}
