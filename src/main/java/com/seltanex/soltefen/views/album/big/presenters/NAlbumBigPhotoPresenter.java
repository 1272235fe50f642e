/*
 * Carries out the moment viewer's actions against the factories, the upload manager and the
 * network, and touches the screen only through NAlbumBigPhotoContract.View. Slow work runs through
 * ThreadHelper on a minor thread, and view updates come back on the UI thread. The constructor
 * registers the presenter with the view and sets up a FileDownloadHelper, which destory releases.
 */
package com.seltanex.soltefen.views.album.big.presenters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.album.big.contracts.NAlbumBigPhotoContract;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.FileDownloadHelper;
import com.seltanex.soltefen.views.pig2019.chat.share.ShareChatData;
import com.seltanex.soltefen.views.pig2019.chat.share.THNewShareDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;

/**
 * The moment viewer's work: the neighbouring event when swiped past an end, delete, download,
 * share, star, cover, avatar and background. It registers itself with its view.
 */
public class NAlbumBigPhotoPresenter extends BaseUIHelper<NAlbumBigPhotoContract.View> {

    /** A moment whose share waits for its download (MomentDownloadEvent). */
    public String need2ShareMomentId;
    private FileDownloadHelper mDownloadHelper;

    public NAlbumBigPhotoPresenter(NAlbumBigPhotoContract.View view) {
        super(view);
        view.setPresenter(this);
        mDownloadHelper = new FileDownloadHelper(view);
        mDownloadHelper.init();
    }

    /**
     * front: the newer event (index - 1 in the timeline list), else the older one. Its moments
     * come from the event, the database, or the server; an event without any is skipped.
     */
    public void reloadFrontOrBackData(boolean front) {
        NAlbumBigPhotoEnterBean bean = getUI().getEnterBean();
        NEvents event = bean.getNeighbourEvent(front);
        // No neighbour in the timeline list, so only the pull wait is ended.
        if (event == null) {
            getUI().resetScrollToChangeBarStatus();
            return;
        }
        getUI().showSwitchDataByDateLoading();
        ThreadHelper.runOnMinorThread(() -> {
            // Loaded moments are stored on the NEvents itself, so a later swipe to the same event
            // skips the database and the server.
            if (event.moments == null || event.moments.isEmpty()) {
                List<NMoment> moments = NMomentFactory.getInstance().getSubMomentByEventId(event.id, false, false);
                if (moments == null || moments.isEmpty()) {
                    NEvents server = NEventsFactory.getInstance().getEventFromServer(event.id);
                    moments = server != null ? server.moments : null;
                }
                event.moments = moments;
            }
            ThreadHelper.runOnUIThread(() -> {
                // The view may have been released while the load ran.
                if (getUI() == null)
                    return;
                // Nothing was found in any source, so the pull is undone rather than showing an
                // empty event.
                if (event.moments == null || event.moments.isEmpty())
                    getUI().resetScrollToChangeBarStatus();
                else
                    getUI().resetEvent(front, event);
            });
        });
    }

    /** Removes the moment from the viewer at once, then from the server and the database. */
    public void deleteMoment(NMoment moment) {
        NAlbumBigPhotoEnterBean bean = getUI().getEnterBean();
        // A copy, so the list the viewer was opened with changes only through MomentDBEvent.
        List<NMoment> rest = new ArrayList<>(bean.moments);
        // Removed by equals; if the moment is not in the list, the pager is still reloaded with
        // the same items.
        rest.remove(moment);
        bean.moments = rest;
        // Deleting the last moment closes the viewer.
        if (rest.isEmpty())
            getUI().finish();
        else
            getUI().reloadVP();

        ThreadHelper.runOnMinorThread(() -> {
            // A UUID id means a local moment not uploaded yet: its upload task is cancelled and
            // only the local record is removed. Otherwise the server delete runs before the
            // database one.
            if (StringHelper.isUUID(moment.id)) {
                THUploadTaskManager.getInstance().deleteTask(moment.id);
                NMomentFactory.getInstance().deleteMoment(moment.id);
            } else {
                NEventsFactory.getInstance().deleteMultiMomentOnServer(moment.event_id, Collections.singleton(moment.id));
                NMomentFactory.getInstance().deleteDataById(moment.id);
            }
            THToast.show(R.string.prompt_deleted);
        });
    }

    public void downloadMoment(NMoment moment) {
        if (moment != null)
            mDownloadHelper.startDownload(moment);
    }

    /** Opens the share dialog for the moment. */
    public void shareMoment(NMoment moment) {
        if (moment == null)
            return;
        need2ShareMomentId = null;
        // Shown through the UI thread, so the call can be made from a background thread.
        ThreadHelper.runOnUIThread(() -> new THNewShareDialog((AppCompatActivity) getUI().getContext(),
                ShareChatData.ofPicture(moment, moment.getAgeDateStr())).show());
    }

    public void setMomentStar(boolean star, NMoment moment) {
        moment.star = star;
        // The new flag lives on the moment object the viewer holds and is saved through
        // addOrUpdateData.
        NMomentFactory.getInstance().addOrUpdateData(moment);
    }

    public void setMomentToCover(NMoment moment) {
        NEventsFactory.getInstance().updateEventCover(moment.event_id, moment.id);
        THToast.show(R.string.prompt_update_successfully);
    }

    public void setBackground(NMoment moment) {
        usePictureAs(moment, false);
    }

    public void setProfilePic(NMoment moment) {
        usePictureAs(moment, true);
    }

    /** The picture, fetched into the cache, becomes the member's avatar or background. */
    private void usePictureAs(NMoment moment, boolean avatar) {
        ThreadHelper.runOnMinorThread(() -> {
            // The picture is saved in the cache folder as member_ plus the moment id plus .jpg; a
            // null file means the fetch failed, and only a toast is shown.
            File file = FileUtils.saveWebUrlToFile(moment.getPicture(), IOHelper.getCacheFolder() + "member_" + moment.id + ".jpg");
            if (file == null) {
                THToast.show(R.string.prompt_network_error);
                return;
            }
            // The file URI goes in an Intent with RESULT_OK, in the form the factory's result
            // handlers take.
            Intent data = new Intent().setData(Uri.fromFile(file));
            if (avatar)
                NMomentFactory.getInstance().processMomentToAvatar(28, Activity.RESULT_OK, data, moment.baby_id);
            else
                NMomentFactory.getInstance().processMomentToBabyBackground(27, Activity.RESULT_OK, data, moment.baby_id);
        });
    }

    @Override
    public void destory() {
        // The download helper is released before the base class tears down.
        mDownloadHelper.onDestroy();
        super.destory();
    }
}
