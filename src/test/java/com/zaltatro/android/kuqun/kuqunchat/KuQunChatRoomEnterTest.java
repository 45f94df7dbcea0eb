/*
 * Opens the group chat room in YSMainActivity the way a quick join does, then drives it end to end
 * against canned answers. Answers come from two places. The first is an OkHttp interceptor placed
 * first on RequestBuilder's shared client. It answers any path ending in a key of the answers map
 * and records that request in FakeServer.sent. The second is a KuqunLoopbackServer, which answers
 * the group module's config-key requests. setUp signs in user 4242, and tearDown undoes the
 * interceptor, config, session and singletons the room touched, so each test opens a fresh room.
 * Tests wait with settleUntil, which pumps the fake server and the main looper, rather than with
 * fixed delays.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.dialog.GiftRankDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunChatHeadDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageHelper;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.push.message.MsgManager;
import com.zaltatro.dorvatia.yusheng.player.SongPlayerService;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * The group room as the list's quick join opens it (the group under "grouid", no fx room): the
 * room logs into that group (its socket joins the fx room the login answers), shows the group's
 * name and member count and loads its members from the answers; the bar's text field sends a typed
 * line to the group from the user (an empty one is refused), a received line is drawn in the chat
 * list, and the top bar's hot rank opens its dialog, which lists the rank's members.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunChatRoomEnterTest {

    /**
     * Format for one member entry in the chating_info answer: member id, name, nick name and role.
     */
    private static final String MEMBER = "{\"member_id\":%d,\"name\":\"%s\",\"nick_name\":\"%s\",\"role\":%d,\"status\":1,\"img\":\"\"}";

    /**
     * Shared fake server. Its default answer, its sent list of recorded requests and its images
     * are all used below.
     */
    private final FakeServer server = new FakeServer();
    /** Path suffix to answer, for the network layer's requests (others get the server's answer). */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Loopback server for the requests the group module makes through config keys.
     */
    private KuqunLoopbackServer group;
    /**
     * Kept in a field so that tearDown removes the same interceptor instance it added.
     */
    private Interceptor router;
    private ActivityController<YSMainActivity> controller;

    /**
     * Reads the private static BASE_CLIENT by reflection. Interceptors added to its list see every
     * request sent through that client.
     */
    private static OkHttpClient baseClient() throws Exception {
        Field field = RequestBuilder.class.getDeclaredField("BASE_CLIENT");
        field.setAccessible(true);
        return (OkHttpClient) field.get(null);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        // Reply for any request that neither the answers map nor the loopback server handles.
        server.answer = "{\"status\":0}";
        // Walks the map and matches on the end of the encoded path. A hit is added to sent under
        // that list's lock, since requests run off the main thread, and is answered 200 with the
        // JSON body. Anything else proceeds down the chain.
        router = chain -> {
            for (Map.Entry<String, String> e : answers.entrySet()) {
                if (chain.request().url().encodedPath().endsWith(e.getKey())) {
                    synchronized (server.sent) {
                        server.sent.add(chain.request());
                    }
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), e.getValue())).build();
                }
            }
            return chain.proceed(chain.request());
        };
        // Index 0 places the router before the client's other interceptors. An answered request
        // never calls proceed, so the interceptors after it never see it.
        baseClient().interceptors().add(0, router);
        // The login returns group 77 and room_id 7007, the fx room asserted later. state_info
        // gives the room name Room77. chating_info gives an online count of 3 and three members,
        // the last being user 4242.
        answers.put("/member/login_chat", "{\"status\":1,\"data\":{\"info\":{\"role\":0,\"group_id\":77,\"room_id\":7007}}}");
        answers.put("/group/state_info", "{\"status\":1,\"data\":{\"info\":{\"name\":\"Room77\",\"status\":1}}}");
        answers.put("/group/chating_info", "{\"status\":1,\"data\":{\"online_count\":3,\"info\":{\"member\":["
                + String.format(MEMBER, 31, "Host", "Host", 1) + "," + String.format(MEMBER, 22, "Bob", "Bob", 0) + ","
                + String.format(MEMBER, 4242, "Me", "Me", 0) + "]}}}");
        // The group module's own requests: the user's role in the group and the team rank.
        group = new KuqunLoopbackServer();
        group.answer(KuqunConfigKeys.MEMBER_GET_MINE, "/api/v2/member/get_mine",
                "{\"status\":1,\"data\":{\"guard_info\":{\"role\":0,\"nickname\":\"Me\"}}}");
        group.point(KuqunConfigKeys.listen_kuqun_team_member_rank, "/v2/fish_club/member_intimacy_rank");
        // No earlier test's account: it is signed out (its stored account too) and its info loads forgotten.
        com.zaltatro.dorvatia.core.modul.user.login.LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager.getInstance().reset();
        // User 4242 is the third member of chating_info and the fromid asserted on sent lines.
        SessionState.setUserId(4242L);
        SessionState.setLoginInfo(4242L, "token4242");
        SessionState.setLoginTime(1700000000L);
        // The member card's pictures load through the image loader the application sets up.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        // The activity goes down first, while the interceptor and the servers can still answer it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Each step undoes something set here or by the room: the router, the servers, the login,
        // the image engine, the group and team ids, the gift delegate and the gift panel switch.
        baseClient().interceptors().remove(router);
        server.uninstall();
        group.close();
        SessionState.setLoginInfo(0, "");
        SessionState.setLoginTime(0);
        ImageLoader.setEngine(null);
        GroupStatusManager.getInstance().setGroupId(0);
        GroupStatusManager.getInstance().setTeamId(0);
        KuqunChatSendGiftDele.release();
        AppConfig.getInstance().getValueMap().remove(KuqunConfigKeys.GIFT_PANEL_SWITCH);
        // The room made the song manager, whose receiver is on this test's application.
        KuqunSongManager.release();
        // The singleton's instance field is nulled by reflection. The next test then builds a
        // fresh member manager with no members, roles or seats left over.
        Field instance = KuQunGroupMembersManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void settleUntil(BooleanSupplier done) throws Exception {
        // Each of up to 100 rounds settles the fake server, runs a second of main looper time and
        // sleeps 20 ms for background threads. The loop stops as soon as done holds. It never
        // fails on its own; the caller's asserts do. settleUntil(() -> false) simply runs all 100
        // rounds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    /** The room page as the list's quick join opens it, with its player service bound. */
    private KuQunChatFragment openRoom() throws Exception {
        return openRoom(77);
    }

    private KuQunChatFragment openRoom(int groupId) throws Exception {
        AdapterDelegateProvider.INSTANCE.getDelegate();
        // The room socket's address list as the scheduler stored it: the socket asks no server.
        RuntimeEnvironment.getApplication().getSharedPreferences("socket_scheduler_file" + 100 + YSFacade.refresh()
                + KuqunFacade.getAppVersionCode(), Context.MODE_PRIVATE).edit()
                .putInt("age", Integer.MAX_VALUE).putLong("last_timestamp", System.currentTimeMillis()).commit();
        // Parameters of a quick join into groupId with sliding between groups turned off; no fx
        // room is given.
        KuqunChatEntry.EnterRoomParams params = new KuqunChatEntry.EnterRoomParams();
        params.groupId = groupId;
        params.quickJoin = true;
        params.groupCannotSlide = true;
        // The binder of a created SongPlayerService is registered with the shadow application, so
        // the room's bind to that service connects inside the test.
        SongPlayerService player = Robolectric.buildService(SongPlayerService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SongPlayerService.class),
                player.onBind(new Intent(RuntimeEnvironment.getApplication(), SongPlayerService.class)));
        Intent roomPage = new Intent(RuntimeEnvironment.getApplication(), YSMainActivity.class)
                .putExtra("fragment_class", KuqunNavigationUtils.slideFragmentClass.getName())
                .putExtra("fragment_bundle", KuqunChatEntry.buildRoomBundle(params));
        controller = Robolectric.buildActivity(YSMainActivity.class, roomPage).setup();
        // The room counts as ready when all three hold: the login has set the group id, at least
        // two of chating_info's members are loaded, and the count text shows the online count 3.
        settleUntil(() -> GroupStatusManager.getInstance().getGroupId() == groupId && KuQunGroupMembersManager.getInstance().getRoomMembers().size() >= 2
                && ((TextView) controller.get().findViewById(R.id.livechat_member_count)).getText().toString().contains("3"));
        // The fragment is returned through its static instance field.
        return KuQunChatFragment.instance;
    }

    /**
     * Collects, in sending order, the UTF-8 bodies of recorded requests whose path ends with path;
     * a request without a body gives an empty string. The read happens under the sent lock because
     * the router adds to the list from other threads.
     */
    private List<String> sentTo(String path) throws Exception {
        List<String> bodies = new ArrayList<>();
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().encodedPath().endsWith(path)) {
                    Buffer buffer = new Buffer();
                    if (request.body() != null) {
                        request.body().writeTo(buffer);
                    }
                    bodies.add(buffer.readUtf8());
                }
            }
        }
        return bodies;
    }

    @Test
    public void theRoomLogsIntoItsGroupAndShowsItsNameCountAndMembers() throws Exception {
        KuQunChatFragment chat = openRoom();

        assertEquals(77, GroupStatusManager.getInstance().getGroupId());
        // The first login request's body names group 77. The recorded bodies are the failure
        // message.
        assertTrue(sentTo("/member/login_chat").toString(), sentTo("/member/login_chat").get(0).contains("groupid=77"));
        assertEquals("Room77", ((TextView) chat.getView().findViewById(R.id.livechat_title)).getText().toString());
        assertEquals(chat.getString(R.string.kuqun_online_count, 3),
                ((TextView) chat.getView().findViewById(R.id.livechat_member_count)).getText().toString());
        assertTrue(KuQunGroupMembersManager.getInstance().getRoomMembers().size() >= 2);
        // get_mine's role 0 becomes the member manager's role.
        assertEquals(0, KuQunGroupMembersManager.getInstance().getRoleInfo().role);
    }

    @Test
    public void theBarSendsATypedLineAndAReceivedLineIsDrawn() throws Exception {
        KuQunChatFragment chat = openRoom();
        TextView input = chat.getView().findViewById(R.id.input_content);
        View send = chat.getView().findViewById(R.id.input_confirm);

        // The empty line is clicked first and must send nothing, which is why exactly one line is
        // expected below.
        input.setText("");
        send.performClick();
        input.setText("hi room");
        send.performClick();
        // Runs all 100 rounds so any late send is recorded before the count.
        settleUntil(() -> false);

        List<String> lines = sentTo("/message/group");
        assertEquals(lines.toString(), 1, lines.size());
        // The body is form encoded, so the space in "hi room" appears as %20.
        assertTrue(lines.get(0), lines.get(0).contains("groupid=77") && lines.get(0).contains("hi%20room"));
        assertTrue("the line carries its sender: " + lines.get(0), lines.get(0).contains("fromid=4242"));
        // The input field is cleared after a successful send.
        assertEquals("", input.getText().toString());

        // A received line: a type 201 message from member 22 in group 77, wrapped for the UI and
        // handed to the fragment's list handler.
        MsgEntity entity = new MsgEntity();
        entity.msgtype = 201;
        entity.uid = 22;
        entity.msgid = 9001;
        entity.message = "{\"msgtype\":201,\"userid\":22,\"groupid\":77,\"nickname\":\"Bob\",\"alert\":\"hello from Bob\"}";
        List<KuqunMsgEntityForUI> received = new ArrayList<>();
        received.add(new KuqunMsgEntityForUI(entity));
        KuQunMessageHelper.sendMessageList(received, chat.getListHandler());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = chat.getView().findViewById(R.id.kuqun_chat_list);
        // The list is measured at 480 by 800 and laid out by hand so that its rows exist. The
        // newest row is the last child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("hello from Bob", ((TextView) row.findViewById(R.id.msg_text_content)).getText().toString());
    }

    @Test
    public void theQuickJoinTakesItsFxRoomFromTheRoomsLogin() throws Exception {
        KuQunChatFragment chat = openRoom();
        // The room was opened without an fx room. The login's room_id 7007 must reach both the
        // fragment's fx_room_Id argument and GroupStatusManager's team id.
        settleUntil(() -> GroupStatusManager.getInstance().getTeamId() == 7007);

        assertEquals(7007, chat.getArguments().getInt("fx_room_Id"));
        assertEquals("the room socket joins the login's fx room", 7007, GroupStatusManager.getInstance().getTeamId());
    }

    @Test
    public void theTopBarsHotRankOpensItsDialogListingTheRanksMembers() throws Exception {
        KuQunChatFragment chat = openRoom();
        // The rank answer is registered after the room opens and before the click that fetches it.
        group.answer(KuqunConfigKeys.LIVE_CONTRIB_RANK_URL, "/v2/rank/live_contrib", "{\"status\":1,\"data\":{\"heat\":900,\"members\":[{\"member_id\":31,\"name\":\"CaptainCat\",\"coins\":500}]}}");

        chat.getView().findViewById(R.id.livechat_menu_rank_hot).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof com.zaltatro.android.kuqun.kuqunchat.hotrank.KuqunHotRankCategoryDialog);
        assertTrue(dialog.isShowing());
        List<String> shown = new ArrayList<>();
        // The shown texts are collected again each round, since the dialog's list fills only after
        // the answer arrives.
        settleUntil(() -> {
            shown.clear();
            return texts(dialog.getWindow().getDecorView(), shown).contains("CaptainCat");
        });
        assertTrue(shown.toString(), shown.contains("CaptainCat"));

        // A tap on the member's row opens member 31's card, with his name in the room ("Host").
        ArrayList<View> name = new ArrayList<>();
        // Finds the view showing the rank member's name; the row's root layout is then looked up
        // from that view's parent and clicked.
        dialog.getWindow().getDecorView().findViewsWithText(name, "CaptainCat", View.FIND_VIEWS_WITH_TEXT);
        ((View) name.get(0).getParent()).findViewById(R.id.kuqun_ys_rank_item_root_layout).performClick();
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof KuqunChatHeadDialog);
        assertEquals("Host", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.user_card_name)).getText().toString());
    }

    /** The room's page laid out on a 1080x1920 window. */
    private View layOut() {
        // Measures and lays out the whole window at exactly 1080 by 1920, so sizes and window
        // positions are real.
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    @Test
    public void theRoomsPartsHaveASizeInTheWindowAndAFingerOnTheLinkButtonReachesItsLayout() throws Exception {
        // The adult check is answered through the router, so the tap's request is recorded in
        // sent.
        answers.put("/member/check_is_adult", "{\"status\":1,\"data\":{\"status\":1}}");
        openRoom();
        View decor = layOut();
        int[] at = new int[2];
        // Each part must have a width and a height above 0 and must end within the 1920 px window
        // height.
        for (int id : new int[]{R.id.livechat_top_layout, R.id.livechat_avatar, R.id.livechat_menu_rank_hot, R.id.kuqun_chat_song_info_container, R.id.kuqun_link_layout, R.id.kuqun_link_live_btn, R.id.kuqun_chat_list}) {
            View part = decor.findViewById(id);
            part.getLocationInWindow(at);
            assertTrue(part + " " + part.getWidth() + "x" + part.getHeight() + " at y " + at[1],
                    part.getWidth() > 0 && part.getHeight() > 0 && at[1] + part.getHeight() <= 1920);
        }

        View button = decor.findViewById(R.id.kuqun_link_live_btn);
        button.getLocationInWindow(at);
        // The tap lands at the button's centre. A down and an up 50 ms apart are dispatched from
        // the window's root, so hit testing through the parents runs as it would for a finger.
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settleUntil(() -> false);
        // Exactly one recorded check_is_adult request means the tap reached the link layout once.
        assertEquals("the link layout's tap asks the adult check", 1, server.sent.stream().filter(r -> r.url().encodedPath().endsWith("/member/check_is_adult")).count());
    }

    @Test
    public void theTopBarsAvatarOpensTheAnchorsCardAndItsGiftRankEntryItsDialog() throws Exception {
        KuQunChatFragment chat = openRoom();
        View avatar = chat.getView().findViewById(R.id.livechat_avatar);
        // The avatar is clicked again each round until a card opens, in case the first click comes
        // before the anchor's data is ready.
        settleUntil(() -> {
            avatar.performClick();
            ShadowLooper.idleMainLooper();
            return ShadowDialog.getLatestDialog() instanceof KuqunChatHeadDialog;
        });
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the avatar opens a card: " + card, card instanceof KuqunChatHeadDialog && card.isShowing());
        assertEquals("Host", ((TextView) card.findViewById(R.id.user_card_name)).getText().toString());
        // The card is dismissed so the next latest dialog can only be the gift rank dialog.
        card.dismiss();

        chat.getView().findViewById(R.id.livechat_top_menu_gift_rank).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof GiftRankDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMemberCardWhoseAnswerListsTwoPhotosShowsItsPhotoListWithoutAnError() throws Exception {
        group.answer(com.zaltatro.common.config.ConfigKeys.USER_TOP_PHOTOS_URL, "/v1/get_top_photos", "{\"status\":1,\"data\":{\"total\":2,\"list\":["
                + "{\"source\":0,\"photo\":\"http://p.example/a.jpg\",\"pid\":1},{\"source\":0,\"photo\":\"http://p.example/b.jpg\",\"pid\":2}]}}");
        // A throw in the card's photo callback is caught by RxJava (its error handler sees it) and hides the strip.
        List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
        // RxJava 1's plugins are reset first because an error handler can be registered only once
        // per plugins instance. The finally block resets them again for other tests.
        rx.plugins.RxJavaPlugins.getInstance().reset();
        rx.plugins.RxJavaPlugins.getInstance().registerErrorHandler(new rx.plugins.RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                errors.add(e);
            }
        });
        try {
            KuQunChatFragment chat = openRoom();
            settleUntil(() -> {
                chat.getView().findViewById(R.id.livechat_avatar).performClick();
                ShadowLooper.idleMainLooper();
                return ShadowDialog.getLatestDialog() instanceof KuqunChatHeadDialog;
            });
            RecyclerView photos = ShadowDialog.getLatestDialog().findViewById(R.id.user_card_photo_list);
            // The photo list gets its adapter only after the photo answer arrives.
            settleUntil(() -> photos.getAdapter() != null);

            assertEquals(View.VISIBLE, photos.getVisibility());
            assertEquals(2, photos.getAdapter().getItemCount());
            synchronized (errors) {
                // No ClassCastException may have reached the RxJava handler; errors of other kinds
                // do not fail the test.
                assertTrue("errors handed to RxJava: " + errors, errors.stream().noneMatch(e -> e instanceof ClassCastException));
            }
        } finally {
            rx.plugins.RxJavaPlugins.getInstance().reset();
            // The photo cache is cleared so the two answered photos cannot reach later tests.
            com.zaltatro.android.kuqun.kuqunchat.delegate.photo.PhotoCache.clearCache();
        }
    }

    @Test
    public void aPkMessageShowsItsToastOnceInTheSecondRoomAndItsPanelLeavesTheChatListBelowTheTopBar() throws Exception {
        // The same PK push goes first to room 77 and then to room 78, each opened fresh. Each room
        // must show exactly one toast and keep its layout.
        for (int room : new int[]{77, 78}) {
            openRoom(room);
            ShadowToast.reset();
            MsgEntity msg = new MsgEntity();
            // The tag is built from the room id, and msgid comes from nanoTime, so it differs each
            // round.
            msg.tag = MsgEntity.makeGfmTag(room);
            msg.msgtype = 196;
            msg.msgid = System.nanoTime();
            msg.groupId = room;
            msg.message = "{\"type\":1,\"roomid\":" + room + ",\"status\":1}";
            // Dispatched through MsgManager for user 4242, the way a pushed message arrives.
            MsgManager.getInstance().dispatchMessages(msg.tag, new ArrayList<>(Collections.singletonList(msg)), 4242L);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("room " + room, 1, ShadowToast.shownToastCount());
            // The PK panel (in the top bar) has its size; the chat list starts below the top bar.
            View decor = layOut(), top = decor.findViewById(R.id.livechat_top_layout);
            int[] at = new int[2], bar = new int[2];
            top.getLocationInWindow(bar);
            decor.findViewById(R.id.kuqun_chat_list).getLocationInWindow(at);
            // The chat list's top must be at or below the top bar's bottom, and the bar must stay
            // under half of the 1920 px window.
            assertTrue("chat list at y " + at[1] + ", top bar " + top.getHeight() + " high at y " + bar[1], at[1] >= bar[1] + top.getHeight() && top.getHeight() < 960);
            // The room is torn down and PkManager released before the next room opens; controller
            // is nulled so tearDown does not destroy it twice.
            controller.pause().stop().destroy();
            controller = null;
            PkManager.release();
        }
    }

    @Test
    public void theGiftPanelOpensAndSendsInEachRoomNotOnlyTheFirst() throws Exception {
        // Turns the gift panel on through config; tearDown removes the key.
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.GIFT_PANEL_SWITCH, new ConfigValue("1"));
        answers.put("/gift/pannels", "{\"status\":1,\"data\":[{\"id\":1,\"name\":\"Hot\",\"g_type\":12,\"list\":[{\"gift_id\":11,\"img\":\"Rose\",\"coins\":1}]}]}");
        answers.put("/gift/contri", "{\"status\":1,\"data\":{}}");
        // Rooms 77, 78 and 77 again. Each visit must show a new panel and send once, so the third
        // visit checks a room reopened after another.
        int[] rooms = {77, 78, 77};
        Dialog[] last = {null};
        for (int i = 0; i < rooms.length; i++) {
            openRoom(rooms[i]);
            KuqunChatSendGiftDele.getInstance().showGiftPanel();
            // Waits for a panel that is not the previous room's and that already has a gift
            // picked.
            settleUntil(() -> ShadowDialog.getLatestDialog() != last[0] && ShadowDialog.getLatestDialog() instanceof SelectGiftDialog
                    && ((SelectGiftDialog) ShadowDialog.getLatestDialog()).getSelectedGift() != null);
            Dialog panel = ShadowDialog.getLatestDialog();
            assertTrue("room " + rooms[i] + " shows its own panel: " + panel, panel != last[0] && panel.isShowing());
            last[0] = panel;
            ArrayList<View> send = new ArrayList<>();
            // The send button is found by its label text.
            panel.getWindow().getDecorView().findViewsWithText(send, "赠送", View.FIND_VIEWS_WITH_TEXT);
            send.get(0).performClick();
            // hasPendingGift turning false is taken as the send having finished.
            settleUntil(() -> !KuqunChatSendGiftDele.getInstance().hasPendingGift());
            List<String> sends = sentTo("/gift/contri");
            // The number of sends grows by one per room. The newest send names gift 11 and this
            // room's id.
            assertEquals(sends.toString(), i + 1, sends.size());
            assertTrue(sends.get(i), sends.get(i).contains("gift_id=11") && sends.get(i).contains("roomid=" + rooms[i]));
            // Back closes the panel, back again leaves the room.
            panel.onBackPressed();
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void aRoomPagesOpenGiftPanelOpensThePanelAimedAtItsReceiverWithItsGiftPicked() throws Exception {
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.GIFT_PANEL_SWITCH, new ConfigValue("1"));
        answers.put("/gift/pannels", "{\"status\":1,\"data\":[{\"id\":1,\"name\":\"Hot\",\"g_type\":12,\"list\":["
                + "{\"gift_id\":11,\"img\":\"Rose\",\"coins\":1},{\"gift_id\":12,\"img\":\"Cake\",\"coins\":10}]}]}");
        answers.put("/gift/contri", "{\"status\":1,\"data\":{}}");
        KuQunChatFragment chat = openRoom();
        // The room's web entry (jump 1) opens its page; the page calls openGiftPanel (628) through its JS bridge.
        com.zaltatro.android.kuqun.kuqunchat.entities.DataBeanList.DataBean2 entry = new com.zaltatro.android.kuqun.kuqunchat.entities.DataBeanList.DataBean2();
        entry.setJump(1);
        entry.setLink("https://h5.example/room/gift.html?type=half&display=1");
        chat.getWebPageHelper().handleConfigEntryClick(chat, entry);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ArrayList<View> webViews = new ArrayList<>();
        // The page's web view is searched for in every shown dialog's window.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            collect(d.getWindow().getDecorView(), android.webkit.WebView.class, webViews);
        }
        assertTrue("the room's page has a web view", !webViews.isEmpty());
        // The JavaScript interface registered as external is called through reflection with
        // command 628, carrying gift 12 and receiver 31.
        Object bridge = Shadows.shadowOf((android.webkit.WebView) webViews.get(0)).getJavascriptInterface("external");
        bridge.getClass().getMethod("callDorvatia", String.class).invoke(bridge,
                "{\"cmd\":628,\"jsonStr\":{\"giftId\":12,\"receiverKugouId\":31}}");
        // Waits for a gift panel whose picked gift reports position 12.
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectGiftDialog && ((SelectGiftDialog) ShadowDialog.getLatestDialog()).getSelectedGift() != null
                && ((SelectGiftDialog) ShadowDialog.getLatestDialog()).getSelectedGift().getPosition() == 12);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue("the page's call opens the room's gift panel: " + panel, panel instanceof SelectGiftDialog && panel.isShowing());
        assertEquals(12, ((SelectGiftDialog) panel).getSelectedGift().getPosition());
        ArrayList<View> send = new ArrayList<>();
        panel.getWindow().getDecorView().findViewsWithText(send, "赠送", View.FIND_VIEWS_WITH_TEXT);
        send.get(0).performClick();
        settleUntil(() -> !KuqunChatSendGiftDele.getInstance().hasPendingGift());
        List<String> sends = sentTo("/gift/contri");
        assertEquals(sends.toString(), 1, sends.size());
        // The send names gift 12, room 77 and targetid 31. The trailing & checks that the value
        // ends there, so a targetid of 310 would not pass.
        assertTrue(sends.get(0), sends.get(0).contains("gift_id=12") && sends.get(0).contains("roomid=77") && sends.get(0).contains("targetid=31&"));
    }

    /**
     * Depth first, adds the view and then each descendant that is an instance of type, parents
     * before their children.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The top bar's hot rank opened on a rank that lists one member, as the row naming them. */
    private View hotRankRow(KuQunChatFragment chat, String member, String name) throws Exception {
        group.answer(KuqunConfigKeys.LIVE_CONTRIB_RANK_URL, "/v2/rank/live_contrib", "{\"status\":1,\"data\":{\"heat\":900,\"members\":[" + member + "]}}");
        chat.getView().findViewById(R.id.livechat_menu_rank_hot).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The latest dialog after the click is taken to be the rank dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        settleUntil(() -> {
            found.clear();
            dialog.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>()).toString(), !found.isEmpty());
        // Returns the name view's parent, in which the caller looks up the row's parts.
        return (View) found.get(0).getParent();
    }

    @Test
    public void anAdminsTapOnAMysticalRankMemberWhoIsNotInTheRoomsListOpensTheirCard() throws Exception {
        // get_mine answers role 2 here, and the test waits for isAdminRole before opening the
        // rank.
        group.answer(KuqunConfigKeys.MEMBER_GET_MINE, "/api/v2/member/get_mine",
                "{\"status\":1,\"data\":{\"guard_info\":{\"role\":2,\"nickname\":\"Me\"}}}");
        KuQunChatFragment chat = openRoom();
        settleUntil(() -> KuQunGroupMembersManager.getInstance().isAdminRole());
        // Member 55 is not among chating_info's members and carries a mystical noble.
        View row = hotRankRow(chat, "{\"member_id\":55,\"name\":\"Masked\",\"coins\":500,\"noble\":{\"level\":5,\"name\":\"Duke\",\"mystical\":1}}", "Masked");

        // Even for a member outside the room's list, an admin's tap must open a card.
        row.findViewById(R.id.kuqun_ys_rank_item_root_layout).performClick();
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof KuqunChatHeadDialog);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof KuqunChatHeadDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMysticalNoblesRankRowShowsNoMedal() throws Exception {
        // The medal comes through the app's network layer, as the app's start sets the image engine.
        server.images.put("/img/medal.png", FakeServer.png(8, 8));
        // Glide's loader for GlideUrl is replaced by the app network's stream loader, so the medal
        // URL is served from FakeServer's images.
        com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(com.bumptech.glide.load.model.GlideUrl.class, java.io.InputStream.class,
                new com.zaltatro.dorvatia.core.common.bitmap.HttpStreamLoader.HttpStreamLoaderFactory(RuntimeEnvironment.getApplication()));
        KuQunChatFragment chat = openRoom();
        View row = hotRankRow(chat, "{\"member_id\":55,\"name\":\"Masked\",\"coins\":500,\"activity_medal_img\":\"http://img.example/img/medal.png\","
                + "\"noble\":{\"level\":5,\"name\":\"Duke\",\"mystical\":1}}", "Masked");
        ImageView medal = row.findViewById(R.id.kuqun_ys_rank_item_level);
        // Waits until the 8 px medal bitmap has loaded into the view, so the hidden check below
        // cannot pass just because no image has arrived yet.
        settleUntil(() -> medal.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) medal.getDrawable()).getBitmap().getWidth() == 8);

        // The medal image loaded, yet a mystical noble's row must not show it.
        assertTrue("the medal " + medal.getDrawable() + " is shown", medal.getVisibility() != View.VISIBLE);
    }

    /**
     * Walks the tree depth first. A shown TextView adds its text, a hidden one adds nothing, and
     * view groups are entered in child order.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
