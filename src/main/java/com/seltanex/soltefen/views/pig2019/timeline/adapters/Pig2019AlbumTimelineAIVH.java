/*
 * Shows a card of AI-recommended photo paths for a member. When the data has a member and at least
 * four paths, bindData fills four thumbnails, a caption with the member's name and a "+N" label
 * for the extra paths. It then sets the root's height to a quarter of the screen width minus 39dp.
 * Otherwise it collapses the root to height 0. Tapping the root opens the local photo grid with
 * the same path list, then runs the close handler. The close handler marks the member's
 * recommendations as read through Pig2019AIHelper, collapses the card and records an event.
 * getAIRecommendPath and both click handlers read their data from mData.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.babybook.home.models.BabyBookMultifunctionBarModel;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019AIHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

import java.util.List;

public class Pig2019AlbumTimelineAIVH extends BaseViewHolder<BabyBookMultifunctionBarModel> {
    @BindView(R.id.pig_2019_tab1_ai_tv1)
    TextView mAIText;
    @BindView(R.id.pig_2019_tab1_ai_more_tv)
    TextView mAIMoreText;
    @BindView(R.id.pig_2019_tab1_ai_root)
    ViewGroup mAIRoot;
    @BindViews({R.id.pig_2019_tab1_ai_iv1, R.id.pig_2019_tab1_ai_iv2, R.id.pig_2019_tab1_ai_iv3, R.id.pig_2019_tab1_ai_iv4})
    ImageView[] ivs;

    /**
     * Computed once per holder when it is built; e.g. if the screen is 1080px wide and
     * dpToPx(39.0) yields 117, the height is (1080 - 117) / 4 = 240 after integer division.
     */
    int viewHeight = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(39.0)) / 4;
    /**
     * Sent as the "num" value when the card is tapped; it is 0 whenever the card is collapsed.
     */
    int picCounts;

    public Pig2019AlbumTimelineAIVH(View itemView) {
        super(itemView);
    }

    public void bindData(BabyBookMultifunctionBarModel data, IMember member){
        super.bindData(data);
        List<String> recommends = getAIRecommendPath();
        // At least four paths are needed to fill the four thumbnails; fewer paths, or a missing
        // member, collapse the card.
        if(data != null && recommends != null && recommends.size()>=4 && member != null){
            mAIText.setText(Global.getString(R.string.upload_to_child, member.getMDisplayName()));
            for(int i=0; i<ivs.length; i++){
                // Only the first ivs.length paths are shown; both loader callbacks are empty, so a
                // failed load is not reported here.
                ImageLoaderHelper.getInstance().show(recommends.get(i), ivs[i], new ImageLoaderListener() {
                    @Override
                    public void OnImageLoaderSuccess(String path, Bitmap bitmap) {

                    }

                    @Override
                    public void OnImageLoaderFail(String path, int sampleSize) {

                    }
                });
            }
            picCounts = recommends.size();
            if(recommends.size()>4){
                // Example: 7 paths with four thumbnails show "+3".
                mAIMoreText.setText("+"+ (recommends.size() - ivs.length));
                mAIMoreText.setVisibility(View.VISIBLE);
            }else{
                mAIMoreText.setVisibility(View.GONE);
            }

            // Both showing and hiding work by changing the root's height; the root itself stays
            // VISIBLE when collapsed.
            mAIRoot.setVisibility(View.VISIBLE);
            showView();
        }else {
            picCounts = 0;
            hideView();
        }

    }

    private void showView(){
        ViewHelper.resetLayoutParams(mAIRoot)
                .setHeight(viewHeight)
                .requestLayout();
    }

    private void hideView(){
        ViewHelper.resetLayoutParams(mAIRoot)
                .setHeight(0)
                .requestLayout();
    }

    @OnClick(R.id.pig_2019_tab1_ai_root)
    void clickAIRoot(View v){
        // With no data there is nothing to open, so the tap only closes the card.
        if(mData == null) {
            clickAIClose(v);
            return;
        }

        // The path list is fetched again at click time from mData rather than kept from bindData.
        SimplePhotoLocalGridActivity.launchActivity(v.getContext(), mData.memberId, getAIRecommendPath(), "ai");
        clickAIClose(v);

        THStatisticsUtils.recordEventOnlyToFB("timeline_ai_click", "num", ""+picCounts);
    }

    @OnClick(R.id.pig_2019_tab1_ai_close)
    void clickAIClose(View v){
        if(mData != null) {
            Pig2019AIHelper.setAIReaded(mData.memberId);
        }
        hideView();

        THStatisticsUtils.recordEventOnlyToFB("timeline_ai_close");
    }

    /**
     * Returns null when there is no data or no recommendPhotos; bindData treats null like a short
     * list.
     */
    public List<String> getAIRecommendPath(){
        if(mData == null || mData.recommendPhotos == null)
            return null;
        return mData.recommendPhotos.getDataPath();
    }
}
