/*
 * Builds a ChatMsgReceiver over a recording chat delegate while the star's begin-live entry names
 * room 1234, then sends socket messages by cmd and checks which entries reach the chat and with
 * what content. Messages that carry a room id are matched against 1234, and the others are judged
 * by their own fields. The simplified-chat flag in LiveRoomInOneStaticCache suppresses the room
 * broadcast. Both static caches are reset in tearDown because the begin-live entry and the
 * simplified flag outlive a single test.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarDiamondMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The star's live room chat: socket messages reach ChatMsgReceiver, ChatMsgParser turns them into
 * chat entries by cmd, and the chat delegate's dispatcher shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgReceiverTest {

    /**
     * Keeps every displayed entry in a list instead of drawing it, so the assertions can count and
     * inspect what was handed over for display.
     */
    private static class Chat extends ChatDelegate {
        final List<MobileSocketEntity> shown = new ArrayList<>();

        Chat(Activity activity) {
            super(activity, null, LiveRoomType.MOBILE, false);
        }

        @Override
        public void displayMessages(List<MobileSocketEntity> streams, boolean followFlag, int methodValue) {
            shown.addAll(streams);
        }
    }

    private Chat chat;
    private ChatMsgReceiver receiver;

    @Before
    public void setUp() {
        TestHost.install();
        BeginLiveEntity live = new BeginLiveEntity();
        live.roomId = 1234;
        // Room 1234 set here is what the room-scoped messages in every test are compared with.
        MobileLiveStaticCache.setBeginLive(live);
        chat = new Chat(Robolectric.buildActivity(Activity.class).setup().get());
        // The last constructor argument is true here, whereas the viewer chat test passes false.
        receiver = new ChatMsgReceiver(chat, new Gson(), LiveRoomType.MOBILE, true);
    }

    @After
    public void tearDown() {
        MobileLiveStaticCache.setBeginLive(null);
        LiveRoomInOneStaticCache.setChatSimplified(false);
    }

    private static SocketMessage message(int cmd, String json) {
        return new SocketMessage(cmd, json);
    }

    private void idle() {
        // Entries are delivered to the chat through the main looper, so each test idles it for a
        // second before reading the list.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aChatLineOfThisRoomReachesTheChatListAndOneOfAnotherRoomDoesNot() {
        // This room id carries a trailing space and still matches 1234; the next line names room
        // 999 and is dropped, and the null message adds nothing.
        receiver.onSocketMessage(message(501, "{\"cmd\":501,\"roomid\":\"1234 \",\"content\":"
                + "{\"chatmsg\":\"hello\",\"senderkugouid\":77,\"sendername\":\"fan\"}}"));
        receiver.onSocketMessage(message(501, "{\"cmd\":501,\"roomid\":\"999\",\"content\":"
                + "{\"chatmsg\":\"elsewhere\",\"senderkugouid\":78}}"));
        receiver.onSocketMessage(null);
        idle();

        assertEquals(1, chat.shown.size());
        assertTrue(chat.shown.get(0) instanceof MobileChatMsg);
        MobileChatMsg shown = (MobileChatMsg) chat.shown.get(0);
        assertEquals("hello", shown.content.chatmsg);
        assertEquals(77L, shown.content.senderkugouid);
    }

    @Test
    public void roomBroadcastsBecomeTheirOwnEntriesUnlessTheChatIsSimplified() {
        // A 100 broadcast with content becomes a StarDiamondMsg and the raw-text -303400 push
        // becomes a MobileSystemMsg; the 100 without content and the 301306 push add nothing, so
        // two entries are expected.
        receiver.onSocketMessage(message(100, "{\"cmd\":100,\"content\":{\"actionId\":12,\"sendername\":\"rich\"}}"));
        receiver.onSocketMessage(message(-303400, "raw text"));
        receiver.onSocketMessage(message(100, "{\"cmd\":100}"));
        // A push whose content is data (the connect-mic accept) is no chat line.
        receiver.onSocketMessage(message(301306, "{\"cmd\":301306,\"content\":{\"dealType\":1}}"));
        idle();
        assertEquals(2, chat.shown.size());
        StarDiamondMsg diamond = null;
        MobileSystemMsg system = null;
        // The two entries are found by type, so the check does not depend on the order they arrive
        // in.
        for (MobileSocketEntity entity : chat.shown) {
            if (entity instanceof StarDiamondMsg) {
                diamond = (StarDiamondMsg) entity;
            } else if (entity instanceof MobileSystemMsg) {
                system = (MobileSystemMsg) entity;
            }
        }
        assertEquals("rich", diamond.content.nickName);
        // nickName is filled from sendername, and msgType 4 is set during parsing because the JSON
        // carries no msgType field.
        assertEquals(4, diamond.content.msgType);
        assertEquals("raw text", system.content);

        chat.shown.clear();
        // With the simplified flag on, the same broadcast that produced an entry above produces
        // none.
        LiveRoomInOneStaticCache.setChatSimplified(true);
        receiver.onSocketMessage(message(100, "{\"cmd\":100,\"content\":{\"actionId\":12,\"sendername\":\"rich\"}}"));
        idle();
        assertEquals(0, chat.shown.size());
    }

    @Test
    public void aFollowOfThisRoomJoinsTheChatAndOtherFollowActionsDoNot() {
        // Only actionType 1 for room 1234 is expected to add a MobileFollowMsg; actionType 2 and
        // room 999 are dropped.
        receiver.onSocketMessage(message(618, "{\"cmd\":618,\"roomid\":\"1234\",\"content\":{\"actionType\":1}}"));
        receiver.onSocketMessage(message(618, "{\"cmd\":618,\"roomid\":\"1234\",\"content\":{\"actionType\":2}}"));
        receiver.onSocketMessage(message(618, "{\"cmd\":618,\"roomid\":\"999\",\"content\":{\"actionType\":1}}"));
        idle();
        assertEquals(1, chat.shown.size());
        assertTrue(chat.shown.get(0) instanceof MobileFollowMsg);
    }

    @Test
    public void seatRobbingAndLuckyBoxNoticesFollowTheirRules() {
        // The count inside the expected seat text is 2 for cost 300 and 1 for cost 250, and a
        // missing robnickname gives the shorter text without a second name.
        receiver.onSocketMessage(message(606, "{\"cmd\":606,\"content\":{\"nickname\":\"a\",\"robnickname\":\"b\",\"cost\":300}}"));
        receiver.onSocketMessage(message(606, "{\"cmd\":606,\"content\":{\"nickname\":\"c\",\"cost\":250}}"));
        // Of the lucky-box notices only coin 500 with a receiver name shows; coin 499, coin 900
        // without recieveName and the bare 613 are all dropped.
        receiver.onSocketMessage(message(613, "{\"cmd\":613,\"content\":{\"actionId\":\"6\",\"coin\":499,"
                + "\"sendername\":\"s\",\"recieveName\":\"r\"}}"));
        receiver.onSocketMessage(message(613, "{\"cmd\":613,\"content\":{\"actionId\":\"6\",\"coin\":500,"
                + "\"sendername\":\"s\",\"recieveName\":\"r\"}}"));
        receiver.onSocketMessage(message(613, "{\"cmd\":613,\"content\":{\"actionId\":\"6\",\"coin\":900,"
                + "\"sendername\":\"s\"}}"));
        receiver.onSocketMessage(message(613, "{\"cmd\":613}"));
        idle();

        // Entries are split by type, so the seat texts are checked with contains rather than by
        // position.
        List<String> seats = new ArrayList<>();
        List<Long> lucky = new ArrayList<>();
        for (MobileSocketEntity entity : chat.shown) {
            if (entity instanceof MobileSystemMsg) {
                seats.add(String.valueOf(((MobileSystemMsg) entity).content));
            } else if (entity instanceof MobileGameLuckyMsg) {
                lucky.add(((MobileGameLuckyMsg) entity).content.coin);
            }
        }
        assertEquals(2, seats.size());
        assertTrue(seats.contains("a 花了2张门票抢了 b 的座位"));
        assertTrue(seats.contains("c 花了1张门票抢了座位"));
        assertEquals(java.util.Collections.singletonList(500L), lucky);
        // Two seat notices plus the one lucky notice; any other entry would break this count.
        assertEquals(3, chat.shown.size());
    }
}
