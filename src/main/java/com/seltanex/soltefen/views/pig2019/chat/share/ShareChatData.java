package com.seltanex.soltefen.views.pig2019.chat.share;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

/**
 * The content of the share dialog. PICTURE uses moment, pictureId, picPath and picTitle; ALBUM
 * uses momentId (the event id), albumTitle, cover and imageCount; ALBUM_MAP uses mapMomentList,
 * mapTitle, lat and lng.
 */
public class ShareChatData {
    public ShareContentType shareType;

    public NMoment moment;
    public String pictureId;
    public String picPath;
    public String picTitle;

    public String momentId;
    public String albumTitle;
    public String cover;
    public int imageCount;

    public List<NMoment> mapMomentList;
    public String mapTitle;
    public Double lat;
    public Double lng;

    /** One picture (or video) moment. */
    public static ShareChatData ofPicture(NMoment moment, String title) {
        ShareChatData data = new ShareChatData();
        data.shareType = ShareContentType.PICTURE;
        data.moment = moment;
        data.pictureId = moment.id;
        data.picPath = moment.getRealPicture();
        data.picTitle = title;
        return data;
    }
}
