package com.seltanex.soltefen.views.album.big.beans;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;

import java.util.Date;
import java.util.List;

/**
 * What the moment viewer shows: the moments of one event with the page to open, and optionally
 * the list of timeline events around it (index 0 newest), to swipe on into the neighbouring event.
 * It reaches the viewer as a sticky EventBus event.
 */
public class NAlbumBigPhotoEnterBean {

    /** The page the viewer was opened at; returned as start_position on close. */
    public int index;
    public int indexInMoments;
    /** Position of the shown event in timelineAllEvents, -1 without that list. */
    public int indexInAllEvents = -1;
    public String eventId;
    public String currentMomentId;
    public List<NMoment> moments;
    public List<NEvents> timelineAllEvents;

    public boolean showTagBtn;
    public boolean showOptionMenu = true;
    public boolean showSocialBar = true;
    public boolean canEditCaption;

    public NAlbumBigPhotoEnterBean(int index, List<NMoment> moments) {
        this.index = index;
        this.indexInMoments = index;
        this.moments = moments;
        NMoment moment = getMomentByIndex(index);
        if (moment != null) {
            eventId = moment.event_id;
            currentMomentId = moment.id;
        }
    }

    public NAlbumBigPhotoEnterBean setAllTimelineData(int indexInAllEvents, List<NEvents> timelineAllEvents) {
        this.indexInAllEvents = indexInAllEvents;
        this.timelineAllEvents = timelineAllEvents;
        return this;
    }

    public NAlbumBigPhotoEnterBean setShowTagBtn(boolean showTagBtn) {
        this.showTagBtn = showTagBtn;
        return this;
    }

    public NAlbumBigPhotoEnterBean setShowOptionMenu(boolean showOptionMenu) {
        this.showOptionMenu = showOptionMenu;
        return this;
    }

    public NAlbumBigPhotoEnterBean setShowSocialBar(boolean showSocialBar) {
        this.showSocialBar = showSocialBar;
        return this;
    }

    public NAlbumBigPhotoEnterBean setDescCanEdit(boolean canEditCaption) {
        this.canEditCaption = canEditCaption;
        return this;
    }

    public void setCurrentMomentId(String momentId) {
        currentMomentId = momentId;
    }

    /** Null outside the list. */
    public NMoment getMomentByIndex(int i) {
        return moments != null && i >= 0 && i < moments.size() ? moments.get(i) : null;
    }

    /** The event before (newer) or after (older) the shown one, or null. */
    public NEvents getNeighbourEvent(boolean next) {
        int i = indexInAllEvents + (next ? -1 : 1);
        return timelineAllEvents != null && indexInAllEvents >= 0 && i >= 0 && i < timelineAllEvents.size() ? timelineAllEvents.get(i) : null;
    }

    /** The date of the newer event, shown on the first page; null without one. */
    public String getNextDayEventDate() {
        NEvents event = getNeighbourEvent(true);
        return event != null ? DateHelper.prettifyDate(new Date(event.taken_at_gmt)) : null;
    }

    /** The date of the older event, shown on the last page; null without one. */
    public String getPreviousDayEventDate() {
        NEvents event = getNeighbourEvent(false);
        return event != null ? DateHelper.prettifyDate(new Date(event.taken_at_gmt)) : null;
    }
}
