/*
 * Feeds hand-built IM messages through MsgVM and checks what it derives: view type, gravity, kind,
 * status, media fields, push text and extension flags. Msg is a minimal IMMessage holding just the
 * fields under test. vm builds each model and checks that the static decoders turn its view type
 * back into the same gravity and type. Custom attachments come from CustomAttachParser on JSON
 * strings.
 */
package com.seltanex.soltefen.views.im.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.im.model.attach.CustomAttachParser;
import com.seltanex.soltefen.views.im.model.attach.THNotificationAttachment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** An IM message turned into the chat list's view model. */
@RunWith(RobolectricTestRunner.class)
public class MsgVMTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /** An IM message as the IM layer hands it over. */
    static class Msg implements IMMessage {
        MsgTypeEnum type;
        MsgDirectionEnum direct;
        MsgStatusEnum status;
        String content;
        MsgAttachment attachment;
        Map<String, Object> remote;
        Map<String, Object> local;

        /**
         * Status and both extension maps start as null; the status test reads a null status as
         * SEND_SUCCESS.
         */
        Msg(MsgTypeEnum type, MsgDirectionEnum direct, String content, MsgAttachment attachment) {
            this.type = type;
            this.direct = direct;
            this.content = content;
            this.attachment = attachment;
        }

        public String getUuid() { return "u1"; }
        public long getTime() { return 1000; }
        public String getFromAccount() { return "im_nobody"; }
        public String getSessionId() { return "im_peer"; }
        public MsgStatusEnum getStatus() { return status; }
        public boolean isRemoteRead() { return false; }
        public MsgDirectionEnum getDirect() { return direct; }
        public String getContent() { return content; }
        public MsgTypeEnum getMsgType() { return type; }
        public MsgAttachment getAttachment() { return attachment; }
        public Map<String, Object> getRemoteExtension() { return remote; }
        public Map<String, Object> getLocalExtension() { return local; }
    }

    /**
     * Every model built here is checked for a round trip: its view type must decode back to the
     * same gravity and type.
     */
    private static MsgVM vm(Msg m) {
        MsgVM vm = new MsgVM(m);
        assertEquals(vm.gravity, MsgVM.getGravity(vm.getViewType()));
        assertEquals(vm.type, MsgVM.getType(vm.getViewType()));
        return vm;
    }

    @Test
    public void textImageAudioAndCustomMessagesMapToViewTypeGravityAndPushText() {
        MsgVM text = vm(new Msg(MsgTypeEnum.text, MsgDirectionEnum.In, "hello", null));
        // The view type packs the gravity ordinal times 100 plus the type ordinal; for example,
        // gravity ordinal 1 with type ordinal 3 would give 103.
        assertEquals(MsgGravity.LEFT.ordinal() * 100 + MsgType.TEXT.ordinal(), text.getViewType());
        // The push text ends with the content after a full-width colon; the part before it is not
        // checked.
        assertTrue(text.generatePushContent().endsWith("：hello"));

        ImageAttachment img = new ImageAttachment();
        img.setUrl("http://x/p.jpg");
        img.setWidth(40);
        img.setHeight(30);
        Msg im = new Msg(MsgTypeEnum.image, MsgDirectionEnum.Out, null, img);
        im.remote = new HashMap<>();
        im.remote.put("im_Orientation", 6); // rotated 90: width and height swap
        MsgVM image = vm(im);
        assertEquals(MsgGravity.RIGHT.ordinal() * 100 + MsgType.IMAGE.ordinal(), image.getViewType());
        assertEquals("http://x/p.jpg", image.path);
        // Width and height are the attachment's 40 and 30, exchanged.
        assertEquals(30, image.width);
        assertEquals(40, image.height);
        assertTrue(image.generatePushContent().endsWith(ResourceUtils.getString(R.string.chat_msg_push_content_image)));

        AudioAttachment au = new AudioAttachment();
        au.setUrl("http://x/a.aac");
        au.setDuration(3200);
        MsgVM audio = vm(new Msg(MsgTypeEnum.audio, MsgDirectionEnum.In, null, au));
        assertEquals(MsgType.AUDIO, audio.type);
        // The duration is passed through unchanged from the attachment.
        assertEquals(3200, audio.duration);
        assertTrue(audio.generatePushContent().endsWith(ResourceUtils.getString(R.string.chat_msg_push_content_audio)));

        // An expression styled Bubble maps to EXPRESSION_BUBBLE, with left gravity because the
        // message is incoming.
        MsgAttachment expr = new CustomAttachParser().parse("{\"type\":\"expression\",\"data\":{\"style_type\":\"Bubble\"}}");
        MsgVM custom = vm(new Msg(MsgTypeEnum.custom, MsgDirectionEnum.In, null, expr));
        assertEquals(MsgGravity.LEFT.ordinal() * 100 + MsgType.EXPRESSION_BUBBLE.ordinal(), custom.getViewType());
        assertTrue(custom.generatePushContent().endsWith(ResourceUtils.getString(R.string.chat_msg_push_content_expression)));

        MsgAttachment loc = new CustomAttachParser().parse("{\"type\":\"location_pms_request\",\"data\":{\"user_id\":\"7\"}}");
        assertEquals(MsgType.LOCATION_REQUEST, vm(new Msg(MsgTypeEnum.custom, MsgDirectionEnum.Out, null, loc)).type);
        // Keeps every type ordinal below the factor of 100, so that a packed view type decodes to
        // one gravity and one type.
        assertTrue(MsgType.values().length < 100);
    }

    @Test
    public void notificationTypesAndUnknownFallBackAsCoded() {
        CustomAttachParser p = new CustomAttachParser();
        // A notification's kind is chosen from data.type or layout_type; layout_type other with
        // version_code 1 falls back to NOTIFICATION_DEFAULT.
        assertEquals(MsgType.NOTIFICATION_INVITE, vm(new Msg(MsgTypeEnum.custom, MsgDirectionEnum.In, null,
                p.parse("{\"type\":\"notification\",\"data\":{\"type\":\"invitation_create\"}}"))).type);
        assertEquals(MsgType.NOTIFICATION_MILESTONE, vm(new Msg(MsgTypeEnum.custom, MsgDirectionEnum.In, null,
                p.parse("{\"type\":\"notification\",\"data\":{\"layout_type\":\"milestone\"}}"))).type);
        assertEquals(MsgType.NOTIFICATION_DEFAULT, vm(new Msg(MsgTypeEnum.custom, MsgDirectionEnum.In, null,
                p.parse("{\"type\":\"notification\",\"data\":{\"layout_type\":\"other\",\"version_code\":1}}"))).type);
        // With only version_code 2, the model is UNKNOWN and its text is the unknown-message hint,
        // not the raw content.
        MsgVM newer = vm(new Msg(MsgTypeEnum.custom, MsgDirectionEnum.In, "raw",
                p.parse("{\"type\":\"notification\",\"data\":{\"version_code\":2}}")));
        assertEquals(MsgType.UNKNOWN, newer.type);
        assertEquals(ResourceUtils.getString(R.string.chat_msg_unknown_hint), newer.text);

        // a notification attachment without a model (the null guard mended at MsgVM:228) does not throw
        THNotificationAttachment empty = (THNotificationAttachment) p.parse("{\"type\":\"notification\",\"data\":{}}");
        empty.model = null;
        assertEquals(MsgType.UNKNOWN, vm(new Msg(MsgTypeEnum.custom, MsgDirectionEnum.In, null, empty)).type);
        // a custom message the parser did not know (null attachment) and a tip other than the help text
        assertEquals(MsgType.UNKNOWN, vm(new Msg(MsgTypeEnum.custom, MsgDirectionEnum.In, null, null)).type);
        // For tip messages with a null direction, only the help text maps to HELP; any other text
        // is UNKNOWN.
        assertEquals(MsgType.UNKNOWN, vm(new Msg(MsgTypeEnum.tip, null, "x", null)).type);
        assertEquals(MsgType.HELP, vm(new Msg(MsgTypeEnum.tip, null, "assistant_auto_help", null)).type);
    }

    @Test
    public void statusDirectionAndExtensionFlags() {
        // A null direction gives CENTER gravity, and a null status gives SEND_SUCCESS.
        Msg m = new Msg(MsgTypeEnum.text, null, "t", null);
        assertEquals(MsgGravity.CENTER, vm(m).gravity);
        assertEquals(MsgStatus.SEND_SUCCESS, vm(m).status);
        // Each status value maps to its own MsgStatus; a new model is built after every change.
        m.status = MsgStatusEnum.sending;
        assertEquals(MsgStatus.SENDING, vm(m).status);
        m.status = MsgStatusEnum.fail;
        assertEquals(MsgStatus.SEND_FAIL, vm(m).status);
        m.status = MsgStatusEnum.read;
        assertEquals(MsgStatus.READ, vm(m).status);

        // The flags come from the extension maps: the group-send type, a Boolean true for no-show,
        // and the local action done. A String true for only-receiver leaves that flag false, and
        // malformed location JSON leaves cl null without throwing.
        m.remote = new HashMap<>();
        m.remote.put(MsgVM.REMOTE_KEY_TYPE, MsgVM.REMOTE_VALUE_GROUP_SEND);
        m.remote.put(MsgVM.REMOTE_KEY_ONLY_RECEIVER_SHOW_V2, "true"); // not a Boolean: ignored
        m.remote.put(MsgVM.REMOTE_KEY_NO_SHOW, true);
        m.remote.put(MsgVM.REMOTE_KEY_IM_LOCATION, "{bad json");
        m.local = new HashMap<>();
        m.local.put(MsgVM.LOCAL_KEY_ACTION, "done");
        MsgVM vm = vm(m);
        assertTrue(vm.groupSend);
        assertFalse(vm.onlyReceiverShow);
        assertTrue(vm.noShow);
        assertTrue(vm.actionDone);
        assertEquals(null, vm.cl);
    }
}
