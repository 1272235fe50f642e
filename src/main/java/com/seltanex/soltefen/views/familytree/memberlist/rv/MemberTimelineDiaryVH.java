/*
 * Renders a diary entry as one row of a member's timeline, on top of the shared header and footer
 * that MemberTimelineEventVH fills. bindData picks the diary moment from the event in one of three
 * ways: inline, by an id loaded off the main thread, or from the event's moment list. setData then
 * turns that moment into child views of mContentRoot. Photo, audio and text child views come from
 * per-holder caches filled by position, so a recycled holder reuses the same view objects on every
 * bind. At most two photos and five audio clips are shown, and the more button appears when a
 * rich-text diary holds more than that.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.widgets.RichEditor.VoicePlayerView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichImageViewHolder;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberTimelineDiaryVH extends MemberTimelineEventVH {

    @BindView(R.id.member_timeline_diary_more_btn)
    View mMoreBtn;

    @BindView(R.id.member_timeline_diary_content_top_title)
    TextView mTitle;
    @BindView(R.id.member_timeline_diary_content_view)
    LinearLayout mContentRoot;

    /**
     * Reuse caches, indexed by the order in which each kind of item appears in the diary: the view
     * at index i is handed out again for the i-th item of its kind on every bind. The sizes given
     * are only initial capacities.
     */
    private List<DiaryPhotoView> mPVCache = new ArrayList<>(1);
    List<VoicePlayerView> mAVCache = new ArrayList<>(3);
    List<TextView> mTVCache = new ArrayList<>(3);

    public MemberTimelineDiaryVH(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(MemberTimelineEvent data) {
        super.bindData(data);
        // Clearing the tag invalidates any moment load still pending from an earlier bind of this
        // recycled holder, because a result is applied only when its id matches the tag.
        mAuthorTV.setTag(null);
        // Hidden by default; only the rich-text branch of setData can turn it back on.
        mMoreBtn.setVisibility(View.GONE);

        // Inactive events, such as one the base bindData has just marked deleted, keep an empty
        // content area.
        if(data.getData()== null || !data.getData().active) {
            mContentRoot.removeAllViews();
            return;
        }

        NEvents e = data.getData();

        if(e.layout_detail != null && e.layout_detail.size() > 0) {
            setData(e.layout_detail.get(0));
        }else if(e.getLayoutDetails()!= null && e.getLayoutDetails().size()>0) {
            // Only the first listed moment id is used. The lookup runs on the computation
            // scheduler and its result is delivered on the main thread.
            String momentID = e.getLayoutDetails().get(0);
            // The tag remembers which moment this bind is waiting for.
            mAuthorTV.setTag(momentID);
            Observable.just(momentID).map(s->{
                return NMomentFactory.getInstance().getMomentById(s);
            }).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseRxSubscriber<NMoment>(){
                @Override
                public void onNext(NMoment nMoment) {
                    // Applies the result only if the holder has not been rebound since. A stale
                    // load finds a different id or a null tag and is dropped.
                    if(mAuthorTV != null && nMoment != null&& nMoment.getId().equals(mAuthorTV.getTag())) {
                        setData(nMoment);
                    }
                }
            });
        }else if (e.moments != null && e.moments.size() > 0) {
            setData(e.moments.get(0));
        }
    }

    @Override
    void clickRoot(Context context, boolean jumpToSocial) {
        // Items flagged as having no social feed do not open anything.
        if(!mData.isNoSocialFeedItem())
            DiaryActivity.launchActivity4Pig2019(context, mData.getData(), jumpToSocial);
    }

    private void setData(NMoment nMoment) {

        // Detaches every cached child left by the previous bind. Without this, adding a cached
        // view that still has this parent would throw IllegalStateException.
        mContentRoot.removeAllViews();

        mTitle.setText(Global.getString(R.string.sb_write_a_diary, mData.getAuthor()));

        // Only rich-text moments are split into pieces. Any other type shows its plain content in
        // the first cached text view, or nothing if the content is empty, and returns with the
        // more button still hidden.
        if ("rich_text".equals(nMoment.type)) {
            nMoment.initRichText();
        } else {
            TextView tv = getTextView(0, mContentRoot.getContext());
            if (!TextUtils.isEmpty(nMoment.content)) {
                tv.setText(nMoment.content);
                mContentRoot.addView(tv);
            }

            return;
        }


        // The photo and audio counters count every item of their kind, including ones that get no
        // view, so they also measure overflow; textIndex counts only non-empty text.
        int photoIndex = 0;
        int audioIndex = 0;
        int textIndex = 0;

        if (nMoment.fields != null && nMoment.fields.moments != null) {
            for (int i = 0; i < nMoment.fields.moments.size(); i++) {
                RichMetaDataModel metaData = nMoment.fields.moments.get(i);

                switch (metaData.type) {
                    case "picture":
                    case "video":
                        // Returns null from the third photo on, so only the first two pictures or
                        // videos are added.
                        DiaryPhotoView pv = getPhotoView(photoIndex, mContentRoot.getContext());
                        if(pv != null) {
                            pv.setData(metaData);
                            mContentRoot.addView(pv);
                        }
                        photoIndex++;
                        break;
                    case "audio":
                        VoicePlayerView av = getAudioPlayView(audioIndex, mContentRoot.getContext());
                        if(av != null) {
                            // Audio items must be RichVoiceDataModel instances; any other class
                            // here throws ClassCastException.
                            av.setData((RichVoiceDataModel) metaData);
                            mContentRoot.addView(av);
                        }
                        audioIndex++;
                        break;
                    case "rich_text":
                    case "text": {
                        TextView tv = getTextView(textIndex, mContentRoot.getContext());
                        // Empty text pieces are skipped without advancing textIndex, so they do
                        // not use up a cached view.
                        if (!TextUtils.isEmpty(metaData.content)) {
                            tv.setText(metaData.content);
                            mContentRoot.addView(tv);
                            textIndex++;
                        }
                        break;
                    }
                }
            }

            // Example: four pictures give photoIndex 4, which is above 2, so two photos are shown
            // and the more button appears. Exactly two pictures show both and keep the button
            // hidden.
            if (isOverflowView(photoIndex, audioIndex, textIndex)) {
                mMoreBtn.setVisibility(View.VISIBLE);
            } else {
                mMoreBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the cached photo view for this index, creating and caching one if needed. Index 2
     * and above yields null, which caps a diary at two photo views. A new view fills the width,
     * centred, with a 10dp top margin.
     */
    private DiaryPhotoView getPhotoView(int index, Context context) {
        DiaryPhotoView result = null;
        if (index < 2) {
            if (index < mPVCache.size()) {
                result = mPVCache.get(index);
            } else {
                result = new DiaryPhotoView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = DeviceUtils.dpToPx(10);
                result.setLayoutParams(params);
                mPVCache.add(result);
            }
        }
        return result;
    }

    /**
     * Same scheme as getPhotoView but for voice players, capped at five (indices 0 to 4).
     */
    private VoicePlayerView getAudioPlayView(int index, Context context) {
        VoicePlayerView result = null;
        if (index < 5) {
            if (index < mAVCache.size()) {
                result = mAVCache.get(index);
            } else {
                result = new VoicePlayerView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DeviceUtils.dpToPx(10);
                result.setLayoutParams(params);
                mAVCache.add(result);
            }
        }
        return result;
    }

    /**
     * Text views have no cap. A new one gets a 10dp top margin, 5dp extra line spacing, 12sp text
     * and dark grey colour, and keeps that styling when reused.
     */
    private TextView getTextView(int index, Context context) {
        TextView result;
        if (index < mTVCache.size()) {
            result = mTVCache.get(index);
        } else {
            result = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DeviceUtils.dpToPx(10);
            result.setLayoutParams(params);
            float extraH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ResourceUtils.getResource().getDisplayMetrics());
            result.setLineSpacing(extraH, 1);
            result.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            result.setTextSize(12);
            mTVCache.add(result);
        }
        return result;
    }

    @OnClick(R.id.member_timeline_diary_root)
    void clickRoot(View view) {
        clickRoot(view.getContext(), false);
    }

    /**
     * The thresholds match the caps in getPhotoView and getAudioPlayView: more than two photos or
     * more than five audio clips means some were not shown.
     */
    private boolean isOverflowView(int photoIndex, int audioIndex, int textIndex) {
        return photoIndex > 2 || audioIndex > 5;
    }

    /**
     * Photo or video thumbnail with an optional duration label, inflated from diary_photo_view
     * into this layout.
     */
    public static class DiaryPhotoView extends RelativeLayout {

        @BindView(R.id.diary_photo_IV)
        ImageView mIV;

        @BindView(R.id.diary_photo_durationTV)
        TextView mDurationTV;

        private RichMetaDataModel mData;

        public DiaryPhotoView(Context context) {
            super(context);
            init();
        }

        public DiaryPhotoView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.diary_photo_view, this, true);
            ButterKnife.bind(this);
        }

        public void setData(RichMetaDataModel data) {
            mData = data;

            if(data.isVideo()) {
                // The duration is read as seconds and multiplied by 1000 for the millisecond
                // formatter.
                mDurationTV.setText(DateHelper.getDurationFromMill(data.getDduration() * 1000L));
                mDurationTV.setVisibility(VISIBLE);
            }else {
                mDurationTV.setVisibility(GONE);
            }

            // Width is the screen width less 40dp, and height keeps the picture's aspect ratio.
            // Example: on a 1080px screen where 40dp is 120px, width is 960, so a 4000x3000
            // picture gets height ceil(3000 * 960 / 4000) = 720.
            int width = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40);
            int height;
            if (data.picture_height > 0 && data.picture_width > 0) {
                height = (int) (Math.ceil(data.picture_height * ((double) width / data.picture_width)));
            }else {
                height = width;
            }
            // The height is clamped so one tall picture cannot take an unbounded height in the
            // row.
            if(height > RichImageViewHolder.MAX_THUMB_HEIGHT) {
                height = RichImageViewHolder.MAX_THUMB_HEIGHT;
            }
            ViewUtils.setViewWH(this, width, height);
            // Requests the middle-width variant of the picture, resized to the box just computed.
            ImageLoaderHelper.getInstance().resize(data.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), mIV, width, height);
            setVisibility(VISIBLE);
        }
    }
}
