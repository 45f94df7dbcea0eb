package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import okhttp3.Request;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The group room of KuQunChatRoomPkAndGiftTextTest (its set-up: the list's quick join, signed in) in
 * single-link live: the single live view's seats come from the server's pull answer, and a tap on an
 * empty one sends the seat request for it.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunChatRoomSeatsTest {

    private final KuQunChatRoomPkAndGiftTextTest room = new KuQunChatRoomPkAndGiftTextTest();

    @Before
    public void setUp() throws Exception {
        room.setUp();
        // No live left over from an earlier room: the group's 175 below starts the single-link live.
        GroupStatusManager.getInstance().setLiveMode(0, false);
        // The URL table the app's start prepares (res/raw/config.json), off the main thread as it does.
        Thread prepare = new Thread(() -> ConfigManager.getInstance().checkPrepared());
        prepare.start();
        prepare.join();
    }

    @After
    public void tearDown() throws Exception {
        room.tearDown();
    }

    /** The requests the room sent to path. */
    private List<Request> sentTo(String path) {
        synchronized (room.server.sent) {
            return room.server.sent.stream().filter(r -> r.url().encodedPath().endsWith(path)).collect(Collectors.toList());
        }
    }

    private static final String EMPTY = "{\"location\":%d,\"kugouId\":0,\"userName\":\"\",\"micStatus\":1,\"lockStatus\":0,\"locationStatus\":1}";

    /**
     * Room 77 (fx room fxRoom) opened with the pull answer CaptainCat on seat 1, seats 2-3 empty; the group's 175 (single-link
     * live) and the room socket's seat message: the single live view's seats as a frame draws them.
     */
    private List<KuqunLiveSeatView> openRoomWithSeats(int fxRoom) throws Exception {
        room.answers.put("/mike/getPullStream", "{\"code\":0,\"data\":{\"live_mode\":2,\"url\":[\"rtmp://pull.invalid/live/7007\"],\"captain_id\":31,"
                + "\"locationList\":[{\"location\":1,\"kugouId\":31,\"userName\":\"CaptainCat\",\"micStatus\":0,\"lockStatus\":0,\"locationStatus\":1},"
                + String.format(EMPTY, 2) + "," + String.format(EMPTY, 3) + "]}}");
        room.answers.put("/member/login_chat", "{\"status\":1,\"data\":{\"info\":{\"role\":0,\"group_id\":77,\"room_id\":" + fxRoom + "}}}");
        room.answers.put("/group/state_info", "{\"status\":1,\"data\":{\"info\":{\"name\":\"Room77\",\"status\":1,\"war_premiss\":1}}}");
        room.answers.put("/check_is_adult", "{\"status\":1,\"data\":{\"status\":1}}");
        // The phone-bind check's server, as the app's config names it, answers: bound.
        room.answers.put("/get_bind", "{\"status\":1,\"data\":{\"bindmobile\":1}}");
        room.answers.put("/mike/event", "{\"status\":1,\"data\":\"ok\"}");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KuQunChatFragment chat = room.openRoom(fxRoom);

        room.deliver(77, 175, "{\"msgtype\":175,\"groupid\":77,\"info\":[{\"type\":3,\"status\":3,\"extra\":{\"frd_mode\":1}}]}");
        seatMessage(fxRoom, "");
        List<KuqunLiveSeatView> shown = new ArrayList<>();
        room.settleUntil(() -> drawn(chat, shown) == 3);
        return shown;
    }

    /** The room socket's seat message: CaptainCat on seat 1, seat 2 with member2 (or empty), seat 3 empty. */
    private static void seatMessage(int fxRoom, String member2) throws Exception {
        KuQunChatRoomPkAndGiftTextTest.push(fxRoom, 305813, "{\"content\":{\"live_mode\":3,\"locationList\":[{\"\":31,\"locationStatus\":1,\"userName\":\"CaptainCat\"},"
                + (member2.isEmpty() ? String.format(EMPTY, 2) : member2) + "," + String.format(EMPTY, 3) + "]}}");
    }

    /** A frame of the screen: the seat views it draws. */
    private int drawn(KuQunChatFragment chat, List<KuqunLiveSeatView> shown) {
        View screen = room.controller.get().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        shown.clear();
        KuQunChatRoomPkAndGiftTextTest.seatViews(chat.getView(), shown);
        return shown.size();
    }

    /** A finger on the seat's avatar; the room's requests settle. */
    private void tap(KuqunLiveSeatView seat, int requestsBefore) throws Exception {
        ShadowToast.reset();
        seat.findViewById(R.id.avatar_view).performClick();
        room.settleUntil(() -> sentTo("/mike/event").size() > requestsBefore || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * The server's pull answer has CaptainCat on seat 1 and seats 2-3 empty: after the group's 175 (single-link
     * live) and the room socket's seat message, the single live view shows those three seats; a tap on seat 2,
     * with the mic permission held, asks the phone-bind check's server the app's config names (answered bound) and
     * sends the seat request for seat 2. The server's refusal shows as its text; after an accepted request another
     * tap sends nothing.
     */
    @Test
    public void theSingleLivesSeatsShowFromThePullAnswerAndAnEmptySeatsTapSendsItsSeatRequest() throws Exception {
        List<KuqunLiveSeatView> shown = openRoomWithSeats(7007);
        assertEquals("the single live view shows the pull answer's three seats", 3, shown.size());
        assertEquals("CaptainCat's on seat 1", 31L, shown.get(0).getSeatInfo().getMember().getMember_id());
        assertNull("seat 2 is empty", shown.get(1).getSeatInfo().getMember());

        room.answers.put("/mike/event", "{\"status\":0,\"errcode\":20002,\"error\":\"该麦位已有人\"}");
        tap(shown.get(1), 0);
        assertEquals("the bind check", 1, sentTo("/get_bind").size());
        assertEquals("one seat request", 1, sentTo("/mike/event").size());
        Buffer body = new Buffer();
        sentTo("/mike/event").get(0).body().writeTo(body);
        String request = body.readUtf8();
        assertTrue("the seat request (event 2) for seat 2: " + request, request.contains("\"event\":2") && request.contains("\"location\":2"));
        room.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("the server's refusal", "该麦位已有人", ShadowToast.getTextOfLatestToast());

        room.answers.put("/mike/event", "{\"status\":1,\"data\":\"ok\"}");
        tap(shown.get(1), 1);
        room.settleUntil(() -> false);
        tap(shown.get(1), 2);
        assertEquals("an accepted request is not sent again", 2, sentTo("/mike/event").size());
    }

    /**
     * The server answers the user's link (305812, the user on seat 2): the room takes it as its seat result (the seat
     * request for seat 2 goes out), one for another user not; the seat message that then puts the user on seat 2
     * draws the user's name on seat 2.
     */
    @Test
    public void theUsersLinkAnswerReachesTheRoomsSeatResultAndTheSeatMessageDrawsTheUserOnTheSeat() throws Exception {
        List<KuqunLiveSeatView> shown = openRoomWithSeats(7007);
        KuQunChatRoomPkAndGiftTextTest.push(7007, 305812, "{\"content\":{\"roomId\":7007,\"status\":1,\"userId\":22,\"location\":2}}");
        room.settleUntil(() -> false);
        assertEquals("another user's answer: nothing", 0, sentTo("/mike/event").size());
        KuQunChatRoomPkAndGiftTextTest.push(7007, 305815, "{\"content\":{\"roomId\":77,\"cmd\":105,\"userId\":4242,\"agree\":0,\"live_seat\":2}}");
        room.settleUntil(() -> false);
        assertEquals("the user's refused answer: nothing", 0, sentTo("/mike/event").size());
        KuQunChatRoomPkAndGiftTextTest.push(7007, 305812, "{\"content\":{\"roomId\":7007,\"status\":1,\"userId\":4242,\"location\":2}}");
        room.settleUntil(() -> !sentTo("/mike/event").isEmpty());
        assertEquals("the user's answer: the seat request for seat 2", 1, sentTo("/mike/event").size());

        seatMessage(7007, "{\"\":4242,\"locationStatus\":1,\"userName\":\"Me\"}");
        TextView name = shown.get(1).findViewById(R.id.seat_name_text);
        room.settleUntil(() -> drawn(KuQunChatFragment.instance, shown) == 3 && "Me".contentEquals(name.getText()));
        assertEquals("Me", name.getText().toString());
    }

    /**
     * On the app's own window (Robolectric's default screen, 320x470 dp; text drawn as on a device), the room in
     * single-link live shows its seat list and its chat list with a height on screen, and the chat list keeps one while
     * the group's PK bar is open in the top bar.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onTheWindowTheSeatListAndTheChatListHaveAHeightOnScreenAlsoWithThePkBarOpen() throws Exception {
        openRoomWithSeats(7007);
        View screen = room.controller.get().getWindow().getDecorView();
        onScreen(screen, R.id.kuqun_seat_list);
        onScreen(screen, R.id.kuqun_chat_list);

        room.deliver(77, 196, "{\"type\":1,\"roomid\":77,\"status\":1}");
        onScreen(screen, R.id.livechat_guess_container);
        onScreen(screen, R.id.kuqun_chat_list);
    }

    /** A frame at the window's size: the view is shown with a height, a part of it on the window. */
    private static void onScreen(View screen, int id) {
        android.util.DisplayMetrics window = screen.getResources().getDisplayMetrics();
        screen.measure(View.MeasureSpec.makeMeasureSpec(window.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, window.widthPixels, window.heightPixels);
        View view = screen.findViewById(id);
        Rect seen = new Rect();
        boolean visible = view.isShown() && view.getGlobalVisibleRect(seen);
        assertTrue(view.getResources().getResourceEntryName(id) + " " + view.getWidth() + "x" + view.getHeight() + ", seen " + seen
                        + " on a " + window.widthPixels + "x" + window.heightPixels + " window",
                visible && view.getHeight() > 0 && seen.height() > 0 && seen.bottom <= window.heightPixels);
    }

    /** Keeps what the bus reports of its subscribers' throws. */
    public static class BusThrows {
        final List<Throwable> seen = Collections.synchronizedList(new ArrayList<>());

        public void onEvent(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    /**
     * The room's group-info and member loads, handled off the main thread, run to their end (the bus reports no
     * subscriber's throw, the room opens for interaction); the taken seat's cell shows its number and name inside it.
     */
    @Test
    public void theRoomsLoadsRunToTheirEndAndATakenSeatsCellShowsItsNumberAndName() throws Exception {
        // The members' load also asks for the team rank (as KuQunChatRoomEnterTest's set-up points it).
        room.group.point(KuqunConfigKeys.listen_kuqun_team_member_rank, "/v2/fish_club/member_intimacy_rank");
        BusThrows bus = new BusThrows();
        EventBus.getDefault().register(bus);
        try {
            KuqunLiveSeatView seat = openRoomWithSeats(7007).get(0);
            room.settleUntil(() -> !KuQunChatFragment.instance.getChatPresenter().isBlocked());
            assertEquals("the bus's subscribers threw: " + bus.seen, 0, bus.seen.size());
            assertFalse("the room opens for interaction", KuQunChatFragment.instance.getChatPresenter().isBlocked());
            for (int id : new int[]{R.id.seat_num_text, R.id.seat_name_text}) {
                View text = seat.findViewById(id);
                Rect in = new Rect(0, 0, text.getWidth(), text.getHeight());
                seat.offsetDescendantRectToMyCoords(text, in);
                assertTrue(((TextView) text).getText() + " at " + in + " in a cell " + seat.getHeight() + " high",
                        text.isShown() && in.height() > 0 && in.top >= 0 && in.bottom <= seat.getHeight());
            }
        } finally {
            EventBus.getDefault().unregister(bus);
        }
    }

    /**
     * Room 7007's links (single-link live, its seats, the user's accepted seat request) are left behind when it
     * closes: the next room's own seats show and a tap on its empty seat sends its own request.
     */
    @Test
    public void theNextRoomStartsWithNoneOfTheLastRoomsLinks() throws Exception {
        List<KuqunLiveSeatView> shown = openRoomWithSeats(7007);
        tap(shown.get(1), 0);
        assertEquals(1, sentTo("/mike/event").size());
        room.controller.pause().stop().destroy();

        shown = openRoomWithSeats(7008);
        assertEquals(3, shown.size());
        tap(shown.get(1), 1);
        assertEquals("the next room's own seat request", 2, sentTo("/mike/event").size());
    }
}
