/*
 * Keeps a process-wide, in-memory registry of family members in three maps: direct-line members,
 * other members and pending invitations. It answers lookups and filtered, ordered lists from those
 * maps. The direct-line map is filled from a server list by setMyDirectLineMemberCache, which also
 * saves the list as JSON and posts a refresh event, or from that JSON when the map is still empty
 * at startup or on checkCache. A debounced server refresh rebuilds only the invitation map and the
 * selection, while a separate list of member ids sets the timeline order, is saved as a
 * comma-joined string and decides which member becomes selected when members go away or the order
 * changes. Static helpers prefill a new member's gender and birthday from a relation word.
 */
package com.seltanex.soltefen.repository.provider;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.LetterInboxHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.MyInfo.BabyAndBuddy.MemberSortHelper;
import com.seltanex.soltefen.views.auth.login.area.CountryCodeUtil;
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyInvitation;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.notification.beans.RecentVisitBean;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Shared through getInstance, which uses a lazily created holder class; the constructor is public,
 * so an instance built directly would hold its own separate maps.
 */
public class MemberProvider {

    /**
     * Keyed by getMId. Bulk replacement and the stored-data load both lock on this map, so a
     * background load cannot mix stored members into a fresh server list.
     */
    private HashMap<String, IMember> myDirectLineMemberCache;
    /**
     * Filled only by addMemberToCache for members whose isOurFamily is false; getMemberById looks
     * here after the direct-line and invitation maps.
     */
    private HashMap<String, IMember> otherMemberCache;
    /**
     * Pending family invitations held as UserRelation objects in the inviting state, keyed by
     * member id or, when that is empty, by the invitation id; rebuilt on a successful server
     * refresh that carries invitations.
     */
    private HashMap<String, IMember> inviteMemberCache;

    /**
     * Loaded from the ASSISTANT_CACHE JSON when still null, and matched before any map in
     * getMemberByIMID.
     */
    public IMember assistant;

    /**
     * May be null after a removal or an empty timeline order; getCurrentSelectedMember then falls
     * back to the logged-in user.
     */
    private String currentSelectedMemberId;

    /**
     * Chat member order from the server, replaced as a whole by saveServerChatSort; while it is
     * null, addServerChatSort does nothing.
     */
    private List<String> mPrimeMemberSortCache;

    public static MemberProvider getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * The selection is read before the maps are filled, and the stored member and assistant JSON
     * is then read on a computation thread, so just after construction the maps may still be
     * empty.
     */
    public MemberProvider() {

        myDirectLineMemberCache = new HashMap<>();
        otherMemberCache = new HashMap<>();
        inviteMemberCache = new HashMap<>();

        currentSelectedMemberId = getDefaultSelectedMemberId();

        if(myDirectLineMemberCache.size() < 1) {
            loadDataFromCache();
        }
    }

    /**
     * A later member with the same id replaces the earlier entry.
     */
    private void putDirectLineCache(IMember memberEntity) {
        myDirectLineMemberCache.put(memberEntity.getMId(), memberEntity);
    }

    /**
     * Tries the stored assistant JSON when none is held, so this still returns null if nothing was
     * saved or parsing failed.
     */
    public IMember getAssistant() {
        checkAssistantCache();
        return assistant;
    }

    // === current_selected_member ===
    public String getCurrentSelectedMemberId() {
        return currentSelectedMemberId;
    }
    /**
     * Updates memory and the stored last-selected id together; a null or empty id clears the
     * stored value.
     */
    public void setCurrentSelectedMemberId(String mid) {
        currentSelectedMemberId = mid;
        setLatestCurrentMemberId(mid);
    }

    /**
     * The stored key is read back by getLatestCurrentMemberId and getDefaultSelectedMemberId, so
     * the choice survives a restart.
     */
    public void setLatestCurrentMemberId(String mid) {
        if(TextUtils.isEmpty(mid))
            SharedPreferenceProvider.getInstance().removeUserSP("LASTEST_CURRENT_MEMBER_ID");
        else
            SharedPreferenceProvider.getInstance().putUserSPString("LASTEST_CURRENT_MEMBER_ID", mid);
    }
    public String getLatestCurrentMemberId() {
        return SharedPreferenceProvider.getInstance().getUserSPString("LASTEST_CURRENT_MEMBER_ID", null);
    }

    /**
     * Falls back to the logged-in user's own id when the selection is empty or unknown; that
     * lookup may build a fresh UserEntity from the user profile inside getMemberById.
     */
    public IMember getCurrentSelectedMember() {
        IMember member = getMemberById(currentSelectedMemberId);
        if(member == null) {
            member = getInstance().getMemberById(UserProvider.getUserId() + "");
        }
        return member;
    }

    // === cache ===
    public void setAssistant(User assistant) {
        // Null is ignored. Otherwise the assistant's IM location is marked authorized and
        // registered under its IM username, and the wrapped entity is stored as JSON under
        // ASSISTANT_CACHE for loadAssistantFromCacheSync.
        if(assistant != null){
            this.assistant = new UserEntity(assistant);
            assistant.im_location.authorized = true;
            THLocation.putMap(assistant.im_username, assistant.im_location, false);
            Gson gson = new Gson();
            String json = gson.toJson(this.assistant);
            SharedPreferenceProvider.getInstance().putUserSPString("ASSISTANT_CACHE", json);
        }
    }

