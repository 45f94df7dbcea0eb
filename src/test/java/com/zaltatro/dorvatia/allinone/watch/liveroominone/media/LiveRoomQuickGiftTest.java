/*
 * Runs the live room activity under Robolectric with requests answered by a FakeServer, then
 * checks what one gift sent from the room's gift panel leads to. setUp answers every request with
 * the gift list, signs a viewer in, points the SEND_GIFT config at a local /sendGift path, and
 * builds the room from room info with no socket servers. Each test first calls
 * sendRoseFromThePanel, then reads the send results posted on EventBus2, the quick-gift button and
 * the request its tap sends, or the button's icon after a socket push. tearDown clears the
 * singletons and static state the run changed, so later tests start from defaults.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendResultEvent;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * A gift sent from the room's gift panel is told to the readers of a send result, and the room's
 * quick-gift button then shows it and sends it again with a tap, the first time through its confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomQuickGiftTest {

    // The list holds the platform's default gift (id 1), which the button shows until a send.
    private static final String GIFTS = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"userId\":4242,"
            + "\"categoryList\":[{\"classId\":1,\"className\":\"Hot\"}],"
            + "\"giftList\":[{\"id\":901,\"name\":\"Rose\",\"price\":1,\"category\":1,\"classId\":1},"
            + "{\"id\":1,\"name\":\"Star\",\"price\":1,\"category\":1,\"classId\":1}]}}";

    /**
     * Answers requests with its answer text and keeps each request in sent; settle is called after
     * any action that issues requests.
     */
    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    /** A reader of the send results, as the room's pendants and dialogs take them. */
    public static class Reader {
        /**
         * Holds only what arrives while the reader is registered, in order of arrival.
         */
        public final List<GiftSendResultEvent> heard = new ArrayList<>();

        public void onEventMainThread(GiftSendResultEvent event) {
            heard.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        // Zeroes the last click time so the first tap in this test is not measured against one
        // from an earlier test.
        ClickThrottle.setLastClickTime(0);
        // Work scheduled on Schedulers.io() runs on the calling thread, so a request's result is
        // in place when the call returns; tearDown resets the hook.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        ImageLoader.setEngine(new Glide4Engine(org.robolectric.RuntimeEnvironment.getApplication()));
        StreamBootstrap.init(org.robolectric.RuntimeEnvironment.getApplication());
        // A signed-in viewer; the config names this machine for the send.
        server.answer = GIFTS;
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        // Lets the requests the login started be answered, all with the gift list set just above.
        server.settle();
        // putConfig is private, so reflection is used; the /sendGift path set here is the one
        // sentGift matches.
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        put.invoke(ConfigManager.getInstance(), "SEND_GIFT", "http://127.0.0.1/sendGift");
        // The room id 20001 must match the info's roomId and the key the third test reads from
        // SocketManager.agents.
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "20001")).setup();
        room = controller.get();
        // The star's userId 5552 is the send target that the tests check as target.getUserId() and
        // as toId in the request body.
        room.roomInfoCallback.onSuccess("{\"roomType\":0,\"liveType\":0,\"streamType\":0,"
                + "\"normalRoomInfo\":{\"roomId\":20001,\"kugouId\":5551,\"userId\":5552,\"nickName\":\"star\"}}");
        room.socketInfoCallback.onSuccess("{\"socketInfo\":[]}");
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        controller.destroy();
        Field configs = ConfigManager.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((Map<?, ?>) configs.get(ConfigManager.getInstance())).remove(new FxConfigKey("SEND_GIFT"));
        // The room's gift cache (a singleton) keeps this room's gifts for the rooms after it.
        GiftStoreCache.getInstance().reset();
        SessionState.setLoginInfo(0L, "");
        SessionState.setLoginTime(0L);
        GlobalUser.setCoin(0);
        ClickThrottle.setLastClickTime(0);
        LiveRoomInOneStaticCache.resetState(false);
        ImageLoader.setEngine(null);
        server.uninstall();
        // Puts back the default Rx schedulers that setUp's IO hook replaced.
        RxJavaHooks.reset();
    }

    /**
     * Three rounds, because an answer can lead to new requests and main-thread posts; each round
     * answers what is out, then runs main-looper tasks due within one second.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /**
     * Searches depth-first and returns the parent of the first gift name label whose text equals
     * name, which is the gift's cell; returns null if no label matches.
     */
    private static View named(View view, String name) {
        if (view.getId() == R.id.gift_item_name && name.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        // The instanceof test in the loop condition means a plain view has no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = named(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The room's gift button, Rose picked and sent (with 1000 coins); the panel is closed again. */
    private void sendRoseFromThePanel() throws Exception {
        // Opens the gift panel; the settle lets the gift list request be answered so the panel
        // holds Rose.
        room.findViewById(R.id.bottom_gift_image).performClick();
        settle();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Coins are set only after the panel's requests are answered, so their answers cannot
        // replace them before the send.
        GlobalUser.setCoin(1000);
        named(panel.getWindow().getDecorView(), "Rose").performClick();
        // Lets the pick of Rose take effect before the send button is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        panel.findViewById(R.id.fa_gl_send_enable).performClick();
        settle();
        panel.dismiss();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Returns the UTF-8 body of the first request whose path is exactly /sendGift, or null if
     * there is none.
     */
    private String sentGift() throws Exception {
        for (Request request : server.sent) {
            if (request.url().encodedPath().equals("/sendGift")) {
                okio.Buffer body = new okio.Buffer();
                request.body().writeTo(body);
                return body.readUtf8();
            }
        }
        return null;
    }

    @Test
    public void aGiftSentFromThePanelIsToldToTheReadersOfASendResult() throws Exception {
        Reader reader = new Reader();
        EventBus2.getDefault().register(reader);
        try {
            sendRoseFromThePanel();
        } finally {
            EventBus2.getDefault().unregister(reader);
        }
        // One send gives exactly one result; time 1 is the single Rose sent.
        assertEquals(1, reader.heard.size());
        GiftSendResultEvent result = reader.heard.get(0);
        assertEquals(5552, result.target.getUserId());
        assertEquals(901, result.gift.giftId);
        assertEquals(1, result.time);
    }

    @Test
    public void theQuickGiftButtonShowsTheGiftSentAndATapSendsItAgainThroughItsConfirm() throws Exception {
        sendRoseFromThePanel();
        View button = room.findViewById(R.id.fast_gift_layout);
        assertTrue("the quick-gift button shows", button.isShown());
        assertEquals("\u00d71", ((TextView) room.findViewById(R.id.fast_gift_num)).getText().toString());
        // The icon's tag is 901, the Rose just sent, and not the default gift id 1.
        assertEquals(901, room.findViewById(R.id.fast_gift_icon).getTag());
        // The coins again: the server's answer to the coin request after the send holds none.
        GlobalUser.setCoin(1000);
        // Cleared so sentGift finds only the request that follows this tap.
        server.sent.clear();
        button.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The first tap opens a confirm dialog instead of sending at once.
        assertTrue("the first tap asks to confirm", confirm.isShowing() && confirm.findViewById(R.id.dialog_ok_btn) != null);
        assertEquals("the box reads its label", "不再提醒", ((android.widget.TextView) confirm.findViewById(R.id.tip_no_notify_check)).getText().toString());
        confirm.findViewById(R.id.dialog_ok_btn).performClick();
        settle();
        String sent = sentGift();
        assertNotNull("the confirm sends the gift again", sent);
        // The body names the same gift, a count of one and the star's userId; the body itself is
        // the failure message.
        assertTrue(sent, sent.contains("\"giftId\":901") && sent.contains("\"num\":1") && sent.contains("\"toId\":5552"));
    }

    @Test
    public void anActivityEndPushOfTheButtonsGiftInTheRoomUpdatesItsIcon() throws Exception {
        sendRoseFromThePanel();
        // The room socket reads the push as a text frame; its processor hands it to the room's receivers.
        Object agent = ReflectionHelpers.<Map<Long, Object>>getStaticField(SocketManager.class, "agents").get(20001L);
        SocketChannel channel = ReflectionHelpers.getField(agent, "channel");
        // An activity-end push for gift 901 with a new image URL.
        channel.onPacket(channel.getConnection(), new TextSocketPacket("{\"cmd\":300132,\"roomid\":20001,\"content\":"
                + "{\"eventType\":\"ACTIVITY_END\",\"giftId\":901,\"mobileImage\":\"http://img.test.invalid/rose2.png\"}}", 0L));
        Object processor = ReflectionHelpers.getField(agent, "messageListener");
        // Waits up to 10 seconds for an empty task submitted behind the push on the processor's
        // worker, then runs the main looper so what the worker posted is handled.
        ReflectionHelpers.<ExecutorService>getField(processor, "worker").submit(() -> { }).get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Glide keeps its current load on the view under this tag; the load's model field holds
        // the URL it was asked to load.
        Object load = room.findViewById(R.id.fast_gift_icon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals("http://img.test.invalid/rose2.png", String.valueOf(ReflectionHelpers.<Object>getField(load, "model")));
    }
}
