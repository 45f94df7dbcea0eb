/*
 * Feeds raw socket messages through ChatMsgReceiver into a chat delegate that only records what it
 * is asked to display. It then checks the shown entries and the values the parsing writes into the
 * static LiveRoomInOneStaticCache. The test object also subscribes to EventBus2 to collect the
 * timestamp and star-send events that a gift of stars posts. The cache is static, so each test
 * resets the limits and the star count before and after it, and every send idles the main looper
 * for a second so queued entries reach the chat.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.StarSendEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.TimestampEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatLimitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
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
 * The viewer's room chat (not the star's own room): the chat limits the room sends and the stars
 * viewers give the star, as ChatMsgParser takes them from the socket through ChatMsgReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgParserTest {

    /**
     * Records each display batch instead of drawing it, so a test reads the shown entries in
     * arrival order; the follow flag and method value are ignored.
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

    private final List<Long> totals = new ArrayList<>();
    private final List<StarSendEvent> twenties = new ArrayList<>();
    private Chat chat;
    private ChatMsgReceiver receiver;

    /**
     * EventBus2 subscriber: a gift of stars posts a TimestampEvent carrying the running total, and
     * that total lands in totals.
     */
    public void onEvent(TimestampEvent event) {
        totals.add(event.timestamp);
    }

    /**
     * Collects StarSendEvents; the star test expects one for the gift of 20 and none for the gift
     * of 15.
     */
    public void onEvent(StarSendEvent event) {
        twenties.add(event);
    }

    @Before
    public void setUp() {
        TestHost.install();
        // Limits start at -1 here, so the levels 10 and 3 sent in the test are always changes; the
        // same reset in tearDown keeps this static state from leaking into the next test.
        LiveRoomInOneStaticCache.setMusicChatLimit(-1);
        LiveRoomInOneStaticCache.setChaosChatLimit(-1);
        LiveRoomInOneStaticCache.setStarSendCount(0);
        chat = new Chat(Robolectric.buildActivity(Activity.class).setup().get());
        receiver = new ChatMsgReceiver(chat, new Gson(), LiveRoomType.MOBILE, false);
        // Registering makes the onEvent methods receive posted events; tearDown unregisters so a
        // later test instance is not sharing the bus with this one.
        EventBus2.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus2.getDefault().unregister(this);
        LiveRoomInOneStaticCache.setMusicChatLimit(-1);
        LiveRoomInOneStaticCache.setChaosChatLimit(-1);
        LiveRoomInOneStaticCache.setStarSendCount(0);
        LiveRoomInOneStaticCache.setStarSendIgnored(false);
    }

    private void send(int cmd, String json) {
        receiver.onSocketMessage(new SocketMessage(cmd, json));
        // Entries reach the delegate through queued main-looper work, so a second of idle time is
        // needed before the shown list is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Builds a limit message with cmd, level, notice text and fromStar 1, which the first test
     * reads back through isSendFromStar.
     */
    private static String limit(int cmd, int level, String text) {
        return "{\"cmd\":" + cmd + ",\"content\":{\"limit\":" + level + ",\"msg\":\"" + text + "\",\"fromStar\":1}}";
    }

    @Test
    public void aNewChatLimitIsKeptAndToldOnceAndItsRepeatsStaySilent() {
        send(626, limit(626, 10, "music chat from level 10"));
        // An exact repeat of the music notice at the same level is expected to stay silent.
        send(626, limit(626, 10, "music chat from level 10"));
        send(342, limit(342, 3, "chat from level 3"));
        // A notice with empty text is expected neither to show nor to be kept, so the limit stays
        // at 3 rather than 5.
        send(342, limit(342, 5, ""));

        assertEquals(10, LiveRoomInOneStaticCache.getMusicChatLimit());
        assertEquals(3, LiveRoomInOneStaticCache.getChaosChatLimit());
        // Only the first music notice and the first level-3 notice are shown, which makes two
        // entries.
        assertEquals(2, chat.shown.size());
        ChatLimitMsg music = (ChatLimitMsg) chat.shown.get(0);
        assertEquals("music chat from level 10", music.getContentMsg());
        assertTrue(music.isSendFromStar());
        assertEquals(3, ((ChatLimitMsg) chat.shown.get(1)).getLimit());
    }

    @Test
    public void starsGivenToTheStarAddUpAndAGiftOfTwentyIsToldApart() {
        // 15 then 20 gives a total of 35; each gift posts a total, and the second one reported is
        // 35.
        send(401, "{\"cmd\":401,\"content\":{\"num\":15}}");
        send(401, "{\"cmd\":401,\"content\":{\"num\":20}}");
        assertEquals(35, LiveRoomInOneStaticCache.getStarSendCount());
        assertEquals(2, totals.size());
        assertEquals(35L, (long) totals.get(1));
        // The gift of 15 posts no StarSendEvent and the gift of 20 posts one.
        assertEquals(1, twenties.size());
        assertEquals(20, twenties.get(0).starMsg.content.num);

        // With the ignore flag set, a further 20 neither raises the count past 35 nor posts
        // another StarSendEvent.
        LiveRoomInOneStaticCache.setStarSendIgnored(true);
        send(401, "{\"cmd\":401,\"content\":{\"num\":20}}");
        assertEquals(35, LiveRoomInOneStaticCache.getStarSendCount());
        assertEquals(1, twenties.size());
    }
    @Test
    public void shareGuideAndChatGuideNoticesShowOnlyTheKindsTheChatShows() {
        // Of the three share notices only noticeType 1 with text is expected on screen; type 2 and
        // the one with empty text drop out.
        send(624, "{\"cmd\":624,\"content\":{\"noticeInfo\":\"a shared the room\",\"noticeType\":1}}");
        send(624, "{\"cmd\":624,\"content\":{\"noticeInfo\":\"b shared\",\"noticeType\":2}}");
        send(624, "{\"cmd\":624,\"content\":{\"noticeInfo\":\"\",\"noticeType\":1}}");
        // An import count of 2 shows a guide entry, while a count of 0 does not.
        send(1612, "{\"cmd\":1612,\"content\":{\"importCount\":2}}");
        send(1612, "{\"cmd\":1612,\"content\":{\"importCount\":0}}");
        String room = String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
        // The room id with a trailing space still counts as this room; noticeType 6 and the id
        // with an extra digit are both expected to stay off the list.
        send(50101, "{\"cmd\":50101,\"roomid\":\"" + room + " \",\"content\":{\"noticeType\":1}}");
        send(50101, "{\"cmd\":50101,\"roomid\":\"" + room + "\",\"content\":{\"noticeType\":6}}");
        send(50101, "{\"cmd\":50101,\"roomid\":\"" + room + "9\",\"content\":{\"noticeType\":1}}");

        // Three entries in send order: the share, the guide, then the chat guide.
        assertEquals(3, chat.shown.size());
        assertEquals("a shared the room", ((MobileShareMsg) chat.shown.get(0)).content.noticeInfo);
        assertEquals(2, ((MobileGuideMsg) chat.shown.get(1)).content.importCount);
        assertEquals(1, ((MobileChatGuideMsg) chat.shown.get(2)).getContent().getNoticeType());
    }

    @Test
    public void aRoomChatLineWithoutContentIsShownAndTheNextLineStillComes() {
        String room = String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
        // A 501 line with no content object still becomes an entry, and the share sent after it is
        // still parsed and lands at index 1.
        send(501, "{\"cmd\":501,\"roomid\":\"" + room + "\"}");
        send(624, "{\"cmd\":624,\"content\":{\"noticeInfo\":\"a shared the room\",\"noticeType\":1}}");

        assertEquals(2, chat.shown.size());
        assertEquals("a shared the room", ((MobileShareMsg) chat.shown.get(1)).content.noticeInfo);
    }
}
