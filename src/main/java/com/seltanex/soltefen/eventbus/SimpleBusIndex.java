/*
 * Builds a fixed lookup table that tells the greenrobot EventBus library which handler methods
 * each subscriber class declares, so the bus can use these entries instead of scanning those
 * classes by reflection. A static initializer fills one shared map through putIndex, with one
 * SimpleSubscriberInfo per subscriber class. getSubscriberInfo then answers the bus's per-class
 * queries by exact-class lookup in that map. Every handler is named onEvent, so handlers are told
 * apart only by their event parameter type, and each is paired with the thread mode used to
 * deliver it. The map is written only while the class initializes and is only read afterwards.
 */
package com.seltanex.soltefen.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * The library asks this index about each class it examines and, on a null answer, falls back to
 * finding that class's handlers by reflection. A non-null answer supplies the handler list for the
 * class, so a handler added to a listed class but not to its entry here is not found. No
 * SubscriberMethodInfo in this table sets a priority or the sticky flag, so every handler gets the
 * library defaults: priority zero and not sticky.
 */
public class SimpleBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the Class object each SimpleSubscriberInfo reports as its subscriber, which here is
     * always the class literal passed as its first argument. After initialization the map holds 51
     * entries, one per putIndex call, because no subscriber class is listed twice.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because all writes happen here, during class initialization.
        // The JVM finishes that initialization before any other thread can use the class, so later
        // readers see the complete table.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // In every entry, true is passed as the library's shouldCheckSuperclass flag. Each
        // SubscriberMethodInfo is later resolved by method name plus event class on the subscriber
        // class itself, so the named onEvent must be declared in that exact class with one
        // parameter of exactly that type. Otherwise registering an instance of the class fails
        // with an exception from the library. This one-handler entry uses MAIN, which delivers on
        // the Android main thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.create.event.FinishAddBabyForRegisterActivityEvent.class, ThreadMode.MAIN),
        }));

        // Largest entry, with 33 onEvent overloads, all on MAIN. Several of its event classes,
        // such as MemberDeleteEvent, MemberUpdateEvent, UploadTaskFinishEvent and PurchaseEvent,
        // are also listed under other subscribers. One post of such an event therefore reaches
        // registered instances of every one of those classes, and removing a line here silences
        // only this class.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.mice2020.events.RefreshTimelineHeaderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.mice2020.invite_and_request.RequestProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.mice2020.events.ShowUploadMenuEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.events.RefreshMainBadgeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.events.ChatBadgeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.UpdateMomentContentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.diary.events.DiaryUploadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.events.THServerHintNotifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.MyInfo.event.UserRatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.uploader.helpers.GetSTSTokenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.events.TimelineReloadDataFromDBEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.TimelineMemberResortEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.ad.event.ADHomeListGetEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.events.TimelineAICloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.ToBabyDateJumpDialog.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.event.ScrollToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListJumpToEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.events.RefreshAlbumNavEvent.class, ThreadMode.MAIN),
        }));

        // Single MAIN handler for FinishCalendarPreviewActivityEvent; no other entry in the table
        // lists that event class.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.shop.calendar.event.FinishCalendarPreviewActivityEvent.class, ThreadMode.MAIN),
        }));

        // LoginFinishEvent is also listed for LoadingActivity, so one post is delivered to
        // registered instances of both classes, each on the main thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.auth.login.LoginWithPhoneActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.auth.login.event.LoginFinishEvent.class, ThreadMode.MAIN),
        }));

        // Six MAIN handlers. MomentDBEvent arrives here on the main thread but reaches
        // NEventsFactory on BACKGROUND, so one post of it runs handlers on two different threads,
        // and the same event object may be read concurrently.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.uploader.helpers.GetSTSTokenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.babybook.event.AlbumSocialRefreshSortTypeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.babybook.event.ChangeMomentTakenAtGMTEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.MomentDBEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.album.event.CommentCountChangeEvent.class, ThreadMode.MAIN),
        }));

        // Only PayGoShopMainEvent, on MAIN; ManageOrderActivity lists the same event, so one post
        // reaches both classes.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.bookshelf.MyBookShelfActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.shop.manga.event.PayGoShopMainEvent.class, ThreadMode.MAIN),
        }));

        // Seven MAIN handlers. TagDetailInsertTagsEvent, ImageUploadInTagEvent and
        // BatchUpdateMomentsInTagEvent appear in no other entry, while the other four event
        // classes are shared with other subscribers.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.tagDetails.events.TagDetailInsertTagsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.album.event.CommentCountChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.ImageUploadInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.DelOneDayMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.BatchUpdateMomentsInTagEvent.class, ThreadMode.MAIN),
        }));

        // Eight MAIN handlers for member invite, add, delete, update, resort and refresh events.
        // FamilyMemberManagementActivity has its own entry listing only MemberUpdateEvent, so when
        // both are registered one MemberUpdateEvent post runs a handler in each.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.management.presenters.FamilyMemberManagementPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberInviteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.circle.event.NodeRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.ChatMemberResortEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.FamilyMemberManageRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
        }));

        // A SubscriberMethodInfo built without a thread mode defaults to POSTING. This handler
        // therefore runs synchronously on whichever thread posts OrderStateChangedEvent, before
        // post returns. It is one of two handlers in this table with no explicit mode.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.order.manage.ManageOrdersFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.shop.order.manage.event.OrderStateChangedEvent.class),
        }));

        // Twelve handlers, all MAIN except BabyDeleteEvent, which uses BACKGROUND. If that event
        // is posted from the main thread, it is queued to the library's background thread; if
        // posted from any other thread, it runs directly on that thread. That handler cannot rely
        // on main-thread access.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.home.MainHome.presenter.NewMainHomeEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.BabySwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.BabyEditEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.event.HomepageRefreshBabyListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.BabyDeleteEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.ToBabySearchActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.RebuildNavBarData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.list.beans.eventbus.UploadBirthdayPhotosEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.ShowDeleteDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.RemoveRecommendUploadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.HomeListDiaryGuideFocusGetEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent.class, ThreadMode.MAIN),
        }));

        // Two MAIN handlers. SendSelectedTagEvent is also listed for
        // SearchImageTagForFamilyTreeActivity and NAlbumBigPhotoActivity. DelAllMomentInTagEvent
        // is also listed for AlbumSocialPresenter, MiceTagFragment and Pig2019TagListFragment.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.tagmanager.TagOperateHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent.class, ThreadMode.MAIN),
        }));

        // Only SendSelectedTagEvent, on MAIN, sharing that event class with TagOperateHelper and
        // NAlbumBigPhotoActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent.class, ThreadMode.MAIN),
        }));

        // Only MemberUpdateEvent, on MAIN. Ten entries list that event class, more than any other
        // in this table, so one post of it can fan out to many classes.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.views.MemberEditActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Six handlers with mixed modes: MomentDownloadEvent and UpdateMomentContentEvent use
        // BACKGROUND, and the other four use MAIN. BACKGROUND events posted from the main thread
        // are handled one after another on the library's background thread, so a slow handler
        // delays later BACKGROUND deliveries. UpdateMomentContentEvent is MAIN for
        // MiceTimelineFragment and SearchResultActivity, so one post of it runs on two threads.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.album.event.MomentDownloadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.UpdateMomentContentEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.babybook.event.BigPhotoClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.babybook.event.BigPhotoLongClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.VideoFinishActivityEvent.class, ThreadMode.MAIN),
        }));

        // Single MAIN handler whose event type is BBMusicServerBean; any instance of that class
        // posted to the bus is delivered here.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.mice2020.dialog.VideoMusicDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerBean.class, ThreadMode.MAIN),
        }));

        // Twelve MAIN handlers. EventDBEvent arrives here on the main thread but reaches
        // NEventsFactory on BACKGROUND. ToBabyCloseDrawerEvent, AccountTurnOverEvent and
        // THSystemDialogEvent appear in no other entry.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.memberlist.MemberTimelinePersenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.EventDBEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.ad.event.ADHomeListGetEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.ToBabySearchActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.ToBabyDateJumpDialog.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.AccountTurnOverEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.ToBabyCloseDrawerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.THSystemDialogEvent.class, ThreadMode.MAIN),
        }));

        // Only ScrollToLoadEvent, on MAIN. This entry and the AlbumSocialPresenter entry list no
        // event class in common.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.album.event.ScrollToLoadEvent.class, ThreadMode.MAIN),
        }));

        // Six MAIN handlers. FutureLetterWriteShowDateEvent is shared with DiaryActivity, and
        // MemberAddEvent and MemberInviteEvent with FamilyMemberManagementPresenter.
        // LetterTimeUpdatedEvent, UserInfoUpdatedEvent and BindPhoneEvent appear only here.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.FutureLetter.presenters.FutureLetterWritePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.FutureLetterWriteShowDateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.letter.time.event.LetterTimeUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.MyInfo.event.UserInfoUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.MyInfo.AccountSecurity.event.BindPhoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberInviteEvent.class, ThreadMode.MAIN),
        }));

        // Two MAIN handlers. AVUploadActionEvent is also listed for AVAudioFragment and
        // AVVideoBaseFragment, so one post reaches all three when they are registered at once;
        // AVUploadingEvent appears only here.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.queue.AVUploadActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.upload.queue.event.AVUploadingEvent.class, ThreadMode.MAIN),
        }));

        // Only MemberUpdateEvent, on MAIN.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Two MAIN handlers. NewFollowEvent is listed only here, while MemberDeleteEvent is shared
        // with seven other entries.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.followlist.FollowCollectionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.followlist.event.NewFollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent.class, ThreadMode.MAIN),
        }));

        // Six MAIN handlers. ChatBaseActivity has a separate entry with seven message events and
        // none of these six. Each entry is resolved against its own class only, so neither list
        // covers the other's handlers.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.im.chat.ChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.UnreadChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.UploadPostEvent.class, ThreadMode.MAIN),
        }));

        // The event type is a class nested inside the subscriber itself, FaceDetectionClickEvent,
        // and no other entry lists it.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.baby.circle.facedetection.FaceDetectionResultActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.baby.circle.facedetection.FaceDetectionResultActivity.FaceDetectionClickEvent.class, ThreadMode.MAIN),
        }));

        // Only MemberAddEvent, on MAIN; VIP_PolicyV2_DetailPresenter also handles that event.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberAddEvent.class, ThreadMode.MAIN),
        }));

        // Fourteen MAIN handlers. Ten of its event classes also appear in the
        // Pig2019TagListFragment entry, so both classes react to the same posts of those ten.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.mice2020.tag.MiceTagFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.ChangeTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.DelOneDayMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.AddRemoteMomentsToTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.event.ScrollToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
        }));

        // A view holder subscribed only to OnViewDestroyEvent. The index keys on whatever class
        // registers, not only activities or fragments.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichVoiceViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.OnViewDestroyEvent.class, ThreadMode.MAIN),
        }));

        // Only PayGoShopMainEvent, on MAIN. ManageOrdersFragment is listed separately and handles
        // OrderStateChangedEvent on POSTING instead.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.order.manage.ManageOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.shop.manga.event.PayGoShopMainEvent.class, ThreadMode.MAIN),
        }));

        // Only StrangerListChangeEvent, on MAIN; no other entry lists it.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.im.market.list.MarketChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.market.StrangerListChangeEvent.class, ThreadMode.MAIN),
        }));

        // Sixteen MAIN handlers, the second-largest list after the 33 of MiceTimelineFragment.
        // THUploadHintNotifyEvent and TimelineMemberChangeEvent appear in no other entry.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.taglist.Pig2019TagListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.TimelineMemberResortEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.events.TimelineMemberChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.event.ScrollToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.AddRemoteMomentsToTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.ChangeTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.DelOneDayMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.events.THUploadHintNotifyEvent.class, ThreadMode.MAIN),
        }));

        // Single MAIN handler for FinishPhotoCardPreviewActivityEvent.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.photocard.PhotoCardPreviewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.shop.photocard.event.FinishPhotoCardPreviewActivityEvent.class, ThreadMode.MAIN),
        }));

        // Seven MAIN handlers. ClickCmtsEvent, ReplyCmtsEvent, DiarySocialLoadedEvent and
        // FeedOrTimelineLikeAndCmtRefreshEvent occur only here. DiaryUploadedEvent is shared with
        // MiceTimelineFragment, and CommentCountChangeEvent with three other entries.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.diary.DiaryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.FutureLetterWriteShowDateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.diary.events.ClickCmtsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.FeedOrTimelineLikeAndCmtRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.diary.events.ReplyCmtsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.diary.events.DiaryUploadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.diary.events.DiarySocialLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.album.event.CommentCountChangeEvent.class, ThreadMode.MAIN),
        }));

        // Two MAIN handlers. EditMomentEvent is also listed for UploadEditActivity.
        // FinishPhotoGridEvent is also listed for MiceTimelineFragment,
        // SimplePhotoLocalGridActivity and SinglePhotoSelectActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.upload.AddTagActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.EditMomentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent.class, ThreadMode.MAIN),
        }));

        // Only AVUploadActionEvent, on MAIN, shared with AVUploadActivity and AVVideoBaseFragment.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.queue.AVAudioFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers use BACKGROUND, while AlbumSocialPresenter takes MomentDBEvent on MAIN and
        // MemberTimelinePersenter takes EventDBEvent on MAIN. For a post from the main thread,
        // those MAIN handlers run inside the post call, while these two are queued to the
        // background thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.moment.NEventsFactory.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.MomentDBEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.EventDBEvent.class, ThreadMode.BACKGROUND),
        }));

        // Only PostTimeCapsuleEvent, on MAIN; FutureLetterWriteActivity also handles it.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.letter.time.LetterTimeSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent.class, ThreadMode.MAIN),
        }));

        // Three MAIN handlers whose event classes, ListExpandEvent, ListCollapsEvent and
        // SingleEventEditEvent, appear in no other entry.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.upload.AddTagHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.ListExpandEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.ListCollapsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.SingleEventEditEvent.class, ThreadMode.MAIN),
        }));

        // Three handlers. PurchaseEvent has no explicit mode and so uses POSTING here, while
        // MiceTimelineFragment, NewMainHomeEventHandler, MiceTagFragment and
        // Pig2019TagListFragment take the same event on MAIN. A PurchaseEvent posted from a worker
        // thread therefore reaches this handler on that worker thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.VideoSpace.dataModel.eventbus.VIPM2YAutoFixEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent.class),
        }));

        // Four MAIN handlers; MemberListClickEvent appears only here.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.memberlist.MemberListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberListClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
        }));

        // Two MAIN handlers; AVVideoSwitchCameraEvent appears only here.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.queue.AVVideoBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.upload.queue.event.AVVideoSwitchCameraEvent.class, ThreadMode.MAIN),
        }));

        // Two MAIN handlers. They share MemberUpdateEvent with nine other entries and
        // RequestProcessEvent with MiceTimelineFragment.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.views.MemberDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.mice2020.invite_and_request.RequestProcessEvent.class, ThreadMode.MAIN),
        }));

        // Five MAIN handlers. Event classes are named here by package-qualified class literals, so
        // renaming or moving any of them means updating every line that names it, or this file no
        // longer compiles.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.upload.LocalGallery.event.SimplePhotoLocalGridSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.ScrollPhotoGridEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.SelectNewlyPhotoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.MediaPerviewEvent.class, ThreadMode.MAIN),
        }));

        // Nine MAIN handlers. IMExceptionEvent and NotificationPermissionEvent appear only here,
        // and UnreadChangedEvent is shared with ChatActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.pig2019.chat.Pig2019ChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.UnreadChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.IMExceptionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.NotificationPermissionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Three handlers. RefreshMapMomentEvent uses BACKGROUND, while UpdateMapMomentEvent and
        // UploadTaskFinishEvent use MAIN, so the two map events arrive on different threads.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.pig2019.map.SimpleMapFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.map.event.UpdateMapMomentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.pig2019.map.event.RefreshMapMomentEvent.class, ThreadMode.BACKGROUND),
        }));

        // Seven MAIN handlers, and none of these seven event classes appears in any other entry.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.im.chat.ChatBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.MsgSendingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.MsgReceivedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.MsgReceiptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.MsgStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.MsgDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.bar.expression.ChatExpressionCustomAdapter.ExpressionSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.im.event.ChatSelectPhotoEvent.class, ThreadMode.MAIN),
        }));

        // Only LoginFinishEvent, on MAIN, shared with LoginWithPhoneActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.auth.loading.LoadingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.auth.login.event.LoginFinishEvent.class, ThreadMode.MAIN),
        }));

        // Two MAIN handlers, for SaveTimeCapsuleEvent and FutureLetterClickMoreEvent, neither
        // listed elsewhere.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.FutureLetter.views.FutureLetterReadActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.FutureLetter.beans.EventBus.SaveTimeCapsuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.FutureLetter.event.FutureLetterClickMoreEvent.class, ThreadMode.MAIN),
        }));

        // Two MAIN handlers. MemberReselectEvent appears only here, and EditMomentEvent is shared
        // with AddTagActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.upload.UploadEditActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.MemberReselectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.EditMomentEvent.class, ThreadMode.MAIN),
        }));

        // Only PostTimeCapsuleEvent, on MAIN, also handled by LetterTimeSettingActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.FutureLetter.views.FutureLetterWriteActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent.class, ThreadMode.MAIN),
        }));

        // UpdateMomentContentEvent is delivered on MAIN here and on BACKGROUND for
        // NAlbumBigPhotoActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.search.SearchResultActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.models.event.UpdateMomentContentEvent.class, ThreadMode.MAIN),
        }));

        // Two MAIN handlers. FeedAlbumSocialAdapterRefreshEvent appears only here, and
        // CommentCountChangeEvent is shared with three other entries.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.album.feed.FeedAlbumSocialActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.album.feed.FeedAlbumSocialAdapterRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.album.event.CommentCountChangeEvent.class, ThreadMode.MAIN),
        }));

        // Last entry, sharing FinishPhotoGridEvent with three others. Any new entry must also go
        // inside this static block so the map holds it before the first lookup.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.LocalGallery.widget.SinglePhotoSelectActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores one entry under the class it describes. HashMap.put replaces any earlier value for
     * the same key, so listing one subscriber class in two calls would keep only the later list.
     * It is private and called only from the static initializer.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by the library for each class it inspects while a subscriber registers. A non-null
     * result is taken as that class's full handler list.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup uses Class equality, so only the exact classes keyed above match. A subclass
        // of a listed class, an anonymous subclass, or a null argument all get null, and the
        // library then treats that class as absent from the index.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the value fetched above: the stored entry when one exists,
        // otherwise null.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
