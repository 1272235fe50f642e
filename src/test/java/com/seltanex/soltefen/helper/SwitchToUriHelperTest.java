package com.seltanex.soltefen.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivityTest;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.shop.ShopActivity;
import com.seltanex.soltefen.views.MyInfo.clear.ClearActivity;
import com.seltanex.soltefen.views.common.web.WebSafeBaseActivity;
import com.seltanex.soltefen.views.notification.NMomentTransferActivity;
import com.seltanex.soltefen.views.upload.queue.mvp.NewUploadQueueActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** bebecam:// and the other link schemes routed by SwitchToUriHelper. */
@RunWith(RobolectricTestRunner.class)
public class SwitchToUriHelperTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /**
     * Routes a link from the application context with a null third argument and returns the first
     * intent started, or null when none was.
     */
    private static Intent open(String link) {
        Application app = ApplicationProvider.getApplicationContext();
        // Without clearing, an intent left over from an earlier link could be read here and
        // checked against the wrong link.
        shadowOf(app).clearNextStartedActivities();
        SwitchToUriHelper.switchTo(app, link, null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertTarget(Class<?> target, Intent intent) {
        // A null intent fails with a readable message instead of a NullPointerException on
        // getComponent.
        assertNotNull("nothing started", intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void linksReachTheirScreensPerSchemeHostAndPath() {
        // The segment after events becomes the string extra event_id, and is_user_feed is set to
        // false.
        Intent event = open("bebecam://events/77");
        assertTarget(NMomentTransferActivity.class, event);
        assertEquals("77", event.getStringExtra("event_id"));
        assertFalse(event.getBooleanExtra("is_user_feed", true));
        // The intent was started from the application rather than an activity, and the test
        // requires the new-task flag on it.
        assertTrue("started from the application: a new task", (event.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A user_feeds link uses the same event_id extra but sets both is_user_feed and
        // has_comment.
        Intent feed = open("bebecam://user_feeds/8");
        assertEquals("8", feed.getStringExtra("event_id"));
        assertTrue(feed.getBooleanExtra("is_user_feed", false));
        assertTrue(feed.getBooleanExtra("has_comment", false));

        // A moments link puts its id under "id", not under event_id.
        Intent moment = open("bebecam://moments/33");
        assertTarget(NMomentTransferActivity.class, moment);
        assertEquals("33", moment.getStringExtra("id"));

        // In a nested babies/5/events/77 path the event id is what is passed on; a trailing
        // comments segment adds has_comment.
        assertEquals("77", open("bebecam://babies/5/events/77").getStringExtra("event_id"));
        Intent comment = open("bebecam://babies/5/events/9/comments");
        assertEquals("9", comment.getStringExtra("event_id"));
        assertTrue(comment.getBooleanExtra("has_comment", false));
        assertEquals("5", open("bebecam://users/5").getStringExtra("id"));

        // a baby alone names no event nor moment: it must not crash
        Intent baby = open("bebecam://babies/5");
        // babies/5 still opens the transfer screen, only without an event id, while baby id 0 on
        // the next line starts nothing.
        assertTarget(NMomentTransferActivity.class, baby);
        assertNull(baby.getStringExtra("event_id"));
        assertNull(open("bebecam://babies/0"));

        // the hint links
        assertTarget(NewUploadQueueActivity.class, open("bebecam://uploading"));
        Intent clear = open("bebecam://host_clear/12");
        assertTarget(ClearActivity.class, clear);
        // getLongExtra returns the default 0 if the extra was stored under another type, so this
        // checks that baby_id is passed as a long.
        assertEquals(12L, clear.getLongExtra("baby_id", 0));

        // web links open the safe web view, the external scheme a browser with the url it carries
        Intent web = open("https://example.com/page");
        assertTarget(WebSafeBaseActivity.class, web);
        // startsWith tolerates anything the router adds after the given url.
        assertTrue(web.getStringExtra("url").startsWith("https://example.com/page"));
        // Uri.encode keeps the inner url's "://" and "?" inside a single query value.
        Intent webScheme = open("bebecam-web://open?url=" + Uri.encode("https://example.com/w"));
        assertTrue(webScheme.getStringExtra("url").startsWith("https://example.com/w"));
        Intent external = open("bebecam-external://open?url=" + Uri.encode("https://example.com/x"));
        // The external scheme hands the carried url to ACTION_VIEW rather than to an in-app
        // screen.
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("example.com", external.getData().getHost());

        // no scheme or host: nothing happens
        assertNull(open("events/77"));
    }

    @Test
    public void aWebSchemeLinkOpensItsUrlAsGivenAndWithoutOneOpensNothing() {
        // Uri.encode turns the inner %2B into %252B; the check requires it to come out as %2B
        // again, neither decoded to "+" nor to a space.
        Intent web = open("bebecam-web://open?url=" + Uri.encode("https://example.com/s?q=a%2Bb"));
        assertTrue(web.getStringExtra("url").startsWith("https://example.com/s?q=a%2Bb"));
        assertNull(open("bebecam-web://open"));
    }

    @Test
    public void shopAndBrowserLinksAndTheShareLinkThatAsksTheServer() throws Exception {
        // A plain AppCompatActivity serves as host, so the intents it starts are recorded on its
        // own shadow.
        android.app.Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // a shop host opens its native screen; any other falls back to bebecam
        SwitchToUriHelper.switchTo(host, "bebecam-shop://shop", null);
        // The shop host opens ShopActivity; the next link shows that other hosts under this scheme
        // are routed like bebecam links.
        assertTarget(ShopActivity.class, shadowOf(host).getNextStartedActivity());
        SwitchToUriHelper.switchTo(host, "bebecam-shop://events/77", null);
        Intent shopEvent = shadowOf(host).getNextStartedActivity();
        assertTarget(NMomentTransferActivity.class, shopEvent);
        assertEquals("77", shopEvent.getStringExtra("event_id"));
        // IN_BROWSER sends even an https link to ACTION_VIEW instead of the in-app web screen.
        SwitchToUriHelper.switchTo(host, "https://example.com/b", SwitchToUriHelper.IN_BROWSER);
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
        // the notification setting opens the system's page of this app
        android.app.Activity screen = Robolectric.buildActivity(com.seltanex.soltefen.views.common.PlainTargetActivity.class).setup().get();
        // The settings link is routed from an activity of the app and must start the system's app
        // details page.
        SwitchToUriHelper.switchTo(screen, "setting://setting_notification", null);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // a share of one moment is read from the server (GET shares/{id}) and shown in the photo viewer
        NEvents event = AlbumSocialActivityTest.eventOfPictures(1);
        // answer returns the share URL or a ServerError, so a server failure shows up here as a
        // ClassCastException.
        NEventsShareUrl share = (NEventsShareUrl) Stand.<NEventsShareUrl>answer(cb -> NEventsFactory.getInstance().getNEventsShareUrl(event.id, event.moments.get(0).id, "link", cb));
        // The last path segment of the returned URL is used as the share id, with moments_count
        // matching the single picture.
        SwitchToUriHelper.switchTo(host, "bebecam://shares/" + Uri.parse(share.url).getLastPathSegment() + "?moments_count=1", null);
        Intent[] viewer = new Intent[1];
        // The viewer starts only after the share is read; getNextStartedActivity removes the
        // intent it returns, so the array keeps it once it has been seen.
        assertTrue(Stand.until(() -> (viewer[0] = shadowOf(host).getNextStartedActivity()) != null));
        assertTarget(BigPhotoShowerActivity.class, viewer[0]);
    }

    @Test
    public void aTappedLinkIntoTheAppIsRoutedAndTheTransferScreenFinishes() {
        // An ACTION_VIEW intent with a bebecam link aimed at the transfer screen, as a tapped link
        // would arrive.
        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse("bebecam://uploading"));
        tap.setClass(ApplicationProvider.getApplicationContext(), NMomentTransferActivity.class);
        ActivityController<NMomentTransferActivity> c = Robolectric.buildActivity(NMomentTransferActivity.class, tap).setup();
        assertTarget(NewUploadQueueActivity.class, shadowOf(c.get()).getNextStartedActivity());
        // After routing the link on, the transfer screen finishes itself.
        assertTrue(c.get().isFinishing());
    }
}
