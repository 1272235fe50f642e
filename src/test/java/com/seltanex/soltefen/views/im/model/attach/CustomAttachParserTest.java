/*
 * Checks how custom IM attachments are parsed from their JSON text. One test gets the parser from
 * the IM client after app setup and maps four "type" tags to their attachment classes, with the
 * fields copied out of "data". The other builds a parser directly and gets null for inputs it
 * cannot map.
 */
package com.seltanex.soltefen.views.im.model.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.seltanex.soltefen.Stand;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parser the IM client registers at the app's start reads each custom attachment. */
@RunWith(RobolectricTestRunner.class)
public class CustomAttachParserTest {

    /**
     * Runs once before any test in the class; the first test depends on it having initialized the
     * IM client.
     */
    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void appStartRegistersTheParserWhichReadsEachType() {
        assertTrue(NIMClient.isInitialized());
        MsgAttachmentParser p = NIMClient.getService(MsgService.class).getCustomAttachmentParser();
        // Checks that the registered parser is this app's class before the results below are cast.
        assertTrue(p instanceof CustomAttachParser);

        // Each result is cast to the class expected for its "type", so a wrong mapping fails with
        // a ClassCastException. The nested "from_user" id and relation end up in flat fields on
        // the model.
        THNotificationAttachment n = (THNotificationAttachment) p.parse(
                "{\"type\":\"notification\",\"data\":{\"type\":\"checked\",\"from_user\":{\"id\":\"9\",\"relation\":\"mom\"}}}");
        assertEquals("9", n.model.from_user_id);
        assertEquals("mom", n.model.from_relation);
        THExpressionAttachment e = (THExpressionAttachment) p.parse("{\"type\":\"expression\",\"data\":{\"style_type\":\"common\"}}");
        assertEquals("common", e.model.style_type);
        THLocationAttachment l = (THLocationAttachment) p.parse("{\"type\":\"location_pms_request\",\"data\":{\"user_id\":\"7\",\"message\":\"where\"}}");
        assertEquals("where", l.model.message);
        THServerHintAttachment h = (THServerHintAttachment) p.parse("{\"type\":\"system_notification\",\"data\":{\"text\":\"hi\",\"yxTimetag\":5}}");
        // yxTimetag is given as a JSON number and read back as the int 5.
        assertEquals(5, h.model.yxTimetag);
    }

    @Test
    public void unknownOrBrokenJsonGivesNull() {
        CustomAttachParser p = new CustomAttachParser();
        // Each line gives null for a different reason: a type with no mapping, a known type with
        // no "data", a top-level array, and text that is not JSON.
        assertNull(p.parse("{\"type\":\"gift\",\"data\":{}}"));
        assertNull(p.parse("{\"type\":\"expression\"}"));
        assertNull(p.parse("[1]"));
        assertNull(p.parse("not json"));
    }
}
