/*
 * Carries what a feed album social screen is opened with: an optional title, the feed items, a
 * keyboard flag and a bundle, set through setters that return this for chaining. getTitle,
 * getDateDesc and getUploadMember all read the first item's data and return null when the list is
 * null or empty or that data is null. With no default title, getTitle builds one from the first
 * item's message and makes each named member in it clickable, opening that member's timeline.
 */
package com.seltanex.soltefen.views.album.feed;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithAlbum;
import com.seltanex.soltefen.views.familytree.memberlist.MemberTimelineActivity;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;

import java.util.HashMap;
import java.util.List;

public class FeedAlbumSocialEnterBean {

    private String feedId;
    private boolean showKeyboard;
    private String defaultTitle;
    private List<TimelineItemWithAlbum> feedData;
    private Bundle bundle;

    /**
     * showKeyboard starts false; feedData may be null because every getter checks for it.
     */
    public FeedAlbumSocialEnterBean(String defaultTitle, List<TimelineItemWithAlbum> feedData) {
        showKeyboard = false;
        this.defaultTitle = defaultTitle;
        this.feedData = feedData;
    }

    public FeedAlbumSocialEnterBean setDefaultTitle(String title) {
        this.defaultTitle = title;
        return this;
    }

    /**
     * A non-empty default title wins and is parsed as HTML. Otherwise the title comes from the
     * first item, but only when its data is a FamilyFeedsBean; any other data type gives null.
     */
    public Spanned getTitle() {
        if(!TextUtils.isEmpty(defaultTitle)) {
            return Html.fromHtml(defaultTitle);
        }else{
            if( feedData==null
                    || feedData.isEmpty()
                    || feedData.get(0).getData()==null
                    || !(feedData.get(0).getData() instanceof FamilyFeedsServerBean.FamilyFeedsBean)) {
                return null;
            }else{
                FamilyFeedsServerBean.FamilyFeedsBean weeklyHighlight = (FamilyFeedsServerBean.FamilyFeedsBean) feedData.get(0).getData();
                String title = weeklyHighlight.message;
                SpannableStringBuilder spanStrBuilder = null;
                if(!TextUtils.isEmpty(title)) {
                    spanStrBuilder = new SpannableStringBuilder();
                    spanStrBuilder.append(Html.fromHtml(title));
                    try {
                        if (weeklyHighlight.upload_to_users != null) {
                            // Remembers where the last match of each name ended, so repeated names link the next occurrence
                            HashMap<String, Integer> filterStr = new HashMap<>();
                            for (Long key : weeklyHighlight.upload_to_users.keySet()) {
                                if (key == null) {
                                    continue;
                                }

                                final Long memberId = key;
                                String member = weeklyHighlight.upload_to_users.get(memberId);
                                if (TextUtils.isEmpty(member))
                                    continue;

                                int index = -1;
                                // Because filterStr is keyed by name and not by id, two ids that
                                // share a name link successive occurrences: in "Ann and Ann" the
                                // first search finds 0 and stores 3, and the second search starts
                                // at 3 and finds 8.
                                if (filterStr.containsKey(member)) {
                                    index = spanStrBuilder.toString().indexOf(member, filterStr.get(member));
                                } else {
                                    index = spanStrBuilder.toString().indexOf(member);
                                }
                                // A name that does not occur in the text, or has no further
                                // occurrence, is skipped and nothing is recorded for it.
                                if (index < 0) {
                                    continue;
                                }

                                // The span is exclusive at both ends, so text inserted next to the
                                // name is not made clickable.
                                spanStrBuilder.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        // memberId is fixed per iteration, and the member is
                                        // looked up by its string id only when the link is tapped.
                                        MemberTimelineActivity.launchActivity(view.getContext(), MemberProvider.getInstance().getMemberById("" + memberId), null);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        // Drops the underline that clickable spans draw by
                                        // default.
                                        ds.setUnderlineText(false);
                                    }
                                }, index, index + member.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                filterStr.put(member, index + member.length());
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Null here means the bean's message was empty.
                return spanStrBuilder;
            }
        }
    }
    /**
     * Gives a relative time for the first item: created_at when present, otherwise taken_at_gmt
     * passed in as the timestamp.
     */
    public String getDateDesc() {
        if(feedData==null
                || feedData.isEmpty() || feedData.get(0).getData()==null) {
            return null;
        }else{
            NEvents m = feedData.get(0).getData();

            return DateHelper.getDistanceNowTime(m.created_at!=null ? m.created_at.getTime() : m.taken_at_gmt);
        }
    }

    public FeedAlbumSocialEnterBean setFeedData(List<TimelineItemWithAlbum> feedData) {
        this.feedData = feedData;
        return this;
    }
    public List<TimelineItemWithAlbum> getFeedData() {
        return feedData;
    }

    public FeedAlbumSocialEnterBean setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }
    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public FeedAlbumSocialEnterBean setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }
    /**
     * Looks up the first item's uploader_id in MemberProvider; null for a missing or empty list.
     */
    public IMember getUploadMember() {
        if(feedData==null
                || feedData.isEmpty() || feedData.get(0).getData()==null) {
            return null;
        }else{
            return MemberProvider.getInstance().getMemberById(feedData.get(0).getData().uploader_id);
        }
    }
}