    /**
     * Replaces the direct-line map with the server list. The list is saved as the local order only
     * when no local order exists yet, so later calls keep the order the user chose. The map is
     * updated on the caller's thread; saving JSON, copying contact details into the letter inbox
     * and registering IM locations run afterwards on a computation thread, and
     * MemberCacheRefreshEvent is posted only after that work.
     */
    public void setMyDirectLineMemberCache(List<UserRelation> myDirectLineFamily) {
        if(!MemberSortHelper.hasLocalOrder()){
            MemberSortHelper.saveOrder(new ArrayList<>(myDirectLineFamily));
        }

        // Clear and refill under the same lock loadMemberFromCacheSync takes, so a startup load
        // cannot slip stored members in between.
        synchronized (myDirectLineMemberCache) {
            myDirectLineMemberCache.clear();

            for(IMember member : myDirectLineFamily) {
                putDirectLineCache(member);
            }
        }

        // The caller returns before the JSON is written, so a crash right after this call can
        // leave the previous MEMBER_CACHE in storage.
        Single.just(myDirectLineFamily)
                .subscribeOn(Schedulers.computation())
                .subscribe(new BaseRxSubscriber<List<UserRelation>>() {
                    @Override
                    public void onNext(List<UserRelation> userRelations) {
                        Gson gson = new Gson();
                        String json = gson.toJson(userRelations);
                        SharedPreferenceProvider.getInstance().putUserSPString("MEMBER_CACHE", json);

                        for (UserRelation bean : userRelations) {
                            String member_id = bean.getMId();
                            User otherUser = bean.withUser;

                            // Stored inbox values win: mail, phone code and phone are each written
                            // only when the stored value is empty and the server value is not, so
                            // a stored mail is kept even if the server sends another.
                            LetterInboxHelper.Inbox inbox = LetterInboxHelper.getInbox(member_id);
                            if (inbox == null) {
                                inbox = new LetterInboxHelper.Inbox();
                            }
                            if (TextUtils.isEmpty(inbox.mail) && !TextUtils.isEmpty(otherUser.email)) {
                                LetterInboxHelper.putMail(member_id, otherUser.email);
                            }
                            if (TextUtils.isEmpty(inbox.phoneCode) && !TextUtils.isEmpty(otherUser.phone_code)) {
                                LetterInboxHelper.putPhoneCode(member_id, otherUser.phone_code);
                            }
                            if (TextUtils.isEmpty(inbox.phone) && !TextUtils.isEmpty(otherUser.phone)) {
                                LetterInboxHelper.putPhone(member_id, otherUser.phone);
                            }

                            // Two registrations under the same IM username, first the relation's
                            // peer location and then the user's own location.
                            THLocation.putMap(otherUser.im_username, bean.peer_im_location, false);
                            THLocation.putMap(otherUser.im_username, otherUser.im_location, false);
                            // When the relation's user is the logged-in user, that user's location
                            // becomes THLocation.serverLocation.
                            if (otherUser.id == UserProvider.getUserId()) {
                                THLocation.serverLocation = otherUser.im_location;
                            }
                        }

                        EventBus.getDefault().post(new MemberCacheRefreshEvent());
                    }
                });
    }

    /**
     * Both loads run on a computation worker so construction does not read storage on its own
     * thread; members load before the assistant.
     */
    private void loadDataFromCache() {
        Schedulers.computation().createWorker().schedule(() -> {
            loadMemberFromCacheSync();
            loadAssistantFromCacheSync();
        });
    }

    /**
     * Parses MEMBER_CACHE as a list of UserRelation. Empty storage, an empty list or a parse
     * exception all leave the map untouched, and the exception is dropped.
     */
    private void loadMemberFromCacheSync() {
        String memberCache;
        memberCache = SharedPreferenceProvider.getInstance().getUserSPString("MEMBER_CACHE", null);
        if(!TextUtils.isEmpty(memberCache)) {
            Gson gson = new Gson();
            try {
                List<IMember> list = gson.fromJson(memberCache, new TypeToken<List<UserRelation>>(){}.getType());
                if(list != null && list.size() > 0) {
                    synchronized (myDirectLineMemberCache) {
                        // Saved members are only used while the map is still empty.
                        if(myDirectLineMemberCache.isEmpty()) {
                            for(IMember member : list) {
                                putDirectLineCache(member);
                            }
                        }
                    }
                }
            } catch (Exception ignored){ }
        }
    }

    /**
     * A parse failure leaves assistant as it was.
     */
    private void loadAssistantFromCacheSync() {
        String assistantCache;
        assistantCache = SharedPreferenceProvider.getInstance().getUserSPString("ASSISTANT_CACHE", null);
        if(!TextUtils.isEmpty(assistantCache)) {
            Gson gson = new Gson();
            try {
                assistant = gson.fromJson(assistantCache, UserEntity.class);
            } catch (Exception ignored){ }
        }
    }

    /**
     * Synchronous counterpart of the startup load: callers that need members at once reload them
     * on the current thread when the map is empty, then make sure the assistant is loaded.
     */
    public void checkCache() {
        if(myDirectLineMemberCache == null || myDirectLineMemberCache.size() < 1) {
            loadMemberFromCacheSync();
        }
        checkAssistantCache();
    }

    private void checkAssistantCache() {
        if(assistant == null) {
            loadAssistantFromCacheSync();
        }
    }

    /**
     * Only members already in the direct-line map are updated, and only when the incoming
     * relationship is non-null and equal to the cached one; a cached dad arriving as mom keeps the
     * cached entry, and ids not yet cached are not added.
     */
    public void refreshMemberCache(List<UserRelation> memberEntityList) {
        if(memberEntityList != null) {
            for(IMember member : memberEntityList) {
                if(myDirectLineMemberCache.containsKey(member.getMId())) {

                    IMember oldMember = getMemberById(member.getMId());
                    if(member.getMRelationship() != null && member.getMRelationship().equals(oldMember.getMRelationship())) {
                        putDirectLineCache(member);
                    }
                }
            }
        }
    }

