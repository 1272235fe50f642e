/*
 * Routes a notification tap to the screen for the item it refers to, then closes itself. A data
 * URI goes to the URI router. An "event_id" extra loads one event, or a comma-separated list of
 * events, off the main thread. Any other intent loads a moment by its "tag" extra. While loading,
 * one shared non-cancellable dialog is shown. The result then opens an album, feed, diary or
 * big-photo screen, and the activity finishes in each outcome.
 */
package com.seltanex.soltefen.views.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.album.feed.FeedAlbumSocialActivity;
import com.seltanex.soltefen.views.album.feed.FeedAlbumSocialEnterBean;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithAlbum;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithDiary;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.diary.events.DiaryScrollEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.widgets.NoBlinkWaitingDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NMomentTransferActivity extends BaseActivityV2 {

    /**
     * Created lazily by showWaitingUncancelDialog and reused on later calls; hideProgressDialog
     * dismisses it when it exists.
     */
    NoBlinkWaitingDialog dialog;
    String defaultTitle;
    /**
     * Becomes true only when the "ignore_permission" extra equals "true" in any letter case. When
     * set, each event id is stored in GlobalData.gIgnorePermissionDataId just before its server
     * fetch.
     */
    boolean ignore_permission = false;

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

        if(getIntent() != null){
            // Calling equalsIgnoreCase on the literal means a missing extra (null) gives false
            // instead of throwing; "TRUE" gives true.
            ignore_permission = "true".equalsIgnoreCase(getIntent().getStringExtra("ignore_permission"));
        }

        // Stays null when there is no "title" extra; it is only used as the title of
        // FeedAlbumSocialEnterBean.
        defaultTitle = getIntent().getStringExtra("title");

    }

    @Override
    public int onCreateBase() {
        return 0;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void loadDataOnCreate() {
        // A bebecam:// link opened from outside the app (a browser, a push's open_url) goes
        // through the router.
        if(getIntent().getData() != null){
            SwitchToUriHelper.switchTo(this, getIntent().getData(), null);
            finish();
            return;
        }
        // A non-empty event_id takes precedence over tag; a missing or empty event_id falls
        // through to the moment path.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("event_id"))){
            nEventCheck(this, getIntent(), getIntent().getBooleanExtra("is_user_feed",false));
        }
        else{
            nMomentCheck(this, getIntent());
        }
    }

    private void nEventCheck(Context context, Intent intent, boolean isUserFeed){
        showWaitingUncancelDialog();

        // The single-event path runs for non-user-feed events, or for user-feed events that carry
        // a tag. A user-feed intent with no tag takes the list path below, e.g. is_user_feed=true,
        // tag empty, event_id "a,b".
        if(!isUserFeed || !TextUtils.isEmpty(intent.getStringExtra("tag"))){
            Single.just(intent.getStringExtra("event_id"))
                    .subscribeOn(Schedulers.io())
                    .map(event_id->{
                        if(ignore_permission){
                            GlobalData.gIgnorePermissionDataId = event_id;
                        }
                        // Runs on the io thread; only events outside the user feed are written to
                        // the local database.
                        NEvents events = NEventsFactory.getInstance().getEventFromServer(event_id, isUserFeed);
                        if(!isUserFeed)
                            NEventsFactory.getInstance().addOrUpdateDataToDB(events);
                        return events;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NEvents>(){

                        @Override
                        public void onError(Throwable e) {
                            hideProgressDialog();
                            finish();
                        }

                        @Override
                        public void onNext(NEvents data) {
                            hideProgressDialog();

                            // Network availability is checked after the load, so a result that did
                            // arrive is still dropped if the network is down at this moment.
                            if(!NetworkUtils.isNetAvailable()){
                                THToast.show(R.string.prompt_network_error);
                                finish();
                                return;
                            }

                            // A null or inactive event shows the deleted-content toast instead of
                            // opening anything.
                            if(data == null || !data.active){
                                THToast.show(R.string.prompt_deleted_content2);
                                finish();
                            }else{
                                if (data == null || !data.isDiary()) {
                                    // In this branch isUserFeed can only be true when a tag was
                                    // present, because of the condition that chose this path.
                                    if(isUserFeed){
                                        // The anonymous ArrayList subclass with an initializer
                                        // block builds a one-item list holding this event.
                                        FeedAlbumSocialActivity.launchActivity(context, new FeedAlbumSocialEnterBean(defaultTitle, new ArrayList<TimelineItemWithAlbum>(){
                                            {
                                                add(new TimelineItemWithAlbum(data));
                                            }
                                        }));
                                    }
                                    else {
                                        AlbumSocialActivity.launchActivity(context, new AlbumSocialEnterBean(data));
                                    }
                                }else {
                                    if(isUserFeed){
                                        DiaryActivity.launchActivity4FamilyTree(context, true, false, new TimelineItemWithDiary(new FamilyFeedsServerBean.FamilyFeedsBean(data)), false);
                                    }
                                    else{
                                        DiaryActivity.launchActivityByEventId(context, data.id, true);
                                    }
                                    // Posted sticky so the diary screen launched just before still
                                    // receives DiaryScrollEvent when it registers later.
                                    if(intent.getBooleanExtra("has_comment", false)){
                                        EventBus.getDefault().postSticky(new DiaryScrollEvent());
                                    }
                                }
                                finish();
                            }
                        }
                    });
        }
        else{
            // Read from getIntent(), which is the same intent that loadDataOnCreate passed in.
            String eventIds = getIntent().getStringExtra("event_id");
            if(TextUtils.isEmpty(eventIds)){
                THToast.show(R.string.prompt_deleted_content2);
                finish();
                return;
            }
            Single.just(eventIds)
                    .map(eids->{
                        // Splitting "a,b,c" gives three ids, fetched one after another in that
                        // order. Each wrap keeps list order, and each iteration overwrites
                        // gIgnorePermissionDataId with the current id.
                        String[] eidlist = eids.split(",");
                        if(eidlist != null){
                            List<TimelineItemWithAlbum> elist = new ArrayList<>();
                            for(String eid : eidlist){
                                if(ignore_permission){
                                    GlobalData.gIgnorePermissionDataId = eid;
                                }
                                NEvents events = NEventsFactory.getInstance().getEventFromServer(eid, true);
                                elist.add(new TimelineItemWithAlbum(events));
                            }
                            return elist;
                        }
                        return null;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<List<TimelineItemWithAlbum>>(){
                        @Override
                        public void onNext(List<TimelineItemWithAlbum> dataList) {
                            // The whole list opens in one feed screen under defaultTitle. The
                            // dialog is hidden and the activity finishes after the launch.
                            FeedAlbumSocialActivity.launchActivity(context, new FeedAlbumSocialEnterBean(defaultTitle, dataList));

                            hideProgressDialog();
                            finish();
                        }
                    });
        }
    }

    private void nMomentCheck(Context context, Intent intent){
        showWaitingUncancelDialog();

        // The tag extra is the moment id used for both the local and the server lookup.
        Single.just(intent.getStringExtra("tag"))
                .subscribeOn(Schedulers.io())
                .map(tag->{
                    // Local lookup comes first; the server is queried only on a miss, and the
                    // fetched moment is then stored locally.
                    NMoment moment = NMomentFactory.getInstance().getMomentById(tag);
                    if(moment == null){
                        moment = NMomentFactory.getInstance().getMomentFromServer(tag);
                        NMomentFactory.getInstance().addOrUpdateData(moment);
                    }
                    return moment;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NMoment>(){

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        finish();
                    }

                    @Override
                    public void onNext(NMoment data) {
                        hideProgressDialog();

                        if(!NetworkUtils.isNetAvailable()){
                            THToast.show(R.string.prompt_network_error);
                            finish();
                            return;
                        }

                        // Unlike the event path, a null or inactive moment closes silently with no
                        // toast.
                        if(data == null || !data.active){
                            finish();
                        }else{
                            // Text and rich-text moments open the diary by their event_id; every
                            // other type opens the big-photo viewer.
                            if("text".equals(data.type) || "rich_text".equals(data.type)) {
                                //text打开Diary
                                DiaryActivity.launchActivityByEventId(context, data.event_id, true);
                                //comment
                                if (intent.getBooleanExtra("has_comment", false)) {
                                    EventBus.getDefault().postSticky(new DiaryScrollEvent());
                                }
                            }
                            else{
                                ArrayList<NMoment> arrayList = new ArrayList<>();
                                arrayList.add(data);
                                // The viewer receives a one-item list starting at index 0.
                                NAlbumBigPhotoEnterBean bean = new NAlbumBigPhotoEnterBean(0, arrayList);
                                // Both the tag button and the option menu are shown in family-tree
                                // mode, or when the moment's baby belongs to the current user.
                                bean.setShowTagBtn(Global.isFamilyTree() || BabyProvider.getInstance().isMyBaby(data.baby_id));
                                boolean showMenu = Global.isFamilyTree() ||
                                        BabyProvider.getInstance().isMyBaby(Long.valueOf(data.baby_id));
                                bean.setShowOptionMenu(showMenu);
                                NAlbumBigPhotoActivity.launchActivity(context, bean);
                            }
                            finish();
                        }
                    }
                });
    }

    @Override
    public void hideProgressDialog(){
        if(dialog != null){
            // Any Throwable from dismiss is ignored, so the finish() that callers run next still
            // happens.
            try{
                dialog.dismiss();
            }catch(Throwable e){}
        }
    }

    @Override
    public void showWaitingUncancelDialog() {
        if(dialog == null){
            // The 5000 argument is passed to the dialog unchanged; the same instance is shown
            // again on every later call.
            dialog = NoBlinkWaitingDialog.newInstance(Global.getString(R.string.dlg_waiting), 5000);
        }
        dialog.show(getSupportFragmentManager());
    }
}
