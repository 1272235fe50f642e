/*
 * Describes one photo or video for a preview viewer and turns its stored paths into a displayable
 * picture location or playable video location on request. It can be built from raw fields, or from
 * an NMoment, which also yields a title from the member's birthday or the taken date, a
 * description from the moment's privacy, a size and a duration. getPicture chooses between the
 * local path, a service-specific URL and a generic resource URL. getVideoPath prefers a local file
 * that exists. The three setters return this so they can be chained.
 */
package com.seltanex.soltefen.views.album.albumPreview;

import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;

import java.util.Date;

import velvenor.freedom.os.io.FileUtils;

public class ImageSource implements ImageSourceImpl, IBigPhotoShower {

    public String bundleKey;
    public String localResPath;
    public String server;
    public String picture;
    public String videoPath;
    public String originalVideoPath;
    public boolean isVideo;
    public int rotation;
    public String title;
    public String desc;
    public long duration;

    public long pictureSize;

    public NMoment moment;

    public ImageSource(String bundleKey, String localResPath, String server, String picture, String videoPath, String originalVideoPath, boolean isVideo) {
        this.bundleKey = bundleKey;
        this.localResPath = localResPath;
        this.server = server;
        this.picture = picture;
        this.videoPath = videoPath;
        this.originalVideoPath = originalVideoPath;
        this.isVideo = isVideo;
    }

    public ImageSource(NMoment moment) {
        // The moment id becomes the bundle key, and the item counts as a video only when its
        // duration is above zero.
        this(moment.getId(), moment.local_res_path, moment.service, moment.getRealPicture(), moment.getVideoUrl(), moment.getOriginalVideoPath(), moment.getDduration() > 0);

        this.moment = moment;

        // If no member matches the moment's baby id, the title stays null.
        IMember m = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
        String title = null;
        if(m != null) {
            // Without a birthday the title is just the formatted taken date; with one, it is built
            // from both the birthday and the taken date.
            if(m.getMBirthday() == null) {
                Date d = new Date(moment.getTaken_at_gmt());
                title = DateHelper.formatYMDDate(d);
            }
            else {
                Date birth = new Date(m.getMBirthday());
                Date taken = new Date(moment.getTaken_at_gmt());
                title = DateHelper.ymddayFromBirthday(birth, taken);
            }
        }

        setTitle(title)
                .setDesc(PrivacyAdapter.getPrivacyName(moment.getPrivacy()));

        // These are assigned after the chained setters, so duration here overrides anything set
        // earlier.
        this.pictureSize = moment.picture_file_size;
        this.duration = moment.getDduration();
    }

    public ImageSource setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImageSource setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ImageSource setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public String getPicture() {
        // Delegates with a size of 0.
        return this.getPicture(0);
    }

    @Override
    public String getPicture(int size) {
        String path;
        // Example: picture "a" and server empty skip to the last branch and return
        // Global.getTHResourceUrl("a"); an empty picture returns localResPath as is, even if that
        // is empty too.
        if(TextUtils.isEmpty(this.picture)) {
            path = this.localResPath;
        } else if(!TextUtils.isEmpty(this.server)) {
            path = ImageLoaderHelper.getPictureWithService(this.server, this.picture, size);
        } else {
            path = Global.getTHResourceUrl(this.picture);
        }
        return path;
    }

    @Override
    public long getPictureSize() {
        return pictureSize;
    }

    @Override
    public String getBundleKey() {
        return bundleKey;
    }

    @Override
    public String getLocalResPath() {
        return localResPath;
    }

    @Override
    public String getServer() {
        return server;
    }

    @Override
    public String getVideoPath() {
        // A local file that exists wins over any remote path.
        if(FileUtils.isFileExists(this.localResPath)) {
            return this.localResPath;
        } else {
            String result = null;
            // Example: videoPath "" and originalVideoPath "v" resolve to
            // Global.getTHResourceUrl("v"); when both are empty, the empty videoPath is passed on.
            if(TextUtils.isEmpty(this.videoPath) && !TextUtils.isEmpty(this.originalVideoPath)){
                result = originalVideoPath;
            } else {
                result = videoPath;
            }

            return Global.getTHResourceUrl(result);
        }
    }

    @Override
    public String getState() {
        // Always null.
        return null;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setRotation(int rotation) {
        // Neither constructor sets rotation, so it stays 0 until this is called.
        this.rotation = rotation;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public boolean isVideo() {
        return isVideo;
    }

}
