/*
 * Shows one event of the album social screen as a grid of its photos, one fragment per page of the
 * parent activity's pager. The page index from the arguments picks the event out of the activity's
 * shared AlbumSocialEnterBean, so the bean must be filled before the fragment loads. A presenter
 * created in initActivityBaseView loads the event and answers through setEvent, setTitleByDate and
 * refreshList. The parent activity drives the selection modes and batch actions, which this class
 * forwards to the adapter.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class AlbumSocialFragment extends BaseFragmentV2 implements AlbumSocialContract.View {

    @BindView(R.id.album_social_root)
    ViewGroup mRoot;
    @BindView(R.id.album_social_rv)
    RecyclerView mRV;

    private AlbumSocialAdapter mAdapter;
    public AlbumSocialPresenter mPresenter;
    private int mVPIndex;
    /**
     * 72dp in pixels, computed once; at or beyond this scrolled distance the scroll listener
     * passes true to showOrHideActionBarTitle, below it false.
     */
    private final static float scrollMaxHeight = DeviceUtils.dpToPx(72);
    private String loadDataFromServer;

    /**
     * The page index travels under the key index and is read back in getIntentDataInActivityBase,
     * defaulting to 0.
     */
    public static AlbumSocialFragment newInstance(int position){
        AlbumSocialFragment fragment = new AlbumSocialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        Bundle b = getArguments();
        mVPIndex = b.getInt("index", 0);
    }

    @Override
    protected void initActivityBaseView() {
        // the presenter registers itself through setPresenter
        new AlbumSocialPresenter(this);
        ViewHelper.removeRecyclerViewAnim(mRV);
        mAdapter = new AlbumSocialAdapter(this);
        // Six spans per row; the adapter's span lookup decides how many spans each item takes.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 6);
        mRV.setLayoutManager(manager);
        manager.setSpanSizeLookup(new AlbumSocialAdapter.AlbumSocialSpanSizeLookup(mAdapter, manager));
        mRV.setAdapter(mAdapter);

        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager == null)
                    return;

                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View firstView = layoutManager.findViewByPosition(firstPosition);
                int showItemHeight = firstView.getHeight();
                // Approximates the scrolled distance from the first visible row: position 0 with
                // its top at -100 px gives 100 px, and position 2 with 300 px rows and top -50
                // gives 650 px.
                float percent = firstPosition * showItemHeight - firstView.getTop();
                if(percent >= scrollMaxHeight) {
                    getParentActivity().showOrHideActionBarTitle(true);
                } else if(percent < scrollMaxHeight) {
                    float scale = 1-(scrollMaxHeight - percent) / scrollMaxHeight;
                    getParentActivity().showOrHideActionBarTitle(false);
                } else {
                    getParentActivity().showOrHideActionBarTitle(false);
                }
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        mPresenter.miceLoadEvent(getEvent().id, getEvent());
    }

    //设置事件数据
    @Override
    public void setEvent(NEvents events) {
        // A detached fragment ignores the result, since both finishing and the title need the
        // activity.
        if(getActivity() == null)
            return;

        // A missing or inactive event closes the whole activity after a toast, not just this page.
        if(events == null || !events.active) {
            THToast.show(R.string.prompt_deleted_content2);
            getActivity().finish();
        } else {
            refreshDateTitle();
            mAdapter.setEvent(events);
        }
    }

    public void showMultiSelectMode(boolean showMultiSelectMode) {
        // Scrolls to the top before switching, so the list starts from its first item in either
        // mode.
        mRV.scrollToPosition(0);
        // 1: multi select mode, 0: normal mode
        if(showMultiSelectMode) {
            mAdapter.switchModeTo(1);
        } else {
            mAdapter.switchModeTo(0);
        }
    }

    public void showSetCoverMode(boolean showSetCoverMode) {
        if(showSetCoverMode) {
            // Bottom padding is 200dp in this mode and 55dp otherwise, letting the last rows
            // scroll further up.
            mRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(200));
        } else {
            mRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(55));
        }
        //setCoverMode本质就是多选
        showMultiSelectMode(showSetCoverMode);
    }

    public void showAddTagMode(boolean showAddTagMode) {
        if(showAddTagMode) {
            // Same pattern as the cover mode with 350dp of padding; both modes use multi-select
            // underneath.
            mRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(350));
        } else {
            mRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(55));
        }
        showMultiSelectMode(showAddTagMode);
    }

    public void changeMultiMomentState(String moment_id, boolean select) {
        // The adapter's selected set is changed directly and the whole list is redrawn, so every
        // selection mark updates.
        if(select)
            mAdapter.mSelectedData.add(moment_id);
        else
            mAdapter.mSelectedData.remove(moment_id);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTitleByDate(String dateTitle, String sub_title) {
        getParentActivity().setTitle(mVPIndex, dateTitle, sub_title);
    }

    @Override
    public void refreshList() {
        // Goes through the RecyclerView, which holds mAdapter after initActivityBaseView.
        mRV.getAdapter().notifyDataSetChanged();
    }

    public void refreshDateTitle() {
        if(getEvent() == null)
            return;
        // The date line comes from the event's taken_at_gmt and the subtitle from its album age
        // text; both go to the activity under this page's index.
        setTitleByDate(DateHelper.prettifyDate(new Date(getEvent().taken_at_gmt)), getEvent().getAlbumAgeDate());
    }
    @Override
    public int getVPIndex() {
        return mVPIndex;
    }

    //此处使用的先决条件是，ActivityBean的设置得都在加载Fragment前先搞定
    @Override
    public AlbumSocialEnterBean getEnterBean() {
        if(getParentActivity() != null)
            return getParentActivity().getEnterBean();
        else
            return null;
    }

    public NEvents getEvent() {
        // Null when the activity or its bean is missing; otherwise the page index picks the event
        // from the bean's window.
        return getEnterBean() != null ? getEnterBean().getEvents(mVPIndex) : null;
    }

    private AlbumSocialActivity getParentActivity() {
        return (AlbumSocialActivity) getActivity();
    }

    @Override
    public void setPresenter(AlbumSocialPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // Calls destory on the presenter before the base teardown.
        if(mPresenter != null)
            mPresenter.destory();
        super.onDestroy();
    }

    public void setDefaultSelectItem(HashSet<String> momentIds) {
        // A non-null set replaces the adapter's selection object itself, so later selection
        // changes modify the caller's set; null clears the current selection instead.
        if(momentIds != null)
            mAdapter.mSelectedData = momentIds;
        else
            mAdapter.mSelectedData.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void clickSelectAll() {
        mAdapter.clickSelectAll();
    }

    public void clickDownload() {
        // Multi-select mode ends only when the adapter's clickDownload returns true.
        if(mAdapter.clickDownload())
            getParentActivity().showMultiSelectMode(false);
    }

    public void addTags(List<TagEntity> resultTags) {
        mAdapter.addTags(resultTags);
    }

    /**
     * Created on first use and kept, so a bean passed back through changePrivacyTo is reused the
     * next time the privacy screen opens.
     */
    PigUploadPermissionActivity.EnterBean privacyEnterBean;
    public void clickPrivacy() {
        if(mAdapter.mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
            return;
        }

        // Set when any selected moment was uploaded by another user, for example two selected
        // photos where one has a different user_id.
        boolean meDisable = false;
        if(getEvent().moments != null) {
            for (NMoment moment : getEvent().moments) {
                if(mAdapter.mSelectedData != null && mAdapter.mSelectedData.contains(moment.id) && moment.user_id != UserProvider.getUserId()) {
                    meDisable = true;
                    break;
                }
            }
        }
        if(privacyEnterBean == null) {
            // A baby_id of -1 skips the member lookup, leaving the bean with a null member id.
            IMember member = getEvent().baby_id != -1 ? MemberProvider.getInstance().getMemberByBabyId(getEvent().baby_id) : null;
            privacyEnterBean = new PigUploadPermissionActivity.EnterBean(member != null ? member.getMId() : null);
        }
        privacyEnterBean.myselfDisable = meDisable;
        // Limited to the user alone when the event has no member, the member is the user, or the
        // member is not adopted.
        privacyEnterBean.justMyself = getEnterBean().getEventsMember() == null || getEnterBean().getEventsMember().isMyself() || !getEnterBean().getEventsMember().isAdopted();
        PigUploadPermissionActivity.launchActivity((AppCompatActivity) getActivity(), privacyEnterBean);
    }

    public void clickDelete() {
        // Deletion starts only from the dialog's confirming click, which first shows the progress
        // dialog.
        SimpleDialogTwoBtn dlg = new SimpleDialogTwoBtn((ActivitySolteFenInterface) getContext(), v -> {
            showDataLoadProgressDialog();
            mAdapter.clickDelete();
        });

        dlg.setTitle(Global.getString(R.string.dlg_delete));
        dlg.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_multiMoment));
        dlg.show();
    }

    private DateSelectDialog mDateDialog;
    public void clickDate() {
        NEvents event = getEvent();
        Calendar curr = Calendar.getInstance();
        curr.setTime(new Date(event.taken_at_gmt));
        mDateDialog = new DateSelectDialog(getContext(), R.style.theme_dialog_transparent2, curr, v->{
            Date date = mDateDialog.getDateSelected();
            // Picking the same instant as the event's current time just leaves multi-select mode;
            // any other date shows progress and passes the new time to the adapter's changeDateTo.
            if(date.getTime() == event.taken_at_gmt) {
                getParentActivity().showMultiSelectMode(false);
            } else {
                showDataLoadProgressDialog();
                mAdapter.changeDateTo(date.getTime());
            }
            mDateDialog.dismiss();
            // Cleared only after dismiss, because this handler reads the selected date through the
            // field.
            mDateDialog = null;
        }, event.baby_id);
        mDateDialog.show();
    }

    public void clickPrint() {
        mAdapter.clickPrint();
    }

    public void changePrivacyTo(PigUploadPermissionActivity.EnterBean bean) {
        showDataLoadProgressDialog();
        // Stored so clickPrivacy reuses the returned settings next time instead of building a
        // fresh bean.
        privacyEnterBean = bean;
        mAdapter.changePrivacyTo(privacyEnterBean);
    }

    public View onExitShareElementCallback(int vpIndex, String imageUrl) {
        if(TextUtils.isEmpty(imageUrl))
            return null;

        // Adapter positions shift by one when a header is shown: item index 3 maps to adapter
        // position 4 with a header and 3 without.
        int viewType = mAdapter.showHeader() ? 1 : 0;
        RecyclerView.ViewHolder holder = mRV.findViewHolderForAdapterPosition(vpIndex+viewType);
        // Returns null when that row is not currently laid out, as it does for an empty url.
        if(holder != null)
            return (VideoStateImageView) holder.itemView.findViewById(R.id.three_photos_iv);
        else
            return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume, or a resume after this page's event id changed, triggers a server
        // load; repeated resumes on the same event skip it.
        if(loadDataFromServer == null || !loadDataFromServer.equals(getEvent().id)) {
            loadDataFromServer = getEvent().id;
            mPresenter.loadDataFromServer(getEvent().id, getEvent());
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.album_social_fragment;
    }
}
