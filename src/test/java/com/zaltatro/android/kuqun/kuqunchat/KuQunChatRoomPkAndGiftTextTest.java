/*
 * Runs the group chat room inside a Robolectric-built main activity against canned HTTP answers,
 * then checks where PK messages go, the text a sent gift shows and who a seat tap aims the gift
 * panel at. setUp puts an interceptor at the head of the shared client's chain: it answers any
 * request whose path ends in a key of answers and records it in server.sent, and lets every other
 * request go on. Each test fills answers before openRoom, which builds the activity and settles
 * until the group and its members load. deliver and push then feed in group messages and room
 * socket pushes. tearDown takes back the interceptor, session and singletons the tests change.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.StatePair;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.socket.socket.listener.Dispatcher;
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener;
import com.zaltatro.android.kuqun.socket.socket.listener.Listener;
import com.zaltatro.android.kuqun.socket.socket.listener.MessageListener;
import com.zaltatro.android.kuqun.socket.socket.liveroom.LiveRoomSocketAgent;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.push.message.MsgManager;
import com.zaltatro.dorvatia.yusheng.player.SongPlayerService;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The group room as the list's quick join opens it, signed in: the group's PK messages the message
 * centre hands out reach the room's PK controller (only those of the room's group, with a body),
 * a sent gift's text reads the gift and the number sent, and with links closed a tap on a seated
 * member in the single live view opens the gift panel aimed at that member.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunChatRoomPkAndGiftTextTest {

    /**
     * Filled in the order member_id, name, nick_name, role: String.format(MEMBER, 31, "Host",
     * "Host", 1) gives member 31 with role 1; status is always 1 and img empty.
     */
    private static final String MEMBER = "{\"member_id\":%d,\"name\":\"%s\",\"nick_name\":\"%s\",\"role\":%d,\"status\":1,\"img\":\"\"}";

    /**
     * Its sent list is shared with router, which adds matched requests to it, so one list holds
     * both kinds of request.
     */
    final FakeServer server = new FakeServer();
    /**
     * Path suffix to JSON body. It is a HashMap, so if two keys both end a path, which one answers
     * is not fixed.
     */
    final java.util.Map<String, String> answers = new java.util.HashMap<>();
    KuqunLoopbackServer group;
    /**
     * Kept in a field so tearDown removes this exact interceptor from the shared client.
     */
    private Interceptor router;
    /**
     * Null until openRoom runs; tearDown winds the activity down only when it was built.
     */
    ActivityController<YSMainActivity> controller;

    /**
     * Reads the static BASE_CLIENT through reflection (get(null) because it is static), so
     * interceptors added to it reach every request built from that client.
     */
    private static OkHttpClient baseClient() throws Exception {
        Field field = RequestBuilder.class.getDeclaredField("BASE_CLIENT");
        field.setAccessible(true);
        return (OkHttpClient) field.get(null);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        server.answer = "{\"status\":0}";
        router = chain -> {
            for (java.util.Map.Entry<String, String> e : answers.entrySet()) {
                // Suffix match on the encoded path, so a key such as "/group/state_info" answers
                // whatever prefix the app puts before it.
                if (chain.request().url().encodedPath().endsWith(e.getKey())) {
                    // The interceptor runs on the client's threads; the live test reads the same
                    // list under this lock.
                    synchronized (server.sent) {
                        server.sent.add(chain.request());
                    }
                    // A built 200 response with a JSON body; the request never reaches the
                    // network.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), e.getValue())).build();
                }
            }
            // No key matched: the request goes on down the chain unchanged.
            return chain.proceed(chain.request());
        };
        // Index 0 puts router ahead of the client's other interceptors, so its answers win.
        baseClient().interceptors().add(0, router);
        // Group 77 and room 7007 match the groupId openRoom asks for and the fxRoomId the live
        // test opens with.
        answers.put("/member/login_chat", "{\"status\":1,\"data\":{\"info\":{\"role\":0,\"group_id\":77,\"room_id\":7007}}}");
        answers.put("/group/state_info", "{\"status\":1,\"data\":{\"info\":{\"name\":\"Room77\",\"status\":1}}}");
        // Three members: host 31 (role 1), Bob 22 and 4242, the id signed in below; openRoom needs
        // at least two of them loaded.
        answers.put("/group/chating_info", "{\"status\":1,\"data\":{\"online_count\":3,\"info\":{\"member\":["
                + String.format(MEMBER, 31, "Host", "Host", 1) + "," + String.format(MEMBER, 22, "Bob", "Bob", 0) + ","
                + String.format(MEMBER, 4242, "Me", "Me", 0) + "]}}}");
        group = new KuqunLoopbackServer();
        group.answer(KuqunConfigKeys.MEMBER_GET_MINE, "/api/v2/member/get_mine",
                "{\"status\":1,\"data\":{\"guard_info\":{\"role\":0,\"nickname\":\"Me\"}}}");
        // No earlier test's account: it is signed out (its stored account too) and its info loads forgotten.
        com.zaltatro.dorvatia.core.modul.user.login.LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager.getInstance().reset();
        // Signed in as 4242, the same id deliver hands the message centre as the receiver.
        SessionState.setUserId(4242L);
        SessionState.setLoginInfo(4242L, "token4242");
        SessionState.setLoginTime(1700000000L);
        // Drops any match left by an earlier test, since the PK test first asserts that no match
        // runs.
        PkManager.release();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Reverse of the lifecycle setup() drove, so the room's fragment is torn down before
            // its singletons are reset below.
            controller.pause().stop().destroy();
        }
        // Without this, later tests' requests would still be answered from this test's map.
        baseClient().interceptors().remove(router);
        server.uninstall();
        group.close();
        SessionState.setLoginInfo(0, "");
        SessionState.setLoginTime(0);
        GroupStatusManager.getInstance().setGroupId(0);
        GroupStatusManager.getInstance().setTeamId(0);
        KuqunChatSendGiftDele.release();
        // Takes back the gift panel switch that the gift tests put into the config.
        AppConfig.getInstance().getValueMap().remove(KuqunConfigKeys.GIFT_PANEL_SWITCH);
        KuqunSongManager.release();
        PkManager.release();
        // Nulling the static instance makes the next getInstance build a new manager; otherwise
        // this test's members would meet openRoom's wait at once.
        Field instance = KuQunGroupMembersManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * At most 100 rounds, each settling the fake server, running one second of main-looper time
     * and sleeping 20 ms for background threads. On timeout it returns quietly and the caller's
     * asserts report the failure.
     */
    void settleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    private KuQunChatFragment openRoom() throws Exception {
        return openRoom(0);
    }

    /** Room 77 as the list's quick join opens it (its room socket on fxRoomId), with its player service bound. */
    KuQunChatFragment openRoom(int fxRoomId) throws Exception {
        AdapterDelegateProvider.INSTANCE.getDelegate();
        // Seeds the socket scheduler's preference file, named from the same parts (100, refresh
        // value, app version code), with the largest age and the current time.
        RuntimeEnvironment.getApplication().getSharedPreferences("socket_scheduler_file" + 100 + YSFacade.refresh()
                + KuqunFacade.getAppVersionCode(), Context.MODE_PRIVATE).edit()
                .putInt("age", Integer.MAX_VALUE).putLong("last_timestamp", System.currentTimeMillis()).commit();
        KuqunChatEntry.EnterRoomParams params = new KuqunChatEntry.EnterRoomParams();
        params.groupId = 77;
        params.quickJoin = true;
        params.groupCannotSlide = true;
        params.fxRoomId = fxRoomId;
        // A real player service whose binder is registered, so the room's bindService call is
        // handed this binder.
        SongPlayerService player = Robolectric.buildService(SongPlayerService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SongPlayerService.class),
                player.onBind(new Intent(RuntimeEnvironment.getApplication(), SongPlayerService.class)));
        // The main activity shows the fragment class named here with the room bundle built from
        // params.
        Intent roomPage = new Intent(RuntimeEnvironment.getApplication(), YSMainActivity.class)
                .putExtra("fragment_class", KuqunNavigationUtils.slideFragmentClass.getName())
                .putExtra("fragment_bundle", KuqunChatEntry.buildRoomBundle(params));
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(YSMainActivity.class, roomPage).setup();
        // With the answers above, three members load, so the size check passes once chating_info
        // has been read.
        settleUntil(() -> GroupStatusManager.getInstance().getGroupId() == 77
                && KuQunGroupMembersManager.getInstance().getRoomMembers().size() >= 2);
        // Static instance of the room fragment; the first test asserts it is not null.
        return KuQunChatFragment.instance;
    }

    /** One group message handed out by the message centre, under the chat tag of groupId. */
    void deliver(int groupId, int msgtype, String body) throws Exception {
        MsgEntity msg = new MsgEntity();
        msg.tag = MsgEntity.makeGfmTag(groupId);
        msg.msgtype = msgtype;
        // Sent by Bob (22); msgid from nanoTime differs on each call.
        msg.uid = 22;
        msg.msgid = System.nanoTime();
        msg.groupId = groupId;
        msg.message = body;
        // A mutable list of one message, dispatched under its tag to receiver 4242.
        MsgManager.getInstance().dispatchMessages(msg.tag, new ArrayList<>(Collections.singletonList(msg)), 4242L);
        // Lets main-thread handlers the dispatch posted run before the caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * One token per seat in order, "-" for an empty seat or one without a member, else the member
     * id: six seats with Bob in the second give "- 22 - - - -".
     */
    private static String seats() {
        StringBuilder out = new StringBuilder();
        for (PkTeamData seat : PkManager.getInstance().getSeats()) {
            out.append(seat == null || seat.getMember() == null ? "-" : String.valueOf(seat.getMember().getMember_id())).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void theGroupsPkMessagesFromTheMessageCentreReachThePkControllerOnlyForTheRoomsGroupWithABody() throws Exception {
        assertNotNull(openRoom());
        // %d fills the team's roomid; its one player is Bob on seat 1.
        String team = "{\"gameid\":\"\",\"teams\":[{\"roomid\":%d,\"leader\":22,\"players\":[{\"memberid\":22,\"name\":\"Bob\",\"seat\":1,\"x\":1,\"y\":1}]}]}";

        // Group 77 with empty bodies, then group 88 with full bodies: each of these must be
        // ignored.
        deliver(77, 196, "");
        deliver(77, 197, "");
        deliver(88, 196, "{\"type\":1,\"roomid\":88,\"status\":1}");
        deliver(88, 197, String.format(team, 88));
        assertFalse("an empty body or another group's message starts no match", PkManager.getInstance().isRunning());
        assertEquals("and seats no one", "- - - - - -", seats());

        // Match start (196, status 1): the PK runs; game start (197): the room's team takes its seats.
        deliver(77, 196, "{\"type\":1,\"roomid\":77,\"status\":1}");
        assertTrue("the match starts", PkManager.getInstance().isRunning());
        // Seat 1 is the second token of seats(), as the list from getSeats starts at 0.
        deliver(77, 197, String.format(team, 77));
        assertEquals("Bob takes seat 1", "- 22 - - - -", seats());
    }

    @Test
    public void aSentGiftsTextReadsTheGiftAndTheNumberSent() throws Exception {
        // Turns the gift panel switch on for this test; tearDown removes it.
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.GIFT_PANEL_SWITCH, new ConfigValue("1"));
        // One panel holding one gift, 11 named Rose, so it is the one selected.
        answers.put("/gift/pannels", "{\"status\":1,\"data\":[{\"id\":1,\"name\":\"Hot\",\"g_type\":12,\"list\":[{\"gift_id\":11,\"name\":\"Rose\",\"img\":\"Rose\",\"coins\":1,\"coin_type\":0}]}]}");
        answers.put("/gift/contri", "{\"status\":1,\"data\":{\"gift_id\":11,\"prop_id\":0,\"refund\":0}}");
        openRoom();
        String[] texts = new String[2];
        // count is the number sent, passed as showGiftPanelWith's second argument.
        for (int count = 1; count <= 2; count++) {
            KuqunChatSendGiftDele.getInstance().showGiftPanelWith(0, count, false, 0);
            // Waits until the newest dialog is the gift panel and it has a gift selected, so the
            // send tap has something to send.
            settleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectGiftDialog
                    && ((SelectGiftDialog) ShadowDialog.getLatestDialog()).getSelectedGift() != null);
            // Clears earlier toasts so the toast read below is this round's.
            ShadowToast.reset();
            ArrayList<View> send = new ArrayList<>();
            // The panel's send button, found by its text.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(send, "赠送", View.FIND_VIEWS_WITH_TEXT);
            send.get(0).performClick();
            settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            texts[count - 1] = ShadowToast.getTextOfLatestToast();
        }
        // One sent gives the bare name; two add " x2".
        assertEquals("Rose", texts[0]);
        assertEquals("Rose x2", texts[1]);
    }

    /** A push of the room socket for cmd, handed to the room's listeners as the socket's reader hands it. */
    @SuppressWarnings("unchecked")
    static void push(long fxRoomId, int cmd, String content) throws Exception {
        // Static map from fxRoomId to that room socket's Dispatcher; get returns null if no socket
        // was set up for the id, so push needs a room opened with that fxRoomId.
        Field field = LiveRoomSocketAgent.class.getDeclaredField("dispatchers");
        field.setAccessible(true);
        SocketMessage message = new SocketMessage();
        message.cmd = cmd;
        message.content = content;
        // A listener that is both a JsonListener and a MessageListener gets both calls, JSON
        // first.
        for (Listener target : ((java.util.Map<Long, Dispatcher>) field.get(null)).get(fxRoomId).listenersFor(cmd)) {
            if (target instanceof JsonListener) {
                ((JsonListener) target).onJsonMessage(message);
            }
            if (target instanceof MessageListener) {
                ((MessageListener) target).onMessage(message);
            }
        }
        // Runs what the listeners posted to the main thread.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Depth-first walk collecting seat views that are shown; it still walks into a seat view's own
     * children.
     */
    static void seatViews(View view, List<KuqunLiveSeatView> out) {
        if (view instanceof KuqunLiveSeatView && view.isShown()) {
            out.add((KuqunLiveSeatView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                seatViews(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Room 77 is in single-link live (the group's 175 live-mode message, as the message centre hands it out) and
     * Bob takes seat 1 (the room socket's seat message 305813): the room's single live view shows and loads its
     * seats from the room's live (pull) info, and Bob's seat shows in it; with links closed a tap on it opens the
     * room's gift panel aimed at Bob, whose send names the room and Bob.
     */
    @Test
    public void theGroupsSingleLiveModeAndASeatMessageShowTheSeatedMemberWhoseSeatTapOpensTheGiftPanelAimedAtThem() throws Exception {
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.GIFT_PANEL_SWITCH, new ConfigValue("1"));
        // The gift list only; /gift/contri gets no answer here, so that request goes on down the
        // chain while server.sent still keeps it.
        answers.put("/gift/pannels", "{\"status\":1,\"data\":[{\"id\":1,\"name\":\"Hot\",\"g_type\":12,\"list\":[{\"gift_id\":11,\"img\":\"Rose\",\"coins\":1}]}]}");
        // The room's live (pull) info: Bob on seat 1.
        answers.put("/mike/getPullStream", "{\"code\":0,\"data\":{\"live_mode\":2,\"locationList\":[{\"location\":1,\"kugouId\":22,\"nickname\":\"Bob\",\"locationStatus\":1}]}}");
        // A group with the battle permission: its seats are made anew when its live mode changes.
        answers.put("/group/state_info", "{\"status\":1,\"data\":{\"info\":{\"name\":\"Room77\",\"status\":1,\"war_premiss\":1}}}");
        // Opens with fxRoomId 7007, the key push looks up in the dispatcher map.
        KuQunChatFragment chat = openRoom(7007);

        deliver(77, 175, "{\"msgtype\":175,\"groupid\":77,\"info\":[{\"type\":3,\"status\":3,\"extra\":{\"frd_mode\":1}}]}");
        push(7007, 305813, "{\"content\":{\"live_mode\":3,\"locationList\":[{\"\":22,\"locationStatus\":1,\"userName\":\"Bob\"}]}}");
        List<KuqunLiveSeatView> shown = new ArrayList<>();
        settleUntil(() -> {
            // A frame of the screen: the room's views are measured and laid out.
            View screen = controller.get().getWindow().getDecorView();
            // Each round measures and lays the screen out at 720 by 1280 before seat views are
            // collected.
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            // Cleared each round so shown holds only the latest walk.
            shown.clear();
            seatViews(chat.getView(), shown);
            return !shown.isEmpty();
        });
        assertTrue("the room is in single-link live", GroupStatusManager.getInstance().isNewSingleLive());
        assertEquals("one seat shows in the room's single live view", 1, shown.size());
        assertEquals("Bob's", 22L, shown.get(0).getSeatInfo().getMember().getMember_id());
        // The avatar is the tap target; it must have a listener before the tap below.
        assertTrue("tappable", shown.get(0).findViewById(R.id.avatar_view).hasOnClickListeners());

        // Links closed (the event the room's link presenter takes for it), a tap on Bob's seat opens the gift panel aimed at Bob.
        EventBus.getDefault().post(new StatePair(true, 1));
        shown.get(0).findViewById(R.id.avatar_view).performClick();
        // Same wait as the gift text test: the panel is up with a gift selected.
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectGiftDialog && ((SelectGiftDialog) ShadowDialog.getLatestDialog()).getSelectedGift() != null);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue("the tap opens the room's gift panel: " + panel, panel instanceof SelectGiftDialog && panel.isShowing());
        ArrayList<View> send = new ArrayList<>();
        panel.getWindow().getDecorView().findViewsWithText(send, "赠送", View.FIND_VIEWS_WITH_TEXT);
        send.get(0).performClick();
        // Waits until the send leaves no gift pending.
        settleUntil(() -> !KuqunChatSendGiftDele.getInstance().hasPendingGift());
        StringBuilder sent = new StringBuilder();
        // Same lock as router, whose thread adds to this list.
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().encodedPath().endsWith("/gift/contri")) {
                    // Copies the request's body into a buffer and reads it as UTF-8 form text.
                    Buffer body = new Buffer();
                    request.body().writeTo(body);
                    sent.append(body.readUtf8());
                }
            }
        }
        // The trailing "&" pins each whole value, so "roomid=770" or "targetid=221" would not
        // match, though a parameter sent last in the body would not match either.
        assertTrue(sent.toString(), sent.toString().contains("roomid=77&") && sent.toString().contains("targetid=22&"));
    }
}