    /**
     * Passes a callback that does nothing, which is enough to make refreshFromServer skip the
     * debounce and request at once.
     */
    public void refreshFromServerImmediately(String selectId) {
        refreshFromServer(selectId, new DataCallback() {
            @Override
            public void dataLoadSuccess(Object object, Object... args) {

            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        });
    }
    /**
     * A null callback sends the request through the one-second debounce.
     */
    public void refreshFromServerSlack(String selectId) {
        refreshFromServer(selectId, null);
    }

    /**
     * Created on the first debounced request and kept for the life of the instance, so all later
     * debounced calls share one window.
     */
    private PublishSubject refreshFromServerPS;
    /**
     * Ignored with no logged-in user. With a callback the request goes out now; without one, only
     * the last id of a burst is used, one second after the last push, so ids a then b within half
     * a second give one request with b.
     */
    public void refreshFromServer(String selectId, DataCallback callback) {
        if(UserProvider.hasUser()) {
            if(callback != null){
                refreshFromServerDebounce(selectId, callback);
            } else {
                if(refreshFromServerPS == null){
                    refreshFromServerPS = PublishSubject.create();
                    refreshFromServerPS.debounce(1, TimeUnit.SECONDS)
                            .subscribe(new BaseRxSubscriber<String>() {
                                @Override
                                public void onNext(String s) {
                                    refreshFromServerDebounce(s, null);
                                }
                            });
                }

                refreshFromServerPS.onNext(selectId);
            }
        }
    }

    /**
     * Requests the logged-in user's family list. On success it stores the returned user, rebuilds
     * invitations when the response has them, selects selectId if given and then calls back.
     * Failures go to an empty handler, so the callback hears nothing then, and the direct-line map
     * is not changed by this request.
     */
    private void refreshFromServerDebounce(String selectId, DataCallback callback){
        FamilyServerFactory.getFamilyListById(UserProvider.getUserId() + "", null, true, new THDataCallback<UserRelationsServerModel>() {
            @Override
            public void dataLoadSuccess(int requestID, UserRelationsServerModel object) {
                if(object != null && object.user != null){
                    UserProvider.setUser(object.user);
                }

                if(object != null && object.familyInvitations != null) {
                    // Cleared only when the response carries invitations; a response without that
                    // field keeps the earlier invitations.
                    inviteMemberCache.clear();

                    for(FamilyInvitation invitation : object.familyInvitations) {
                        // Boxed Boolean: null and false both skip the invitation.
                        if(invitation.family != null && invitation.family) {
                            UserRelation relation = invitation.convert();
                            String key = relation.getMId();
                            // The invitation id stands in as key so entries without a member id
                            // still get their own slot.
                            if(TextUtils.isEmpty(key)) {
                                key = invitation.id;
                            }

                            // Marks the entry as pending; getMemberById finds it before
                            // otherMemberCache.
                            relation.setMemberState("member_state_inviting");
                            inviteMemberCache.put(key, relation);
                        }
                    }
                }

                if(!TextUtils.isEmpty(selectId))
                    setCurrentSelectedMemberId(selectId);

                if(callback != null)
                    callback.dataLoadSuccess(null);
            }

            @Override
            public void dataLoadFail(int requestID, ServerError error) {
            }
        });
    }

    /**
     * Merges a fresher copy with the cached one: a missing baby, IM id, IM account or phone list
     * is copied from the old entity, and the old invite-accepted flag always wins. The result is
     * stored only if the id is already in the direct-line map, so a member found only in the
     * invitation or other maps is merged but not saved.
     */
    public void updateMemberCache(IMember newEntity) {
        if(newEntity == null)
            return;

        IMember oldEntity = getMemberById(newEntity.getMId());
        if(oldEntity != null && newEntity.getBaby() == null)
            newEntity.setBaby(oldEntity.getBaby());
        if(oldEntity != null && TextUtils.isEmpty(newEntity.getIMId()))
            newEntity.setIMId(oldEntity.getIMId());
        if(oldEntity != null && TextUtils.isEmpty(newEntity.getIMAccount()))
            newEntity.setIMAccount(oldEntity.getIMAccount());
        // Cached acceptance overrides the new value; cached true with new false ends as true.
        if(oldEntity != null && oldEntity.isInviteAccepted() != newEntity.isInviteAccepted())
            newEntity.setInvitedAccepted(oldEntity.isInviteAccepted());
        if(oldEntity != null && newEntity.getMultiPhones() == null)
            newEntity.setMultiPhones(oldEntity.getMultiPhones());

        if(myDirectLineMemberCache.containsKey(newEntity.getMId())) {
            putDirectLineCache(newEntity);
        }
    }

    /**
     * Family members go into the direct-line map and onto the end of the timeline order; others go
     * to otherMemberCache. The first member added becomes selected when nothing is selected.
     */
    public void addMemberToCache(IMember newEntity) {
        if(newEntity == null)
            return;

        if(newEntity.isOurFamily()) {
            putDirectLineCache(newEntity);
            addServerTimelineSort(newEntity.getMId());

        } else {
            otherMemberCache.put(newEntity.getMId(), newEntity);
        }

        if(TextUtils.isEmpty(currentSelectedMemberId)) {
            setCurrentSelectedMemberId(newEntity.getMId());
        }
    }

    /**
     * Removes from the direct-line map if present, else from otherMemberCache, never from
     * invitations. Then the first matching id leaves the timeline order, and if it was selected
     * the new first id is selected, or the selection is cleared when the order is empty. memberId
     * must be non-null, as equals is called on it.
     */
    public void removeMemberFromCache(String memberId) {
        if(myDirectLineMemberCache.containsKey(memberId))
            myDirectLineMemberCache.remove(memberId);
        else
            otherMemberCache.remove(memberId);

        if(mTimelineMemberSortCache != null){
            Iterator it = mTimelineMemberSortCache.iterator();
            while (it.hasNext()){
                String temp = (String) it.next();
                if(memberId.equals(temp)) {
                    it.remove();
                    break;
                }
            }
        }

        if(memberId.equals(getCurrentSelectedMemberId())) {
            if(mTimelineMemberSortCache == null || mTimelineMemberSortCache.isEmpty()) {
                setCurrentSelectedMemberId(null);
            } else {
                setCurrentSelectedMemberId(mTimelineMemberSortCache.get(0));
            }
        }
    }
    // end of cache

    public Collection<IMember> getMyDirectLineFamily() {
        // Returns the map's live values view, so later cache changes show through to callers still
        // holding it.
        Collection<IMember> list = null;
        if(myDirectLineMemberCache != null)
            list = myDirectLineMemberCache.values();
        return list;
    }

    /**
     * Skips adopted members and the user. The user's children are put in front, each new one ahead
     * of the last, and other family members are appended, so meeting pet, son, daughter gives
     * daughter, son, pet.
     */
    public List<IMember> getMyChildrenAndPets() {
        List<IMember> list = new ArrayList<>();
        Collection<IMember> all = getMyDirectLineFamily();
        if (all != null)
            for (IMember member : all) {
                if(member.isAdopted() || member.isMyself())
                    continue;
                if (member.isOurFamily()) {
                    if (member.isMyChild()) {
                        list.add(0, member);
                    } else {
                        list.add(member);
                    }
                }
            }
        return list;
    }

    /**
     * isMyChild members are put in front and other isChild members appended, so the user's own
     * children lead.
     */
    public List<IMember> getMyChildren() {
        List<IMember> list = new ArrayList<>();
        Collection<IMember> all = getMyDirectLineFamily();
        if (all != null)
            for (IMember member : all) {
                if (member.isMyChild()) {
                    list.add(0, member);
                } else if (member.isChild()) {
                    list.add(member);
                }
            }
        return list;
    }

    public Collection<IMember> getUncheckedFamily() {
        // Live view of the invitation map.
        return inviteMemberCache != null ?
                inviteMemberCache.values() :
                null;
    }

    /**
     * Only accepted members, arranged in the locally saved order by MemberSortHelper.
     */
    public List<IMember> getTimelineMember() {
        List<IMember> list = new ArrayList<>();
        Collection<IMember> all = getMyDirectLineFamily();
        if(all != null)
        for(IMember member : all) {
            if (member.isInviteAccepted()) {
                list.add(member);
            }
        }
        MemberSortHelper.reOrder(list);

        return list;
    }

    /**
     * Walks the timeline order, loading it from storage first if needed, skipping ids with no
     * member, members with cannot_view or can_view_latest permission, and repeated ids; no order
     * gives an empty list.
     */
    public List<IMember> getTimelineShowMembers(){
        List<IMember> list = new ArrayList<>();
        Set<String> mIds = new HashSet<>();
        List<String> ids = getServerTimelineSort();
        if(ids != null && !ids.isEmpty()){
            for(String id : mTimelineMemberSortCache){
                IMember member = MemberProvider.getInstance().getMemberById(id);
                if (member == null) {
                    continue;
                }

                if("cannot_view".equals(member.getPermissionTo()) || "can_view_latest".equals(member.getPermissionTo())){
                    continue;
                }

                if(!mIds.contains(member.getMId())) {
                    list.add(member);
                    mIds.add(member.getMId());
                }
            }
        }
        return list;
    }

    /**
     * Same filtering over the timeline order, then appends direct-line members not yet listed,
     * with the same permissions excluded, so members absent from the order still appear after the
     * ordered ones. The stored order is not reloaded here.
     */
    public List<IMember> getTimelineShowAllMembers() {
        List<IMember> list = new ArrayList<>();
        Set<String> mIds = new HashSet<>();

        if (mTimelineMemberSortCache != null && mTimelineMemberSortCache.size() > 0) {
            for (String id : mTimelineMemberSortCache) {
                IMember member = MemberProvider.getInstance().getMemberById(id);
                if (member == null) {
                    continue;
                }
                if ("cannot_view".equals(member.getPermissionTo())
                        || "can_view_latest".equals(member.getPermissionTo())) {
                    continue;
                }
                // Set.add returns false for an id already seen, which drops repeats in the order
                // list.
                if (mIds.add(member.getMId())) {
                    list.add(member);
                }
            }
        }

        Collection<IMember> all = getMyDirectLineFamily();
        if (all != null)
            for (IMember member : all) {
                if (!mIds.contains(member.getMId())) {
                    if ("cannot_view".equals(member.getPermissionTo())
                            || "can_view_latest".equals(member.getPermissionTo())) {
                        continue;
                    }
                    list.add(member);
                }

            }

        return list;
    }

    /**
     * The user is always included; others need an accepted invitation and upload rights.
     */
    public List<IMember> getCanUploadMembers(){
        List<IMember> list = new ArrayList<>();
        Collection<IMember> all = getMyDirectLineFamily();
        if(all != null)
            for(IMember member : all) {
                if (member.isMyself()
                    || (member.isInviteAccepted() && member.canUpload())) {
                    list.add(member);
                }
            }
        MemberSortHelper.reOrder(list);

        return list;
    }

    /**
     * Keeps the chat order, dropping ids that match no member, the user and members that are not
     * adopted.
     */
    public List<IMember> getPrimeMemberList(){
        ArrayList<IMember> list = new ArrayList<>();
        if (mPrimeMemberSortCache != null && mPrimeMemberSortCache.size() > 0) {
            for (String id : mPrimeMemberSortCache) {
                IMember member = MemberProvider.getInstance().getMemberById(id);
                if (member != null && !member.isMyself() && member.isAdopted()) {
                    list.add(member);
                }
            }
        }
        return list;
    }

    /**
     * Accepted adopted members in local order come first, then pending invitations, then members
     * that are not adopted; adopted members that have not accepted are left out.
     */
    public List<IMember> getTimelineMemberWithUnchecked(){
        List<IMember> timeline = new ArrayList<>();
        List<IMember> virtual = new ArrayList<>();

        Collection<IMember> all = getMyDirectLineFamily();
        if(all != null)
            for(IMember member : all) {
                if(!member.isAdopted()){
                    virtual.add(member);
                } else if (member.isInviteAccepted()) {
                    timeline.add(member);
                }
            }

        MemberSortHelper.reOrder(timeline);
        timeline.addAll(new ArrayList<>(getUncheckedFamily()));
        timeline.addAll(virtual);

        return timeline;
    }

    public List<IMember> getPigChatMemberList() {
        return getPigChatMemberList(false);
    }
    // include myself
    public List<IMember> getPigChatMemberList(boolean needSelf) {
        // Reloads stored members and the assistant first when the map is empty.
        checkCache();

        Collection<IMember> map = myDirectLineMemberCache.values();
        List<IMember> list = new ArrayList<>();
        for (IMember member : map) {
            if (needSelf || !member.isMyself()) {
                // Kept only if not a child, not a pet, age unknown or at least 14, not the myself
                // relationship, with an IM account and an accepted invitation; age 13 is dropped,
                // a null age is kept.
                if(!member.isChild()
                        && !"pet".equals(member.getMRelationship())
                        && (member.getMAge() == null || member.getMAge() >= 14)
                        && !"myself".equals(member.getMRelationship())
                        && !TextUtils.isEmpty(member.getIMAccount())
                        && member.isInviteAccepted()) {
                    list.add(member);
                }
            }
        }

        return list;
    }

    public List<IMember> getPigMapMemberList() {
        checkCache();

        List<IMember> list;
        Collection<IMember> map = myDirectLineMemberCache.values();
        list = new ArrayList<>();
        for (IMember member : map) {
            // Members that are not the user, not pets and not adopted, and have an IM account.
            if(!member.isMyself() && !"pet".equals(member.getMRelationship()) && !member.isAdopted() && !TextUtils.isEmpty(member.getIMAccount())) {
                list.add(member);
            }
        }

        return list;
    }

    public List<IMember> getPigFenceMemberList(boolean needSelf) {
        checkCache();

        List<IMember> list;
        Collection<IMember> map = myDirectLineMemberCache.values();
        list = new ArrayList<>();
        for (IMember member : map) {
            // Besides not being a pet and having accepted, a member passes if adopted, if it has
            // an IM account, or if its user entity has has_kido_watch set.
            if((needSelf || !member.isMyself()) && !"pet".equals(member.getMRelationship()) && (member.isAdopted() || !TextUtils.isEmpty(member.getIMAccount()) || member.getUserEntity().has_kido_watch) && member.isInviteAccepted()) {
                list.add(member);
            }
        }

        return list;
    }


    public List<IMember> getPigAlarmMemberList(boolean needSelf) {
        checkCache();

        List<IMember> list;
        Collection<IMember> map = myDirectLineMemberCache.values();
        list = new ArrayList<>();
        for (IMember member : map) {
            // Adopted, accepted and not a pet.
            if((needSelf || !member.isMyself()) && !"pet".equals(member.getMRelationship()) && member.isAdopted() && member.isInviteAccepted()) {
                list.add(member);
            }
        }

        return list;
    }

    public List<IMember> getMapMomentsMembers() {
        checkCache();

        List<IMember> list;
        Collection<IMember> map = myDirectLineMemberCache.values();
        list = new ArrayList<>();
        for (IMember member : map) {
            // Accepted members whose permission Role counts as reader, uploader or manager.
            if(member.isInviteAccepted() && (Role.isReader(member.getPermissionTo()) || Role.isUploader(member.getPermissionTo()) || Role.isManager(member.getPermissionTo())))
                list.add(member);
        }

        return list;
    }

    public int getMyDirectLineFamilyCount() {
        // Counts every direct-line entry, the user's own included if present.
        return myDirectLineMemberCache != null ? myDirectLineMemberCache.size() : 0;
    }
    /**
     * The three relationship cases fall through to one return, so any husband, wife or partner
     * gives true.
     */
    public boolean hasPartner() {
        Collection<IMember> all = getMyDirectLineFamily();
        if(all == null)
            return false;

        for(IMember member : all) {
            if(!TextUtils.isEmpty( member.getMRelationship())) {
                switch (member.getMRelationship()) {
                    case "husband":
                    case "wife":
                    case "partner":
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * True once any direct-line member isMyChild.
     */
    public boolean hasChild() {
        Collection<IMember> all = getMyDirectLineFamily();
        for(IMember member : all) {
            if(member.isMyChild())
                return true;
        }
        return false;
    }
    public boolean hasDad() {
        Collection<IMember> all = getMyDirectLineFamily();
        for(IMember member : all) {
            if("dad".equals(member.getMRelationship()))
                return true;
        }
        return false;
    }
    public boolean hasMom() {
        Collection<IMember> all = getMyDirectLineFamily();
        for(IMember member : all) {
            if("mom".equals(member.getMRelationship()))
                return true;
        }
        return false;
    }
    /**
     * Looks in the direct-line map, then invitations, then otherMemberCache, and last builds a new
     * UserEntity for the logged-in user's own id. A direct-line member that is not adopted but has
     * a phone is marked claimable on each lookup, which changes the cached object. Empty ids give
     * null.
     */
    public IMember getMemberById(String memberId) {
        IMember member = null;
        if(!TextUtils.isEmpty(memberId)) {
            if(myDirectLineMemberCache != null && myDirectLineMemberCache.containsKey(memberId)) {
                member = myDirectLineMemberCache.get(memberId);
                if(member != null && !member.isAdopted() && !TextUtils.isEmpty(member.getMPhone())) {
                    member.setMemberState("member_state_claim");
                }

            } else if(inviteMemberCache != null && inviteMemberCache.containsKey(memberId)) {
                member = inviteMemberCache.get(memberId);

            } else {
                if(otherMemberCache != null)
                    member = otherMemberCache.get(memberId);
                if(member == null && UserProvider.hasUser() && (UserProvider.getUserId() + "").equals(memberId))
                    member = new UserEntity(UserProvider.getUser());
            }
        }

        return member;
    }

    /**
     * Linear scan of direct-line then other members; the first match wins, so a baby id on entries
     * in both maps returns the direct-line one. Invitations are not searched.
     */
    public IMember getMemberByBabyId(long babyId) {
        if(myDirectLineMemberCache != null) {
            for(IMember member : myDirectLineMemberCache.values()) {
                if(member != null) {
                    if(member.getBabyId() == babyId)
                        return member;
                }
            }
        }

        if(otherMemberCache != null) {
            for(IMember member : otherMemberCache.values()) {
                if(member != null) {
                    if(member.getBabyId() == babyId)
                        return member;
                }
            }
        }

        return null;
    }

    /**
     * Exact string match on the stored phone, with no normalising of codes or spaces.
     */
    public IMember getMemberByPhone(String phone) {
        if(TextUtils.isEmpty(phone)) {
            return null;
        }
        if(myDirectLineMemberCache != null) {
            for(IMember member : myDirectLineMemberCache.values()) {
                if(member != null) {
                    if(phone.equals(member.getMPhone()))
                        return member;
                }
            }
        }

        if(otherMemberCache != null) {
            for(IMember member : otherMemberCache.values()) {
                if(member != null) {
                    if(phone.equals(member.getMPhone()))
                        return member;
                }
            }
        }
        return null;
    }
    /**
     * Searches only the invitation map and returns the first entry with that relationship; with
     * several matches, HashMap order decides which.
     */
    public IMember getVirtualOrInviteMemberByRelation(String relation){
        if(TextUtils.isEmpty(relation)) return null;

        for(IMember member : inviteMemberCache.values()) {
            if(relation.equals(member.getMRelationship())){
                return member;
            }
        }
        return null;
    }
    /**
     * Assistant first, then direct-line, then other members; invitations are not searched.
     */
    public IMember getMemberByIMID(String im_id) {
        if(im_id == null)
            return null;

        if(assistant != null && im_id.equals(assistant.getIMAccount()))
            return assistant;

        if(myDirectLineMemberCache != null) {
            for(IMember member : myDirectLineMemberCache.values()) {
                if(member != null && im_id.equals(member.getIMAccount())) {
                    return member;
                }
            }
        }
        if(otherMemberCache != null) {
            for(IMember member : otherMemberCache.values()) {
                if(member != null && im_id.equals(member.getIMAccount())) {
                    return member;
                }
            }
        }
        return null;
    }
    /**
     * A member with a baby gives that baby's id. Otherwise the user's own id falls back to the
     * profile's linked_baby_id, and any other found member still returns getBabyId; -1 only when
     * nothing is found and the id is not the user's.
     */
    public long getBabyIdByMemberId(String memberId) {
        IMember member = getMemberById(memberId);
        if(member != null && member.getBaby() != null)
            return member.getBabyId();
        else if(!TextUtils.isEmpty(memberId) && memberId.equals((UserProvider.getUserId() + ""))) {
            return UserProvider.getUser().linked_baby_id;
        }  else if(member != null)
            return member.getBabyId();

        return -1;
    }

    /**
     * Null when neither searched map holds a member with that baby id.
     */
    public String getMemberIdByBabyId(long babyId) {
        IMember member = getMemberByBabyId(babyId);
        if(member != null)
            return member.getMId();
        else
            return null;
    }

    /**
     * Sets gender, relationship and a guessed birthday on the given member and returns it; a null
     * relatedYou means the logged-in user. Relation words not listed are stored as given, without
     * gender or birthday. A null relation throws, as switch on a String does.
     */
    public static IMember createMemberByRelation(IMember member, IMember relatedYou, String relation) {
        switch (relation) {
            case "dad":
                member.setMGender("male");
                member.setMRelationship("dad");
                initMemberAge(relatedYou, member, false);
                break;
            case "mom":
                member.setMGender("female");
                member.setMRelationship("mom");
                initMemberAge(relatedYou, member, false);
                break;
            case "son":
                member.setMGender("male");
                member.setMRelationship("son");
                initMemberAge(relatedYou, member, true);
                break;
            case "daughter":
                member.setMGender("female");
                member.setMRelationship("daughter");
                initMemberAge(relatedYou, member, true);
                break;
            case "child":
                member.setMGender("female");
                member.setMRelationship("child");
                initMemberAge(relatedYou, member, true);
                break;
            case "brother":
                member.setMGender("male");
                member.setMRelationship("brother");
                initMemberAge(relatedYou, member);
                break;
            case "sister":
                member.setMGender("female");
                member.setMRelationship("sister");

                initMemberAge(relatedYou, member);
                break;
            case "partner":
                member.setMRelationship("partner");
                // Partner takes the opposite gender: anything other than male on the related
                // member gives male, so unknown gives male and male gives female.
                if(relatedYou != null)
                    member.setMGender(!"male".equals(relatedYou.getMGender()) ? "male" : "female");
                else
                    member.setMGender(!UserProvider.getUser().isMale() ? "male" : "female");
                initMemberAge(relatedYou, member);
                break;
            case "dad_law_yuefu":
                member.setMGender("male");
                member.setMRelationship("dad_law_yuefu");
                initMemberAge(relatedYou, member);
                break;
            case "mom_law_yuemu":
                member.setMGender("female");
                member.setMRelationship("mom_law_yuemu");
                initMemberAge(relatedYou, member);
                break;

            case "grandpa":
                member.setMGender("male");
                member.setMRelationship("grandpa");

                initMemberAge(relatedYou, member);
                break;
            case "grandma":
                member.setMGender("female");
                member.setMRelationship("grandma");

                initMemberAge(relatedYou, member);
                break;
            case "grandpa_law":
                member.setMGender("male");
                member.setMRelationship("grandpa_law");

                initMemberAge(relatedYou, member);
                break;
            case "grandma_law":
                member.setMGender("female");
                member.setMRelationship("grandma_law");

                initMemberAge(relatedYou, member);
                break;
            case "daughter_law":
                member.setMGender("female");
                member.setMRelationship("daughter_law");
                initMemberAge(relatedYou, member);
                break;
            case "son_law":
                member.setMGender("male");
                member.setMRelationship("son_law");
                initMemberAge(relatedYou, member);
                break;

            case "grandson":
                member.setMGender("male");
                member.setMRelationship("grandson");

                initMemberAge(relatedYou, member, true);
                break;
            case "granddaughter":
                member.setMGender("female");
                member.setMRelationship("granddaughter");

                initMemberAge(relatedYou, member, true);
                break;
            case "sibling":
                member.setMRelationship("sibling");

                initMemberAge(relatedYou, member);
                break;
            case "pet":
                member.setMRelationship("pet");
                member.setMGender("unknown");
                break;
            default:
                member.setMRelationship(relation);
                break;
        }
        // Set for every relation, pet included, from the device's country.
        member.setMPhoneCode(CountryCodeUtil.GetCountryZipCode(SolteFenApplication.getInstance()));
        return member;
    }

    /**
     * Sibling form: the related member's birthday is reused unchanged.
     */
    private static void initMemberAge(IMember relatedYou, IMember newMember) {
        initMemberAge(relatedYou, newMember, false, true);
    }

    /**
     * Parent or child form, with no sibling copy.
     */
    private static void initMemberAge(IMember relatedYou, IMember newMember, boolean isChild) {
        initMemberAge(relatedYou, newMember, isChild, false);
    }

    /**
     * Needs a related birthday; without one the new birthday is left alone. Children are placed 30
     * years after it and others 24 years before. A result in this year or later is pulled back:
     * year set to now, then month capped when not earlier, then day capped. A related member aged
     * 20 with a child gives a year 10 ahead, so it becomes this year with month and day capped to
     * today's when later.
     */
    private static void initMemberAge(IMember relatedYou, IMember newMember, boolean isChild, boolean isSibling) {
        if(relatedYou == null)
            relatedYou = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");

        if(relatedYou != null) {
            if(relatedYou.getMBirthday() != null) {
                if(isSibling)
                    newMember.setMBirthday(relatedYou.getMBirthday());
                else {
                    Calendar mCalendar = Calendar.getInstance();
                    int nyear = mCalendar.get(Calendar.YEAR);
                    int nmonth = mCalendar.get(Calendar.MONTH);
                    int nday = mCalendar.get(Calendar.DAY_OF_MONTH);

                    mCalendar.setTime(new Date(relatedYou.getMBirthday()));
                    mCalendar.add(Calendar.YEAR, isChild ? 30 : -24);
                    // never go past today
                    if(mCalendar.get(Calendar.YEAR) >= nyear) {
                        mCalendar.set(Calendar.YEAR, nyear);
                        if(mCalendar.get(Calendar.MONTH) >= nmonth) {
                            mCalendar.set(Calendar.MONTH, nmonth);
                            if(mCalendar.get(Calendar.DAY_OF_MONTH) > nday)
                                mCalendar.set(Calendar.DAY_OF_MONTH, nday);
                        }
                    }

                    newMember.setMBirthday(mCalendar.getTimeInMillis());
                }
            }
        }
    }

    /**
     * Static pass-through to the server factory; the callback gets the result.
     */
    public static void inviteSomebody(String invitee_under_user_id, String contact, THDataCallback<MemberInvitationBean> callback) {
        FamilyServerFactory.invite(invitee_under_user_id, contact, callback);
    }

    public static void inviteAccountClaim(String membeId, String userId, THDataCallback<MemberInvitationBean> callback) {
        FamilyServerFactory.inviteAccountClaim(membeId, userId, callback);
    }

    public void exit() {

    }

    /********************/
    private static final class HolderClass {
        /**
         * Class initialisation runs once, so every getInstance call returns this one object.
         */
        private static final MemberProvider INSTANCE = new MemberProvider();
    }

    public void logout() {
        exit();

        // Reset to null so the next non-empty order posts the refresh event again. The selection,
        // assistant and chat order are kept.
        needNotifyToRefresh = null;
        mTimelineMemberSortCache = null;
        loadServerTimelineSortFromServer = false;

        // Cleared rather than replaced, so collections earlier returned by getMyDirectLineFamily
        // or getUncheckedFamily now show as empty.
        myDirectLineMemberCache.clear();
        otherMemberCache.clear();
        inviteMemberCache.clear();
    }

    /**
     * Uses the stored last selection only while a user is logged in; otherwise, or when empty, it
     * falls back to the user's own id as text.
     */
    public String getDefaultSelectedMemberId() {
        String id = SharedPreferenceProvider.getInstance().getUserSPString("LASTEST_CURRENT_MEMBER_ID", null);
        if(!UserProvider.hasUser())
            id = null;

        if(TextUtils.isEmpty(id))
            id = UserProvider.getUserId() + "";

        return id;
    }

    /**
     * Resets memory only; unlike setCurrentSelectedMemberId it does not write the stored id.
     */
    public void forceSetCurrentMemberIdToMyself() {
        currentSelectedMemberId = getDefaultSelectedMemberId();
    }

    /**
     * Holds the caller's list object itself, so addServerChatSort later appends to that same list.
     */
    public void saveServerChatSort(List<String> sortedList) {
        mPrimeMemberSortCache = sortedList;
    }

    public List<String> getServerChatSort() {
        return mPrimeMemberSortCache;
    }

    public void addServerChatSort(String mid) {
        if(mPrimeMemberSortCache != null) {
            mPrimeMemberSortCache.add(mid);
        }
    }

    public boolean isServerChatMember(String mid) {
        return mPrimeMemberSortCache != null && mPrimeMemberSortCache.contains(mid);
    }

    /****   for TimelineFamilyMember  ****/
    private List<String> mTimelineMemberSortCache;
    /**
     * True once a server order was saved; from then on getServerTimelineSort stops reading storage
     * and isServerTimelineSortNull can report an empty order.
     */
    private boolean loadServerTimelineSortFromServer;
    /**
     * Three states: null means no refresh event sent yet, true means post one now, false means
     * already posted.
     */
    Boolean needNotifyToRefresh;
    /**
     * Stores the order in memory and as a comma-joined string, updates the selection to match, and
     * posts GetTimelineFamilyMembersEvent at most once until logout resets the flag. The flag
     * turns true only when members are loaded and the order is non-empty. A null or empty list is
     * stored as null.
     */
    public void saveServerTimelineSort(List<String> sortedList) {
        if(needNotifyToRefresh == null && myDirectLineMemberCache.size() > 0 && sortedList != null && !sortedList.isEmpty()){
            needNotifyToRefresh = true;
        }
        mTimelineMemberSortCache = sortedList;
        loadServerTimelineSortFromServer = true;

        String result = null;
        if(sortedList != null && !sortedList.isEmpty()){
            // List.toString gives [12, 34]; dropping the first character, the closing bracket and
            // every space leaves 12,34.
            result = sortedList.toString().substring(1).replace("]", "").replaceAll(" ", "");
        }
        SharedPreferenceProvider.getInstance().putUserSPString("TIMELINE_FAMILY_IDS", result);

        if(TextUtils.isEmpty(currentSelectedMemberId)){
            //第一次获取到timelinefamily
            if(sortedList != null && !sortedList.isEmpty()){
                setCurrentSelectedMemberId(sortedList.get(0));
            }
        } else if(sortedList != null && !sortedList.isEmpty()){
            // Linear search by equals; with order 12,34 a selection of 34 stays and a selection of
            // 56 becomes 12.
            boolean hasThisMember = false;
            for(String temp : sortedList){
                if(currentSelectedMemberId.equals(temp)){
                    hasThisMember = true;
                    break;
                }
            }
            //如果当前成员已不在timelinefamily里了
            if(!hasThisMember){
                setCurrentSelectedMemberId(sortedList.get(0));
            }
        }else{
            //timelineFamily变为空了
            setCurrentSelectedMemberId(null);
        }

        // Later calls find the flag false and skip, so only the first qualifying save posts the
        // event.
        if(needNotifyToRefresh != null && needNotifyToRefresh){
            needNotifyToRefresh = false;
            EventBus.getDefault().post(new GetTimelineFamilyMembersEvent());
        }
    }
    /**
     * Tells an order the server sent as empty apart from one not loaded yet: before any save this
     * is false even with no order known.
     */
    public boolean isServerTimelineSortNull() {
        return loadServerTimelineSortFromServer &&
                (mTimelineMemberSortCache == null || mTimelineMemberSortCache.isEmpty());
    }
    /**
     * Before any server save, splits the stored comma-joined string into a new mutable list once;
     * after a save, or once a list exists, the held list is returned as is. Read failures are
     * dropped and leave it null.
     */
    public List<String> getServerTimelineSort() {
        if(mTimelineMemberSortCache == null && !loadServerTimelineSortFromServer) {
            try {
                String cache = SharedPreferenceProvider.getInstance().getUserSPString("TIMELINE_FAMILY_IDS", null);
                if(!TextUtils.isEmpty(cache)){
                    mTimelineMemberSortCache = new ArrayList<>();
                    mTimelineMemberSortCache.addAll(Arrays.asList(cache.split(",")));
                }
            }catch (Throwable throwable){
            }
        }
        return mTimelineMemberSortCache;
    }
    /**
     * Creates the list when absent and appends, so a member added before any order is known
     * becomes its only entry; repeats are not checked.
     */
    public void addServerTimelineSort(String mid) {
        if(mTimelineMemberSortCache == null) {
            mTimelineMemberSortCache = new ArrayList<>();
        }

        mTimelineMemberSortCache.add(mid);
    }

    /**
     * Builds bare UserEntity objects holding only id, name and avatar from each visit, keeping
     * input order; an empty input gives an empty array.
     */
    public IMember[] convert2MemberList(List<RecentVisitBean> vistors) {
        List<IMember> members = new ArrayList<>();
        for(RecentVisitBean bean : vistors) {
            UserEntity user = new UserEntity();
            user.id = bean.visitor_id;
            user.display_name = bean.visitor_name;
            user.setMAvatar(bean.visitor_avatar);

            members.add(user);
        }

        IMember[] result = new IMember[members.size()];

        return members.toArray(result);
    }

    /**
     * Searches only the invitation map and returns the first entry with that relationship; HashMap
     * order decides among several.
     */
    public IMember getInvitingStateMember(String relation){
        if(TextUtils.isEmpty(relation)) return null;

        for(IMember member : inviteMemberCache.values()) {
            if(relation.equals(member.getMRelationship())){
                return member;
            }
        }

        return null;
    }

    /**
     * The key is the one used when the invitation was stored: its member id, or the invitation id
     * when that was empty.
     */
    public void removeInvitingStateMember(String key) {
        if(inviteMemberCache != null) {
            inviteMemberCache.remove(key);
        }
    }
}
