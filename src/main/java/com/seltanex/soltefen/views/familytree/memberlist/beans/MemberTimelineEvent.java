package com.seltanex.soltefen.views.familytree.memberlist.beans;

import android.text.format.DateFormat;

import com.seltanex.soltefen.models.NEvents;

import java.util.Date;

/**
 * A timeline row for one event: its kind, the baby's age and the date it was taken, the author and
 * the photo/video counts. isLatestOne marks the last row.
 */
public class MemberTimelineEvent extends MemberTimelineBaseModel {
    private NEvents data;
    public boolean isLatestOne;

    public MemberTimelineEvent(NEvents data) {
        this.data = data;
    }

    public NEvents getData() {
        return data;
    }

    public void setData(NEvents data) {
        this.data = data;
    }

    @Override
    public int getContentType() {
        if (data.isAlbum()) return 3;
        if (data.isDiary()) return 2;
        if (data.isMilestone()) return 1;
        return 0;
    }

    public String getBirthdayAgeStr() {
        return data.getAlbumAgeDate();
    }

    public String getPhotoDateStr() {
        return DateFormat.format("yyyy-MM-dd", new Date(data.taken_at_gmt)).toString();
    }

    public String getAuthor() {
        return data.relations;
    }

    public int getPhotosCount() {
        return data.pictures_count;
    }

    public int getVideosCount() {
        return data.videos_count;
    }

    /** A local (not yet uploaded) or fake event has no social feed to open. */
    public boolean isNoSocialFeedItem() {
        return data.isLocal || data.isFakeMoments;
    }
}
