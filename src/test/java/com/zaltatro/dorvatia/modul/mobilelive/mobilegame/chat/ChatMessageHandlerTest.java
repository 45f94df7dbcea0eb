/*
 * Feeds ChatMessageHandler hand-built SocketMessage objects for room "100" and collects whatever
 * it passes on into a list through batch::addAll. Messages reach that list only once the main
 * looper is idled, so each test idles it before asserting. Each test calls cancelFlush at the end
 * so no pending flush outlives it.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageHandlerTest {

    private static SocketMessage socket(int cmd, String json) {
        SocketMessage message = new SocketMessage();
        message.cmd = cmd;
        message.json = json;
        return message;
    }

    @Test
    public void onlyPublicNonEmptyChatOfThisRoomReachesTheBatch() {
        List<MobileSocketEntity> batch = new ArrayList<>();
        ChatMessageHandler handler = new ChatMessageHandler("100", batch::addAll);

        // Of four cmd 501 lines, one survives. " 100 " still matches room "100" despite its
        // spaces. The other room, issecrect 1 and the blank chatmsg are all dropped.
        handler.onMessage(socket(501, "{\"roomid\":\" 100 \",\"content\":{\"chatmsg\":\"hi\"}}"));
        handler.onMessage(socket(501, "{\"roomid\":\"200\",\"content\":{\"chatmsg\":\"other room\"}}"));
        handler.onMessage(socket(501, "{\"roomid\":\"100\",\"content\":{\"chatmsg\":\"psst\",\"issecrect\":1}}"));
        handler.onMessage(socket(501, "{\"roomid\":\"100\",\"content\":{\"chatmsg\":\"   \"}}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, batch.size());
        assertEquals("hi", ((MobileChatMsg) batch.get(0)).content.chatmsg);
        handler.cancelFlush();
    }

    @Test
    public void aGiftOfThisRoomBecomesAGiftLinePreferringTheMobileImage() {
        List<MobileSocketEntity> batch = new ArrayList<>();
        ChatMessageHandler handler = new ChatMessageHandler("100", batch::addAll);

        // For cmd 601 the room id sits inside content as a number. Of the two images, mobileImage
        // is expected, and with no receiver given the receiver name is an empty string.
        handler.onMessage(socket(601, "{\"content\":{\"roomid\":100,\"sendername\":\"a\",\"giftname\":\"rose\","
                + "\"num\":3,\"image\":\"pc.png\",\"mobileImage\":\"m.png\"}}"));
        handler.onMessage(socket(601, "{\"content\":{\"roomid\":200,\"giftname\":\"rose\"}}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, batch.size());
        assertTrue(batch.get(0) instanceof MobileSendGiftChatMsg);
        MobileSendGiftChatMsg gift = (MobileSendGiftChatMsg) batch.get(0);
        assertEquals("rose", gift.giftName);
        assertEquals(3, gift.giftNum);
        assertEquals("m.png", gift.giftImageUrl);
        assertEquals("", gift.receiverName);
        handler.cancelFlush();
    }
}
