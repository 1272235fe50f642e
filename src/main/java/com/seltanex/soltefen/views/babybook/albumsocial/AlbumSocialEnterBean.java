/*
 * Carries the entry parameters for the album social screen: the event id it was opened on, display
 * flags, an optional bundle, and a window of timeline events with the index of the current one.
 * The permission checks resolve the current event from that window through getCurrentEvent, then
 * look up its member or baby through the providers. Setters return the same object so calls can be
 * chained; after recycle drops the event list, the event-based checks fall back to null or false.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumSocialEnterBean {

    /**
     * Index of the current event inside timelineAllEvents; setTimelineAllData rebases it to the
     * trimmed window.
     */
    public int timelineAllDataIndex;
    //默认为true
    private boolean isNeedReloadFromServer = true;
    private boolean isShowOptionMenu = true;
    private boolean isShowSocialFunction = true;
    private boolean showKeyboard = false;

    private String enterEventId;

    private String fromWhere;// 从哪里进入

    //当前时空，用于以后左右滑动
    private List<NEvents> timelineAllEvents;
    private Bundle mBundle;

    /**
     * Starts a one-element window holding the given event, so getCurrentEvent returns it while the
     * index is 0.
     */
    public AlbumSocialEnterBean(NEvents event) {
        this.enterEventId = event.id;
        timelineAllEvents = new ArrayList<>();
        timelineAllEvents.add(event);
    }
    /**
     * Leaves the event list null; isInputDataError then depends only on the id being non-empty.
     */
    public AlbumSocialEnterBean(String eventId) {
        this.enterEventId = eventId;
    }

    public boolean isNeedReloadFromServer() {
        return isNeedReloadFromServer;
    }

    public AlbumSocialEnterBean setNeedReloadFromServer(boolean needReloadFromServer) {
        this.isNeedReloadFromServer = needReloadFromServer;
        return this;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public AlbumSocialEnterBean setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }

    public boolean isShowOptionMenu() {
        return isShowOptionMenu;
    }

    public boolean isShowSocialFunction() {
        return isShowSocialFunction;
    }

    public Bundle getBundle() {
        // When no network is available and isUpAsO is false, the stored bundle is withheld and
        // null is returned.
        if(!NetworkUtils.isNetAvailable() && !DeviceUtils.isUpAsO())
            return null;

        return mBundle;
    }

    public AlbumSocialEnterBean setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
        return this;
    }

    public AlbumSocialEnterBean setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
        return this;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public String getEnterEventId() {
        return enterEventId;
    }

    public NEvents getCurrentEvent() {
        if(timelineAllEvents != null && timelineAllDataIndex < timelineAllEvents.size())
            return timelineAllEvents.get(timelineAllDataIndex);
        else
            return null;
    }

    public IMember getEventsMember() {
        IMember member = null;
        NEvents event = getCurrentEvent();
        if(event != null)
            member = MemberProvider.getInstance().getMemberByBabyId(event.baby_id);

        return member;
    }

    public Baby getEventsBaby() {
        Baby baby;
        NEvents event = getCurrentEvent();
        // Without a current event this falls back to the provider's current baby, unlike
        // getEventsMember, which returns null.
        if(event != null)
            baby = BabyProvider.getInstance().getBabyById(event.baby_id);
        else
            baby = BabyProvider.getInstance().getCurrentBaby();

        return baby;
    }

    public boolean isAdmin() {
        IMember member = getEventsMember();
        return member != null && (member.isMyself() || member.isAdmin());
    }

    public boolean isUploader() {
        NEvents event = getCurrentEvent();
        if(event == null)
            return false;

        //先从moments里找
        if(event.moments != null && !event.moments.isEmpty()) {
            for (NMoment moment : event.moments) {
                if(moment.user_id == UserProvider.getUserId())
                    return true;
            }
            return false;
        }
        if(event.layout_detail != null) {
            for (NMoment moment : event.layout_detail) {
                if(moment.user_id == UserProvider.getUserId())
                    return true;
            }
            return false;
        }

        return false;
    }

    public boolean isOnlyCanView() {
        IMember member = getEventsMember();
        // A missing member counts as view-only, so canEditCaption is false for an event whose baby
        // has no member.
        return member == null || member.isOnlyCanView();
    }

    public boolean canEditCaption() {
        return isShowOptionMenu() && !isOnlyCanView();
    }

    public List<NEvents> getTimelineAllEvents() {
        return timelineAllEvents;
    }

    public AlbumSocialEnterBean setCurrentDataIndex(int curIndex) {
        this.timelineAllDataIndex = curIndex;
        return this;
    }

    public AlbumSocialEnterBean refreshEvent(int position, NEvents events) {
        if(timelineAllEvents == null)
            timelineAllEvents = new ArrayList<>();

        // An existing slot is replaced only when the ids match ignoring case; a mismatched id
        // leaves the list unchanged. Any position at or past the end appends, so position 7 on a
        // list of 3 lands at index 3.
        if(position < timelineAllEvents.size()){
            if(timelineAllEvents.get(position).id.equalsIgnoreCase(events.id))
                timelineAllEvents.set(position, events);
        } else
            timelineAllEvents.add(events);

        return this;
    }

    public NEvents getEvents(int position) {
        // Only a null or empty list returns null; the position must still lie within the list.
        return timelineAllEvents != null && !timelineAllEvents.isEmpty() ? timelineAllEvents.get(position) : null;
    }

    public AlbumSocialEnterBean setTimelineAllData(int position, List<NEvents> timelineAllEvents) {
        if(timelineAllEvents == null)
            return this;

        //最终的数据， 前后各拿30个，用于滑动
        int startIndex = position - 30;
        if(startIndex < 0)
            startIndex = 0;
        int endIndex = position + 30;
        if(endIndex > timelineAllEvents.size())
            endIndex = timelineAllEvents.size();

        this.timelineAllDataIndex = position - startIndex;
        // subList is a view backed by the caller's list, so later changes made through
        // refreshEvent write into that list.
        this.timelineAllEvents = timelineAllEvents.subList(startIndex, endIndex);

        return this;
    }

    public void recycle() {
        timelineAllEvents = null;
    }

    public boolean isInputDataError() {
        //如果没有选中的事件ID，也木有整个时空数据
        return (TextUtils.isEmpty(enterEventId) && (timelineAllEvents == null || timelineAllEvents.isEmpty()));
    }
}
