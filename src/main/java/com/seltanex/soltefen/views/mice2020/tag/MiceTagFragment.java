/*
 * Shows the family member strip above a flow of tags for the selected member's baby id, and opens
 * a tag's detail page on tap. onCreateView builds both views, registers with EventBus and runs
 * refresh. onDestroyView unregisters and clears mRoot, which the load callback checks before
 * touching views. Every subscribed event except ScrollToTopEvent leads to refresh. refresh redraws
 * the member strip and reloads the tags from ImageTagServiceFactory for whichever member
 * MemberProvider has selected at that moment.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.home.event.ScrollToTopEvent;
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent;
import com.seltanex.soltefen.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.ChangeTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelOneDayMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.bean.TagsForServer;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumMemberAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tag tab: the member strip and the tags of the current member (GET tagging_records/preview); a
 * tag opens its detail page.
 */
public class MiceTagFragment extends Fragment {
    /**
     * One adapter per fragment instance; onCreateView sets it on each freshly inflated member
     * RecyclerView.
     */
    private final Pig2019AlbumMemberAdapter memberAdapter = new Pig2019AlbumMemberAdapter();
    private MiceTagFlowView mTagView;
    /**
     * Non-null only between onCreateView and onDestroyView; the tag load callback checks it to
     * know the view still exists.
     */
    private View mRoot;

    public static MiceTagFragment newInstance(String tagId) {
        MiceTagFragment fragment = new MiceTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag_id", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.mice_tag_fragment, container, false);
        RecyclerView members = mRoot.findViewById(R.id.mice_tag_members_rv);
        members.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        memberAdapter.setMapMode();
        members.setAdapter(memberAdapter);
        mTagView = mRoot.findViewById(R.id.mice_tag_flow_view);
        mTagView.setShowAddTagBtn(true);
        mTagView.setGrayMode(true);
        mTagView.setTagClickListener(new BBSimpleCallback<MiceTagFlowView.MiceTag>() {
            @Override
            public void onCallback(MiceTagFlowView.MiceTag tag) {
                // Tags with a null id are not opened. The baby id sent along is looked up at tap
                // time, from the member selected then.
                if (tag.getId() != null)
                    startActivity(NTagDetailActivity.getLaunchIntent(getContext(), new NTagDetailActivity.EnterBean(tag.getId(), currentBabyId())));
            }
        });
        // Registering after mTagView is assigned means event handlers that call refresh never see
        // a null tag view.
        EventBus.getDefault().register(this);
        refresh();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before clearing mRoot stops events first, so ScrollToTopEvent never meets
        // a null root.
        EventBus.getDefault().unregister(this);
        mRoot = null;
        super.onDestroyView();
    }

    /**
     * Looked up anew on every call, so it follows member switches; refresh and its callback
     * compare against it.
     */
    private long currentBabyId() {
        return MemberProvider.getInstance().getBabyIdByMemberId(MemberProvider.getInstance().getCurrentSelectedMemberId());
    }

    private void refresh() {
        memberAdapter.refreshMembers();
        // Captured once so the request and the later staleness check refer to the same baby.
        long babyId = currentBabyId();
        // Another member's tags must not stay shown under the new baby id, even if the load fails.
        if (babyId != mTagView.getBabyId())
            mTagView.setTags(null);
        // Stored before the request so the next refresh compares against it. Example: tags of baby
        // 11 are shown and the member is switched to baby 22; 22 differs from 11, so the tags are
        // cleared, 22 is stored and 22 is requested.
        mTagView.setBabyId(babyId);
        ImageTagServiceFactory.getAllTagsByBaby(babyId, new THDataCallback<TagsForServer>() {
            @Override
            public void dataLoadSuccess(int code, TagsForServer data) {
                // Drops the result if the view is gone or the selection changed during the load,
                // such as a reply for 11 arriving after a switch to 22. A null body passes null,
                // as the clearing in refresh does.
                if (mRoot != null && babyId == currentBabyId())
                    mTagView.setTags(data == null ? null : data.tags);
            }

            // A failed load leaves the view as it is: empty after a baby change, otherwise showing
            // the previous tags.
            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    /**
     * MAIN mode runs each handler on the UI thread whichever thread posts, which refresh needs
     * because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTimelineFamilyMembersEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchCurrentMemberEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddNewTagEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTagEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelOneDayMomentsInTagEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchDelMomentsInTagEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddRemoteMomentsToTagEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberCacheRefreshEvent event) { refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) { refresh(); }

    /**
     * Only scrolls the root back to its origin; nothing is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event) { mRoot.scrollTo(0, 0); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) { refresh(); }
}
