/*
 * Drives the social album grid: an optional header row followed by one square image cell per
 * moment of an event. In normal mode the header is shown and taps open the big-photo viewer; in
 * multi-select mode taps toggle moment ids in the shared mSelectedData set. The action methods
 * read that set together with the fragment's current event. The tag, delete, privacy and date
 * actions run off the UI thread and post their UI updates back. The span lookup and the holder's
 * bindData size the cells from the same moment-count thresholds, so the grid columns and the pixel
 * sizes agree.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentDownloadActivity;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.album.dataHelper.DataProcessHelper;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeMomentTakenAtGMTEvent;
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumSocialAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * With a layout span count of 6, the lookup can give one cell per row, half rows (3 spans) or
     * third rows (2 spans).
     */
    public static final int GRID_SPAN_COUNT = 6;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_MULTI_SELECT = 1;
    /**
     * The outer horizontal margin of the grid in pixels, converted once when the class loads.
     */
    private static final int SIDE_MARGIN = DeviceUtils.dpToPx(10);
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ALBUM = 1;

    /**
     * Read by showHeader, the span lookup, and each holder's bind and click handlers. Change it
     * through switchModeTo so that the list is redrawn.
     */
    int mode = MODE_NORMAL;

    /**
     * Holds moment ids, not positions. As a set, selecting the same id twice counts once.
     * switchModeTo does not clear it.
     */
    HashSet<String> mSelectedData = new HashSet<>();

    AlbumSocialActivity activity;
    AlbumSocialFragment mUI;
    /**
     * The event set through setEvent. The action methods use getEvents instead, which reads the
     * fragment's event.
     */
    private NEvents event;

    public AlbumSocialAdapter(AlbumSocialFragment fragment) {
        mUI = fragment;
        // The fragment must be attached to an AlbumSocialActivity. Any other host fails the cast,
        // and a detached fragment leaves this field null.
        activity = (AlbumSocialActivity) fragment.getActivity();
    }

    public void setEvent(NEvents event) {
        this.event = event;
        // Mutates the event's own list. A null list is replaced and an empty list is seeded with
        // the cover moments. Placeholders marked l_isFakeMoment are then appended until the size
        // reaches pictures_count + videos_count. Example: 3 cover moments with 5 pictures and 2
        // videos gives 4 placeholders and 7 cells. A list that is already longer than the total is
        // left as it is.
        if (null == event.moments) {
            event.moments = new ArrayList<>();
        }

        if (event.moments.isEmpty()) {
            event.moments.addAll(event.getCoverMoments());
        }
        int total = event.pictures_count + event.videos_count;
        for (int i = event.moments.size(); i < total; i++) {
            NMoment m = new NMoment();
            m.l_isFakeMoment = true;
            event.moments.add(m);
        }

        notifyDataSetChanged();
    }

    public void switchModeTo(int newMode) {
        // Any int is stored, but only MODE_NORMAL shows the header. Switching adds or removes row
        // 0 and shifts every moment by one position, so the whole list must redraw.
        mode = newMode;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.album_social_header, parent, false);
                return new AlbumSocialHeaderVH(headerView);

            case TYPE_ALBUM:
                View expandView = inflater.inflate(R.layout.album_social_adapter_album_image_item, parent, false);
                return new AlbumSocialAdapterAlbumExpandVH(mUI, expandView);
        }

        // Reached only for a view type other than the two this adapter returns.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
                holder.bindData(event);
                break;
            case TYPE_ALBUM:
                ((AlbumSocialAdapterAlbumExpandVH)holder).bindData(this, position - (showHeader() ? 1 : 0));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With no event or no moments, normal mode still reports one row, the header.
        return (null == event || null == event.moments ? 0 : event.moments.size()) + (showHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 && showHeader()) {
            return TYPE_HEADER;
        }

        return TYPE_ALBUM;
    }

    public boolean showHeader() {
        return mode == MODE_NORMAL;
    }

    public void clickSelectAll() {
        // Decides by count alone. If fewer ids are selected than there are moments, every moment
        // id is added; otherwise the selection is cleared. Example: with 10 moments, 4 selected
        // becomes 10, and 10 selected becomes 0.
        boolean isAllSelected = false;
        List<NMoment> list = getEvents().moments;
        if(null != list && mSelectedData.size() < list.size()) {
            isAllSelected = true;
            for(NMoment moment : list) {
                mSelectedData.add(moment.getId());
            }
        }else {
            mSelectedData.clear();
        }

        activity.setMultiBarText(Global.getString(R.string.selected_count, mSelectedData.size()));
        activity.isSelectedAll(isAllSelected);

        notifyDataSetChanged();
    }

    public boolean isSelectedAll() {
        List<NMoment> list = getEvents().moments;
        // An empty list with nothing selected counts as all selected.
        return null != list && list.size() == mSelectedData.size();
    }

    //------------------------------ Actions on multi-select mode ↓ ------------------------------//

    public void addTags(final List<TagEntity> list) {
        // An empty selection shows a prompt. An empty or null tag list only closes tag mode
        // without a request.
        if(mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
            return;
        }

        if (null == list || list.isEmpty()) {
            activity.showAddTagMode(false);
            return;
        }
        activity.showDataLoadProgressDialog();

        // Copies the selection now, so later taps do not change which moments are tagged. The map
        // step runs on a computation thread and starts the server call itself.
        Single.just(new HashSet<>(mSelectedData))
                .map(new Func1<HashSet<String>, AddTagForServer>() {
                    @Override
                    public AddTagForServer call(HashSet<String> ids) {
                        long baby_id = getEvents().baby_id;

                        List<AddTagForServerBean> beans = new ArrayList<>();
                        List<NMoment> selectedMoments = new ArrayList<>();
                        // Ids are matched against the fragment's moment list; a selected id with
                        // no moment there is dropped.
                        for (NMoment m : getEvents().moments) {
                            if (ids.contains(m.id)) {
                                selectedMoments.add(m);
                            }
                        }

                        for (NMoment m : selectedMoments) {
                            // Local moments and moments without an id are skipped.
                            if (m.isLocal() || TextUtils.isEmpty(m.getId())) {
                                continue;
                            }

                            List<TagEntity> needAddTags = new ArrayList<>();
                            Map<String, TagEntity> needAddMap = new HashMap<>();
                            for (TagEntity entity : list) {
                                // A tag counts as present if traverseList finds its tag_id, or its
                                // tag_name when tag_id is empty. Only the missing tags are sent.
                                // needAddMap is keyed by name, so entries that share a name keep
                                // only the last one.
                                if (m.traverseList(TextUtils.isEmpty(entity.tag_id) ? entity.tag_name : entity.tag_id) < 0) {
                                    needAddTags.add(entity);
                                    needAddMap.put(entity.tag_name, entity);
                                }
                            }

                            if (needAddTags.size() > 0) {
                                m.setNeedAddTags(needAddMap);
                                AddTagForServerBean bean = new AddTagForServerBean(m.getId()
                                        , m.taken_at_gmt / 1000, needAddTags, m.type);

                                beans.add(bean);
                            }
                        }

                        // When every selected moment already has every tag, no request is made.
                        // The UI calls hop to the main thread because this code runs on a
                        // computation thread.
                        if (beans.size() < 1) {
                            ThreadHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.showAddTagMode(false);
                                    activity.hideProgressDialog();
                                }
                            });
                            return null;
                        }

                        AddTagForServer params = new AddTagForServer(baby_id, beans);
                        ImageTagServiceFactory.addTagToMoments(params)
                                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseRxSubscriber<AddTagRspForServer>() {

                                    @Override
                                    public void onNext(AddTagRspForServer entity) {
                                        // On success, the whole requested tag list is added to the
                                        // fragment's event rather than per moment.
                                        mUI.getEvent().addTags(list);

                                        activity.showAddTagMode(false);
                                        activity.hideProgressDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure, tag mode is left open and only the dialog is
                                        // hidden.
                                        THToast.show(R.string.prompt_add_fail);
                                        activity.hideProgressDialog();
                                    }
                                });
                        return params;
                    }
                }).subscribeOn(Schedulers.computation())
                .subscribe(new BaseRxSubscriber<AddTagForServer>());
    }

    public boolean clickDownload() {
        // Returns false and starts nothing when the selection is empty. Otherwise it passes the
        // selected ids to the download screen.
        if(mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
            return false;
        }

        NMomentDownloadActivity.startMomentDownloadActivity(activity, mSelectedData);
        THStatisticsUtils.recordEventOnlyToOurServer("moment_download", "event");
        return true;
    }

    public void clickPrint() {
        // Hands the live selection set to the activity; nothing here checks that it is non-empty.
        activity.setPrintQueue(mSelectedData);
    }

    public void clickDelete() {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                String event_id = getEvents().id;
                // Only ids that map to cloud ids are deleted on the server; the other ids are
                // handled locally in the UI block below.
                HashSet<String> cloudIds = DataProcessHelper.coverClientMomentIdToMomentId(mSelectedData);
                if (cloudIds != null && !cloudIds.isEmpty()) {
                    NEventsFactory.getInstance().deleteMultiMomentOnServer(event_id, cloudIds);
                }

                // Which selected items are videos is not known here, so pictures absorb the whole
                // count and any shortfall comes out of videos. Example: 3 pictures, 4 videos and 5
                // selected give pictures -2, so videos become 2 and pictures 0.
                getEvents().pictures_count -= mSelectedData.size();
                if (getEvents().pictures_count < 0) {
                    getEvents().videos_count += getEvents().pictures_count;
                    getEvents().pictures_count = 0;
                }
                ThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        List<NMoment> list = getEvents().moments;
                        if(null != list) {
                            Iterator<NMoment> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                NMoment moment = iterator.next();
                                // Moments are matched by id. UUID ids mark moments that are not
                                // yet uploaded, so their upload task and local record are removed
                                // as well.
                                if (mSelectedData.contains(moment.id)) {
                                    iterator.remove();
                                    if (StringHelper.isUUID(moment.id)) {
                                        THUploadTaskManager.getInstance().deleteTask(moment.id);
                                        NMomentFactory.getInstance().deleteMoment(moment.id);
                                    }
                                }
                            }
                            notifyDataSetChanged();

                            // An emptied list marks the event inactive. setEvent is posted again,
                            // so it runs after this block finishes rather than inside it.
                            if (list.isEmpty()) {
                                getEvents().active = false;
                                ThreadHelper.runOnUIThread(() -> mUI.setEvent(getEvents()));
                            }
                        }
                    }
                });

                EventBus.getDefault().post(new AlbumEventsChangeEvent(event_id));
                THToast.show(R.string.prompt_deleted);

                ThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is expected to be showing already; it is hidden only
                        // after the server call and the list update have been queued.
                        mUI.hideProgressDialog();
                        activity.showMultiSelectMode(false);
                    }
                });
            }
        });
    }

    public void changePrivacyTo(final PigUploadPermissionActivity.EnterBean bean) {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                long baby_id = getEvents().baby_id;
                String event_id = getEvents().id;
                // The server update covers only ids that map to cloud ids. UUID ids are handled
                // below.
                HashSet<String> cloudIds = DataProcessHelper.coverClientMomentIdToMomentId(mSelectedData);
                if (cloudIds != null && !cloudIds.isEmpty()) {
                    NEventsFactory.getInstance().updateMultiPrivate(baby_id, event_id, cloudIds, bean.getPrivacy(), bean.getVisible4Ids(), false);
                }
                // Not-yet-uploaded moments change in memory and in the local store only while the
                // baby has an upload task in progress; otherwise they are left unchanged here.
                if (THUploadTaskManager.getInstance().hasBabyUploadingTask(baby_id)) {
                    for (String id : mSelectedData) {
                        //本地数据要修改
                        if (StringHelper.isUUID(id)) {
                            List<NMoment> list = getEvents().moments;
                            if(null != list) {
                                for (NMoment m : list) {
                                    // Stops at the first moment whose id matches.
                                    if (m.id.equals(id)) {
                                        m.setPrivacy(bean);
                                        NMomentFactory.getInstance().updatePrivacyState(m.id, bean);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                EventBus.getDefault().post(new AlbumEventsChangeEvent(event_id));
                THToast.show(R.string.prompt_update_successfully);

                ThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mUI.hideProgressDialog();
                        activity.showMultiSelectMode(false);
                    }
                });
            }
        });
    }

    private NEvents getEvents() {
        // Reads the fragment's event on every call, so it may be a different object from the event
        // field set through setEvent.
        return mUI.getEvent();
    }

    private void hideProgressAndExitMultiSelect() {
        // Posts the same UI teardown that the delete, privacy and date actions otherwise write out
        // inline.
        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mUI.hideProgressDialog();
                activity.showMultiSelectMode(false);
            }
        });
    }

    public void changeDateTo(final long timeInMS) {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                long baby_id = getEvents().baby_id;
                String event_id = getEvents().id;
                // An empty selection still leaves multi-select mode and hides the dialog.
                if(mSelectedData == null || mSelectedData.isEmpty()) {
                    hideProgressAndExitMultiSelect();
                    return;
                }

                // Any not-yet-uploaded moment aborts the whole change before a server call, so no
                // selected moment gets the new date.
                for (String id : mSelectedData) {
                    if (StringHelper.isUUID(id)) {
                        THToast.show(R.string.has_uploading_moment);
                        hideProgressAndExitMultiSelect();
                        return;
                    }
                }
                // Converts milliseconds to seconds with an int cast: 1500 ms gives 1. Values above
                // Integer.MAX_VALUE seconds wrap.
                int timeInSecond = (int) (timeInMS / 1000);
                HashSet<String> cloudIds = DataProcessHelper.coverClientMomentIdToMomentId(mSelectedData);
                if (cloudIds != null && !cloudIds.isEmpty()) {
                    NEventsFactory.getInstance().updateMultiDate(baby_id, event_id, cloudIds, timeInSecond, false);
                }

                // The cover is reset, then getCoverMoments is called for its effect on the event;
                // its return value is not used.
                getEvents().resetCover();
                getEvents().getCoverMoments();

                EventBus.getDefault().post(new AlbumEventsChangeEvent(event_id));
                // A second, argument-free event is posted alongside the per-event change so that
                // listeners of taken-time changes react.
                EventBus.getDefault().post(new ChangeMomentTakenAtGMTEvent());
                THToast.show(Global.getString(R.string.dateMultiDone, DateHelper.prettifyDate(new Date(timeInMS))));

                ThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mUI.hideProgressDialog();
                        activity.showMultiSelectMode(false);
                    }
                });
            }
        });
    }

    //设置每个条目占用的跨度
    public static class AlbumSocialSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{
        private AlbumSocialAdapter adapter;
        private GridLayoutManager layoutManager;

        /**
         * Holds the adapter so that each call sees the current mode and item count.
         */
        public AlbumSocialSpanSizeLookup(AlbumSocialAdapter adapter, GridLayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // In normal mode the header spans the whole row.
            if (adapter.showHeader() && position == 0) {
                return layoutManager.getSpanCount();
            }

            // Counts moments only. With 6 spans, 1 moment fills the row, 2 to 6 moments take 3
            // spans each (two per row), and 7 or more take 2 spans each (three per row). The fixed
            // 2 gives three per row only when the span count is 6.
            int count = adapter.getItemCount();
            if(adapter.showHeader()) {
                count--;
            }
            if (count < 2) {
                return layoutManager.getSpanCount();
            } else if (count < 7) {
                return layoutManager.getSpanCount() / 2;
            } else {
                return 2;
            }
        }
    }

    public static class AlbumSocialAdapterAlbumExpandVH extends BaseViewHolder<NEvents> {
        AlbumSocialFragment mUI;

        @BindView(R.id.three_photos_iv)
        VideoStateImageView imageView;

        AlbumSocialAdapter mAdapter;
        /**
         * The moment index, already shifted for the header. It is kept for the click handlers.
         */
        private int mPosition;

        public AlbumSocialAdapterAlbumExpandVH(AlbumSocialFragment fragment, View itemView) {
            super(itemView);
            mUI = fragment;
        }

        public void bindData(AlbumSocialAdapter adapter, int position) {
            // Sizes the cell as a square in pixels to match the span lookup. Example with a 1080
            // px screen and a 30 px margin: one moment gives 1020 wide; 2 to 6 give (1080-60-15)/2
            // = 502, with a left margin of 30 on even indexes and 540-30-502 = 8 on odd ones; 7 or
            // more, with a 15 px gap, give (1080-60-30)/3 = 330, with left margins of 30, 15 and 0
            // by index mod 3.
            super.bindData(adapter.event);
            mPosition = position;
            mAdapter = adapter;

            int marginLeft;
            int wh;

            // Uses the adapter's event and throws if the index is past the end of its list.
            final NMoment moment = null != adapter.event.moments ? adapter.event.moments.get(position) : null;
            if(null != adapter.event.moments) {
                if (adapter.event.moments.size() < 2) {
                    marginLeft = SIDE_MARGIN;
                    wh = DeviceUtils.screenWPixels - SIDE_MARGIN * 2;
                } else if (adapter.event.moments.size() < 7) {
                    wh = (DeviceUtils.screenWPixels - SIDE_MARGIN * 2 - SIDE_MARGIN / 2) / 2;
                    if (position % 2 == 0) {
                        marginLeft = SIDE_MARGIN;
                    } else {
                        marginLeft = DeviceUtils.screenWPixels / 2 - SIDE_MARGIN - wh;
                    }
                } else {
                    wh = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(10) * 2 - DeviceUtils.dpToPx(5) * 2;
                    wh = wh / 3;

                    int index = position%3;
                    if (index == 0) {
                        marginLeft = SIDE_MARGIN;
                    } else if (index == 1) {
                        marginLeft = (DeviceUtils.screenWPixels / 3 - wh) / 2;
                    } else{
                        marginLeft = DeviceUtils.screenWPixels / 3 - SIDE_MARGIN - wh;
                    }
                }
            } else {
                wh = 0;
                marginLeft = 0;
            }

            ViewHelper.resetLayoutParams(imageView)
                    .setWidth(wh)
                    .setHeight(wh)
                    .setLeftMargin(marginLeft)
                    .requestLayout();

            if(null != moment) {
                ViewHelper.setTransitionName(imageView, moment.getSelectedId());
                String url = null;
                String path = null;
                Integer orientation = null;
                // Own moments whose file exists locally load from disk. Videos use their custom
                // cover if it exists, and local photos pass their orientation. A cloud video
                // without a picture uses its video path. Everything else loads the middle-width
                // picture, with getPicture(1) passed as the url.
                if (moment.user_id == UserProvider.getUserId() && FileUtils.isFileExists(moment.getLocalResPath())) {
                    //is local file
                    path = moment.getAndroidQPath();
                    if (moment.isVideo()) {//local video
                        String coverPath = VideoHelper.getVideoCustomCoverPath(moment.getLocalResPath());
                        if (FileUtils.isFileExists(coverPath)) {
                            path = coverPath;
                        }
                    } else if (moment.isLocal) {//local bitmap
                        orientation = moment.orientation;
                    }
                } else if (moment.isVideo() && TextUtils.isEmpty(moment.getPicture())) {//cloud video thumbnail
                    if (!TextUtils.isEmpty(moment.getVideoPath())) {
                        path = moment.getVideoPath();
                    }

                } else {
                    url = moment.getPicture(1);
                    path = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
                }
                // With no path, the image is cleared instead of loaded, so a recycled cell does
                // not keep an old image.
                if (TextUtils.isEmpty(path)) {
                    imageView.setImageBitmap(null);
                } else {
                    ImageLoaderHelper.getInstance().showV2(url, path, orientation, ImageLoaderHelper.IMG_WIDTH_MIDDLE, imageView);
                }
                // Tags the view with the moment id so that it can be matched to this moment later.
                imageView.setTag(R.id.listview_tag1, moment.id);
                if (moment.isVideo()) {
                    // The duration is treated as seconds and multiplied as a long before
                    // formatting.
                    String duration = DateHelper.getDurationFromMill(moment.getDduration() * 1000L);
                    imageView.setVideoState(duration);
                } else {
                    imageView.setVideoState(null);
                }
                if (moment.isLocal()) {
                    imageView.setCantUpload(true);
                } else {
                    imageView.setCantUpload(false);
                }
                imageView.invalidate();
            } else {
                imageView.setImageBitmap(null);

                ViewHelper.setTransitionName(imageView, null);
            }

            // Selection overlay: 1 means selected and 0 unselected in multi-select; -1 hides it in
            // normal mode or when there is no moment.
            if(mAdapter.mode == MODE_MULTI_SELECT && null != moment) {

                imageView.setSelectedStateI(mAdapter.mSelectedData.contains(moment.id) ? 1 : 0);
            }else {
                imageView.setSelectedStateI(-1);
            }
        }

        @OnClick(R.id.three_photos_iv)
        void clickImage(View v) {
            NMoment currentMoment = null;
            // Re-reads the moment from the fragment's event at the stored index. Any failure, such
            // as a null list or a stale index, leaves it null and the tap is ignored.
            try {
                currentMoment = mUI.getEvent().moments.get(mPosition);
            } catch (Throwable t) {}
            if(null == currentMoment) return;

            if(mAdapter.mode == MODE_MULTI_SELECT) {
                boolean isSetCoverMode = mAdapter.activity.isSetCoverMode();

                // Deselecting is always allowed. In set-cover mode at most 3 moments can be
                // selected, and further taps on unselected moments do nothing.
                if (mAdapter.mSelectedData.contains(currentMoment.id)) {
                    mAdapter.mSelectedData.remove(currentMoment.id);
                    mAdapter.notifyItemChanged(mPosition, mPosition);
                } else if (!isSetCoverMode ||
                        (isSetCoverMode && mAdapter.mSelectedData.size() < 3)) {
                    mAdapter.mSelectedData.add(currentMoment.id);
                    mAdapter.notifyItemChanged(mPosition, mPosition);
                }

                if (isSetCoverMode) {

                    // Looks the moment up by id again; nCover stays null if no moment has a
                    // non-null matching id.
                    NMoment nCover = null;
                    for (NMoment n : mUI.getEvent().moments) {
                        if (n.id != null && n.id.equals(currentMoment.id)) {
                            nCover = n;
                            break;
                        }
                    }
                    // The cover menu gets the moment and its state after this tap, even when the
                    // 3-item limit blocked the selection.
                    boolean isCoverSelected = mAdapter.mSelectedData.contains(currentMoment.id);
                    mAdapter.activity.mSetCoverMenu.setData(nCover, isCoverSelected);
                } else {
                    mAdapter.activity.setMultiBarText(Global.getString(R.string.selected_count, mAdapter.mSelectedData.size()));
                    mAdapter.activity.isSelectedAll(mAdapter.isSelectedAll());
                }
            } else {
                // Normal mode opens the big-photo viewer at this index, with the full moment list
                // and the display options taken from the fragment's enter bean.
                NAlbumBigPhotoActivity.launchActivity(mAdapter.activity, imageView,
                        new NAlbumBigPhotoEnterBean(mPosition, mUI.getEvent().moments)
                                .setAllTimelineData(mUI.getVPIndex(), mUI.getEnterBean().getTimelineAllEvents())
                                .setShowTagBtn(mUI.getEnterBean().isAdmin())
                                .setShowSocialBar(mUI.getEnterBean().isShowSocialFunction())
                                .setShowOptionMenu(mUI.getEnterBean().isShowOptionMenu())
                                .setDescCanEdit(!mUI.getEnterBean().isOnlyCanView()));
                THStatisticsUtils.recordEventOnlyToOurServer("timeline_moments_show",mUI.getEnterBean().getFromWhere());
            }
        }

        @OnLongClick(R.id.three_photos_iv)
        boolean onPhotoLongClick(View v) {
            // Reads from the adapter's event, unlike clickImage, which reads from the fragment's
            // event.
            NMoment moment = mAdapter.event.moments.get(mPosition);
            // Moments that are not yet uploaded (UUID ids) cannot start a selection. The press is
            // consumed either way, so no click follows.
            if (StringHelper.isUUID(moment.id)) {
                THToast.show(R.string.prompt_uploading);
                return true;
            }
            // Enters multi-select with this moment preselected, then redraws every cell so that
            // each shows its selection state.
            mAdapter.activity.showMultiSelectMode(true);
            mAdapter.mSelectedData.add(moment.id);
            mAdapter.notifyDataSetChanged();
            mAdapter.activity.setMultiBarText(Global.getString(R.string.selected_count, mAdapter.mSelectedData.size()));
            mAdapter.activity.isSelectedAll(mAdapter.isSelectedAll());
            return true;
        }
    }
}
