/*
 * Robolectric tests of FALiveRoomInOneActivity entered from a two-room list, with HTTP served by a
 * FakeServer and the room's socket connected to a local WebSocketServer on a free port. setUp
 * builds the list, starts the activity, and calls the room-info and socket-info callbacks
 * directly. It then blocks until the room has sent a message with cmd 201, so each test begins
 * with the socket connected. The socket server collects incoming messages in socketIn and open
 * connections in clients. Tests push chat messages through clients and poll the chat list's text,
 * sleeping and laying it out again, because the socket delivers on other threads. Helpers send
 * touch slides, find recorded requests, wait for socket messages and read view text. tearDown
 * finishes the room, stops the socket server and resets process-wide singletons.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ViewerVideoViewDelegate;
import com.zaltatro.dorvatia.allinone.common.cache.DataCacheManager;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The live room entered from a list of two rooms, its info answered and its socket served on this
 * machine: it shows the star's name, plays the stream address its stream info answers, sends its
 * enter request on the socket, shows the chat lines the socket delivers, sends a typed chat line
 * (and refuses an empty one), and a slide up enters the next room of the list, with its star's name.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomLayersTest {

    /**
     * Registered with ShadowMediaPlayer and returned in the stream-info answer; tests compare it
     * with the live stream's play URL.
     */
    private static final String STREAM_URL = "http://localhost/live/20001.flv";
    private final FakeServer server = new FakeServer();
    /**
     * Both lists are synchronized because the WebSocketServer callbacks add to them on its own
     * threads while the test thread reads them; iterating still needs the list's lock, as in
     * waitFor.
     */
    private final List<String> socketIn = Collections.synchronizedList(new ArrayList<String>());
    private final List<WebSocket> clients = Collections.synchronizedList(new ArrayList<WebSocket>());
    private WebSocketServer socketServer;
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    /** The click throttles keep the last click time across tests, on a clock each test starts anew. */
    private static void resetClickThrottle() throws Exception {
        // These four are static long fields, so set(null, 0L) writes them without an instance;
        // getDeclaredField throws if a name is missing.
        for (String name : new String[]{"lastClickTime", "lastSecondaryTime", "lastTertiaryTime", "lastConfiguredTime"}) {
            Field field = ClickThrottle.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, 0L);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        resetClickThrottle();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        // Set active again in tearDown, so a test that turns it off does not affect the next one.
        ScrollInterceptorManager.getInstance().setActive(true);
        // The room takes the list the router cached (process-wide) before the intent's list.
        DataCacheManager.INSTANCE.remove("MOBILE_LIVE_ROOM");
        // Port 0 lets the system choose a free port; getPort() stays 0 until the server binds,
        // which the wait loop further down relies on.
        socketServer = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                // Kept so tests can push messages to the room over each open connection.
                clients.add(conn);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                socketIn.add(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        // start() runs the server on its own thread, so binding finishes later.
        socketServer.start();
        Gson gson = new Gson();
        List<HomeRoom> rows = new ArrayList<>();
        rows.add(gson.fromJson("{\"roomId\":20001,\"kugouId\":5551,\"nickName\":\"Star Alice\",\"status\":1}", HomeRoom.class));
        rows.add(gson.fromJson("{\"roomId\":20002,\"kugouId\":6661,\"nickName\":\"Star Bob\",\"status\":1}", HomeRoom.class));
        MobileLiveRoomListEntity rooms = new MobileLiveRoomListEntity();
        // The two rows become list entries, so 20002 follows 20001.
        rooms.setLiveRoomLists(LiveRoomEntityFactory2.convertRoomList(rows, 3002L));
        // The list's current position is 20001, so a slide up moves to 20002 and a slide down
        // returns.
        rooms.setCurrentPositionRoom(20001);
        // The cast picks the Parcelable overload of putExtra.
        Intent intent = new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "20001").putExtra("MOBILE_LIVE_ROOM", (android.os.Parcelable) rooms);
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class, intent).setup();
        room = controller.get();
        server.settle();
        // The server answers the room's stream info with the address its stream plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM_URL), new ShadowMediaPlayer.MediaInfo(600000, 50));
        // The answer is set before the room info arrives, because the info triggers the
        // stream-info request this answers.
        server.answer = "{\"status\":1,\"code\":0,\"data\":{\"roomId\":20001,\"status\":1,\"expireSeconds\":60,\"url\":\"" + STREAM_URL + "\"}}";
        // The callback is called directly with room info, without waiting for a network answer.
        room.roomInfoCallback.onSuccess("{\"normalRoomInfo\":{\"roomId\":20001,\"kugouId\":5551,\"userId\":5552,\"nickName\":\"Star Alice\"}}");
        server.settle();
        // Waits at most 100 × 20 ms = 2 s for the socket server to bind a port.
        for (int i = 0; i < 100 && socketServer.getPort() == 0; i++) {
            Thread.sleep(20);
        }
        // Points the room's socket at the local server's port.
        room.socketInfoCallback.onSuccess("{\"socketInfo\":[{\"ip\":\"127.0.0.1\",\"port\":" + socketServer.getPort() + "}]}");
        // If no such message arrives in about 5 s, waitFor throws and setUp fails.
        waitFor("\"cmd\":201");
    }

    @After
    public void tearDown() throws Exception {
        // Tests sign in by setting the user id and login time; both are zeroed so the next test
        // starts signed out.
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        room.finish();
        controller.destroy();
        // Waits up to 500 ms for connections to close.
        socketServer.stop(500);
        server.uninstall();
        LiveRoomInOneStaticCache.resetState(false);
        // Drops both rooms' entries from the room service, so room info from this test does not
        // carry over to the next.
        AppLifeCycleAgent.getInstance().getRoomService().invalidate(20001);
        AppLifeCycleAgent.getInstance().getRoomService().invalidate(20002);
        ScrollInterceptorManager.getInstance().setActive(true);
        resetClickThrottle();
    }

    @Test
    public void theRoomShowsTheStarsNameAndSendsItsEnterRequestOnTheSocket() throws Exception {
        assertEquals("Star Alice", ((TextView) room.findViewById(R.id.bAE)).getText().toString());
        // The first message the room sent on the socket must carry room 20001.
        assertTrue(socketIn.get(0).contains("\"roomid\":20001"));
    }

    @Test
    public void theRoomAsksForItsStreamInfoAndPlaysTheAnsweredAddress() throws Exception {
        server.settle();
        assertTrue(lastRequestFor("requestStreamInfo").contains("roomId=20001"));
        // The stream controller is cast to ViewerVideoViewDelegate to reach its LiveStream.
        LiveStream stream = ((ViewerVideoViewDelegate) room.getVideoSurface().getStreamController()).getLiveStream();
        assertEquals(STREAM_URL, stream.getPlayUrl());
        // The player starts once its source has prepared.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(stream.isPlaying());
    }

    @Test
    public void aChatLineTheSocketDeliversShowsInTheChatList() throws Exception {
        // Iterates over a copy, since the socket server's thread may add connections meanwhile.
        for (WebSocket client : new ArrayList<>(clients)) {
            client.send("{\"cmd\":501,\"roomid\":20001,\"senderid\":777,\"time\":1,\"content\":{\"senderid\":777,"
                    + "\"sendername\":\"Fan Carol\",\"chatmsg\":\"hello Alice\",\"receiverid\":0}}");
        }
        View list = room.findViewById(R.id.fa_id_mobile_live_chat_recycler_view);
        // Up to 100 polls, 20 ms apart: each sleep lets the socket thread deliver, and each layout
        // lets the recycler view bind new rows.
        for (int i = 0; i < 100 && !texts(list).contains("hello Alice"); i++) {
            Thread.sleep(20);
            layout(list);
        }
        assertTrue(texts(list), texts(list).contains("hello Alice"));
    }

    @Test
    public void tappingANameInTheChatOpensThatUsersCard() throws Exception {
        for (WebSocket client : new ArrayList<>(clients)) {
            client.send("{\"cmd\":501,\"roomid\":20001,\"senderid\":777,\"time\":1,\"content\":{\"senderid\":777,"
                    + "\"senderkugouid\":7770,\"sendername\":\"Fan Carol\",\"chatmsg\":\"hello Alice\",\"receiverid\":0}}");
        }
        View list = room.findViewById(R.id.fa_id_mobile_live_chat_recycler_view);
        for (int i = 0; i < 100 && !texts(list).contains("Fan Carol"); i++) {
            Thread.sleep(20);
            layout(list);
        }
        TextView row = textView(list, "Fan Carol");
        android.text.Spanned text = (android.text.Spanned) row.getText();
        int name = text.toString().indexOf("Fan Carol");
        // Taps the first ClickableSpan over the name's first character, just as a touch on the
        // name would.
        text.getSpans(name, name + 1, android.text.style.ClickableSpan.class)[0].onClick(row);
        server.settle();
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(card != null && card.isShowing() && card.findViewById(R.id.card_name) != null);
    }

    @Test
    public void aUsersCardWhoseInfoCameBackEmptyAsksForItAgainWhenOpenedAgain() throws Exception {
        // putConfig is private; it points GUEST_USER_INFO at the fake server so the card's info
        // requests can be matched by path.
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        put.invoke(ConfigManager.getInstance(), "GUEST_USER_INFO", "http://127.0.0.1/guestUserInfo");
        try {
            for (WebSocket client : new ArrayList<>(clients)) {
                client.send("{\"cmd\":501,\"roomid\":20001,\"senderid\":777,\"time\":1,\"content\":{\"senderid\":777,"
                        + "\"senderkugouid\":7770,\"sendername\":\"Fan Carol\",\"chatmsg\":\"hello Alice\",\"receiverid\":0}}");
            }
            View list = room.findViewById(R.id.fa_id_mobile_live_chat_recycler_view);
            for (int i = 0; i < 100 && !texts(list).contains("Fan Carol"); i++) {
                Thread.sleep(20);
                layout(list);
            }
            // The server answers the card's info request without a user.
            server.answer = "{\"status\":1,\"errcode\":0,\"data\":null}";
            // Both openings must send a guestUserInfo request for userId 777, the sender id and
            // not its kugou id 7770.
            for (int open = 1; open <= 2; open++) {
                // Only requests recorded after this count are checked, so a request from the first
                // opening cannot satisfy the second.
                int before = server.sent.size();
                TextView row = textView(list, "Fan Carol");
                android.text.Spanned text = (android.text.Spanned) row.getText();
                int name = text.toString().indexOf("Fan Carol");
                text.getSpans(name, name + 1, android.text.style.ClickableSpan.class)[0].onClick(row);
                server.settle();
                boolean asked = false;
                for (int i = before; i < server.sent.size(); i++) {
                    asked |= server.sent.get(i).url().toString().contains("guestUserInfo?userId=777");
                }
                assertTrue("opening " + open + " asks for the user's info", asked);
                org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
                shadowOf(Looper.getMainLooper()).idle();
                // Lets more than a second pass before the next tap, so the second opening is not
                // taken as a repeat click.
                SystemClock.sleep(1100);
            }
        } finally {
            Field configs = ConfigManager.class.getDeclaredField("configs");
            configs.setAccessible(true);
            ((java.util.Map<?, ?>) configs.get(ConfigManager.getInstance())).remove(HttpRequestType.GUEST_USER_INFO);
        }
    }

    @Test
    public void aFansChatLineDrawsItsNameAndMessageInAVisibleColour() throws Exception {
        for (WebSocket client : new ArrayList<>(clients)) {
            client.send("{\"cmd\":501,\"roomid\":20001,\"senderid\":777,\"time\":1,\"content\":{\"senderid\":777,"
                    + "\"senderkugouid\":7770,\"sendername\":\"Fan Carol\",\"chatmsg\":\"hello Alice\",\"receiverid\":0}}");
        }
        View list = room.findViewById(R.id.fa_id_mobile_live_chat_recycler_view);
        for (int i = 0; i < 100 && !texts(list).contains("hello Alice"); i++) {
            Thread.sleep(20);
            layout(list);
        }
        TextView row = textView(list, "Fan Carol");
        for (String word : new String[]{"Fan Carol", "hello Alice"}) {
            // The paint the row draws the word's first letter with: its text colour, then each span over it.
            android.text.TextPaint paint = new android.text.TextPaint(row.getPaint());
            paint.setColor(row.getCurrentTextColor());
            int at = row.getText().toString().indexOf(word);
            for (android.text.style.CharacterStyle span : ((android.text.Spanned) row.getText()).getSpans(at, at + 1, android.text.style.CharacterStyle.class)) {
                span.updateDrawState(paint);
            }
            // A colour with alpha 0 would draw the word invisible, so each word's alpha after all
            // spans apply must be above zero; the message gives the colour in hex.
            assertTrue(word + " is drawn in #" + Integer.toHexString(paint.getColor()), android.graphics.Color.alpha(paint.getColor()) > 0);
        }
    }

    @Test
    public void aTypedChatLineGoesOutOnTheSocketAndAnEmptyOneIsRefused() throws Exception {
        // A non-zero user id and login time make the session signed in for the chat send.
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        room.findViewById(R.id.chat_button_view).performClick();
        EditText input = room.findViewById(R.id.chat_input_edit);
        // A whitespace-only line is sent first; no cmd 501 message may result from it.
        input.setText("  ");
        room.findViewById(R.id.chat_send_button).performClick();
        input.setText("nice song");
        // Over a second passes before the second send, so the throttle does not drop it.
        SystemClock.sleep(1100);
        room.findViewById(R.id.chat_send_button).performClick();
        waitFor("nice song");
        // Every cmd 501 message the socket received must contain the typed line, which shows the
        // blank line was never sent.
        for (String sent : socketIn) {
            assertFalse(sent, sent.contains("\"cmd\":501") && !sent.contains("nice song"));
        }
    }

    @Test
    public void tappingTheStarsNameOpensTheUserCardAndFollowSendsTheFollowRequest() throws Exception {
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        // Tapping bAE, the view holding the star's name, must open a showing card dialog.
        room.findViewById(R.id.bAE).performClick();
        server.settle();
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(card != null && card.isShowing());
        // Requests are counted before the bCT tap, so the check below needs at least one new
        // request and a doFollow among those recorded.
        int before = server.sent.size();
        SystemClock.sleep(1100);
        room.findViewById(R.id.bCT).performClick();
        server.settle();
        assertTrue(server.sent.size() > before && lastRequestFor("doFollow").contains("doFollow"));
    }

    @Test
    public void aSlideUpEntersTheNextRoomOfTheList() throws Exception {
        // Moves the finger up 1000 px in ten steps of 100.
        slide(-100);
        assertEquals(20002, LiveRoomInOneStaticCache.getRoomId());
        // The newest enterRoomInfo request must name 20002; the failure message shows the last
        // recorded URL.
        assertTrue(server.sent.get(server.sent.size() - 1).url().toString(), lastRequestFor("enterRoomInfo").contains("20002"));
    }

    @Test
    public void aSlideLeavesTheOldRoomsChatAndASlideDownGoesBack() throws Exception {
        for (WebSocket client : new ArrayList<>(clients)) {
            client.send("{\"cmd\":501,\"roomid\":20001,\"senderid\":777,\"time\":1,\"content\":{\"senderid\":777,"
                    + "\"sendername\":\"Fan Carol\",\"chatmsg\":\"hello Alice\",\"receiverid\":0}}");
        }
        View list = room.findViewById(R.id.fa_id_mobile_live_chat_recycler_view);
        for (int i = 0; i < 100 && !texts(list).contains("hello Alice"); i++) {
            Thread.sleep(20);
            layout(list);
        }
        // Answers the next room's info, so the name view shows the new star after the slide.
        server.answer = "{\"status\":1,\"code\":0,\"data\":{\"normalRoomInfo\":{\"roomId\":20002,\"kugouId\":6661,\"userId\":6662,\"nickName\":\"Star Bob\"}}}";
        slide(-100);
        // Lays out the list again so rows removed for the old room are no longer counted.
        layout(list);
        assertFalse(texts(list).contains("hello Alice"));
        assertEquals("Star Bob", ((TextView) room.findViewById(R.id.bAE)).getText().toString());
        slide(100);
        assertEquals(20001, LiveRoomInOneStaticCache.getRoomId());
        // Room 20001's stream, its info still known, plays again.
        assertEquals(STREAM_URL, ((ViewerVideoViewDelegate) room.getVideoSurface().getStreamController()).getLiveStream().getPlayUrl());
    }

    /** A finger drawn over the room from its middle, step pixels at a time (up when negative). */
    private void slide(int step) throws Exception {
        // All events share the down time t; moves are 16 ms apart, and the up comes at 200 ms at
        // the last move's point.
        long t = SystemClock.uptimeMillis();
        room.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        for (int i = 1; i <= 10; i++) {
            room.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 500, 1000 + i * step, 0));
        }
        room.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500, 1000 + 10 * step, 0));
        // Idles two seconds of looper time, so work posted by the gesture runs before the server
        // answers the room's new requests.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        server.settle();
    }

    /**
     * Searches newest first and returns "" when nothing matches, so contains() checks on the
     * result fail instead of throwing.
     */
    private String lastRequestFor(String path) {
        for (int i = server.sent.size() - 1; i >= 0; i--) {
            String url = server.sent.get(i).url().toString();
            if (url.contains(path)) {
                return url;
            }
        }
        return "";
    }

    /**
     * Up to 250 rounds: each runs main-thread work, scans socketIn under its lock, then sleeps 20
     * ms. About 5 s in all, then it throws with everything received.
     */
    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (socketIn) {
                for (String s : socketIn) {
                    if (s.contains(text)) {
                        return;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("socket got no " + text + ": " + socketIn);
    }

    /**
     * Idles first so posted list updates apply, then lays the view out at a fixed 1080 × 1200, so
     * the recycler view creates rows for texts and textView to find.
     */
    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1200);
    }

    /**
     * Depth-first search: returns the first TextView whose text contains the string, or null when
     * none does.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Joins each TextView's text in tree order, one per line; views that are neither TextView nor
     * ViewGroup add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
