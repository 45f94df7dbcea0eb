/*
 * Robolectric tests of a party room entered with KEY_IS_PARTY_ROOM: the seats in one server answer
 * show in the seat container, and the gift panel targets, counts and sends to those seats. setUp
 * only installs the server and the image and stream layers, and enter() builds the activity later,
 * so each test sets `server.answer` before the room's first requests go out. The single answer
 * body serves every request, so the gift test merges seats, viewer info and gift list into one
 * data object. tearDown clears the statics the tests touch: mic seats, room cache, session, coins,
 * app config, the SEND_GIFT key and the panel's last gift.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftStoreUiCore;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
/**
 * A party room entered with the router's party flag: the seats the server answers (with the layout
 * of each seat) show in the room's seat panel with the users on them.
 */
public class LiveRoomPartySeatsTest {
    /**
     * A JSON fragment without braces, so it can be spliced into different data objects: seats 1
     * and 2 hold users 11 and 22, and seat 3 is empty (kugouId 0, micStatus 0). Each seat is a
     * 240x240 tile, at x 0, 240 and 480.
     */
    private static final String SEATS = "\"roomId\":1001,\"locationList\":["
            + "{\"location\":1,\"kugouId\":11,\"userId\":11,\"userName\":\"SeatHostAlice\",\"micStatus\":1,\"userLogo\":\"\",\"micLayoutVO\":{\"layoutId\":1,\"x\":0,\"y\":0,\"width\":240,\"height\":240}},"
            + "{\"location\":2,\"kugouId\":22,\"userId\":22,\"userName\":\"SeatGuestBob\",\"micStatus\":1,\"userLogo\":\"\",\"micLayoutVO\":{\"layoutId\":1,\"x\":240,\"y\":0,\"width\":240,\"height\":240}},"
            + "{\"location\":3,\"kugouId\":0,\"userName\":\"\",\"micStatus\":0,\"micLayoutVO\":{\"layoutId\":1,\"x\":480,\"y\":0,\"width\":240,\"height\":240}}]";
    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        controller.destroy();
        server.uninstall();
        PartyRoomHelper2.setMicLocationInfo(null);
        LiveRoomInOneStaticCache.resetState(false);
        // Session, coins and app config are static state set by the gift test, so they are reset
        // after every test.
        SessionState.setUserInfo(null);
        SessionState.setLoginInfo(0L, "");
        SessionState.setLoginTime(0L);
        GlobalUser.setCoin(0);
        LiveRoomGiftPanelTest.appConfig(null);
        // Removes the SEND_GIFT address that the gift test put into the shared config map through
        // putConfig.
        LiveRoomGiftPanelTest.configs().remove(new FxConfigKey("SEND_GIFT"));
        // The gift sent is kept as the panel's last gift (a static); the next tests start with none.
        Field sent = GiftStoreUiCore.class.getDeclaredField("currentGift");
        sent.setAccessible(true);
        sent.set(null, null);
    }

    @Test
    public void thePartyRoomShowsItsSeatsWithTheUsersOnThem() throws Exception {
        // The room's seat request (getMicLocationInfo) is answered with 3 seats; the other requests get the same body.
        server.answer = "{\"code\":0,\"ret\":0,\"msg\":\"\",\"data\":{" + SEATS + "}}";
        enter();
        // Gathers every TextView under the seat container into one string, so the assertion can
        // look for both names and show the whole text when it fails.
        String seats = texts(room.findViewById(R.id.pr_mic_container));
        assertTrue(seats, seats.contains("SeatHostAlice") && seats.contains("SeatGuestBob"));
    }

    /**
     * The gift button of the party room, the viewer on no seat: the panel names the first seated user; its
     * send-all counts the two seated users; the target bar's list picks Bob, and the gift sent goes to him.
     */
    @Test
    public void theGiftButtonOpensThePartyPanelThatSendsToThePickedSeat() throws Exception {
        // The viewer logs in as 4242; 4242 is also the kugouId in the answer's viewer info and is
        // on no seat.
        SessionState.setLoginInfo(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        // The app config flag fx_party_room_all_mic_gift_open is set to 1 before the room is
        // entered.
        LiveRoomGiftPanelTest.appConfig(new JSONObject("{\"fx_party_room_all_mic_gift_open\":1}"));
        // One answer serves the seats, the viewer's info and the gift list.
        server.answer = "{\"code\":0,\"ret\":0,\"msg\":\"\",\"data\":{\"userId\":77,\"kugouId\":4242," + SEATS + ",\"categoryList\":"
                + "[{\"classId\":1,\"className\":\"Hot\"}],\"giftList\":[{\"id\":901,\"name\":\"Rose\",\"price\":1,\"category\":1,\"classId\":1}]}}";
        enter();
        // Resetting the throttle's last click time keeps an earlier click from blocking the gift
        // button.
        ClickThrottle.setLastClickTime(0);
        room.findViewById(R.id.bottom_gift_image).performClick();
        settle();
        Dialog panel = ShadowDialog.getLatestDialog();
        TextView name = panel.findViewById(R.id.pr_target_name);
        assertTrue(panel.findViewById(R.id.fa_gl_party_bottom_container).isShown());
        // With no target picked yet, the panel names the user on seat 1.
        assertEquals("SeatHostAlice", name.getText().toString());
        ((View) panel.findViewById(R.id.gift_item_name).getParent()).performClick();
        panel.findViewById(R.id.pr_send_all_layout).performClick();
        ShadowLooper.idleMainLooper();
        // With send-all on, the label counts the two seated users; seat 3 is empty and is not
        // counted, giving x2.
        assertEquals("赠送x2", ((TextView) panel.findViewById(R.id.fa_gl_party_send_btn)).getText().toString());
        // The second click on the send-all view comes before the target list is opened, so that a
        // single seat is picked next.
        panel.findViewById(R.id.pr_send_all_layout).performClick();
        panel.findViewById(R.id.pr_target_info_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View decor = panel.getWindow().getDecorView();
        // The dialog's window is measured and laid out at 1080x1920 by hand; a RecyclerView
        // creates its child rows only during layout.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView list = panel.findViewById(R.id.pr_target_recycler);
        // texts() joins each TextView with "|", so the list must read Alice, then "2号", then Bob,
        // in that order.
        assertTrue(texts(list), list.isShown() && texts(list).contains("SeatHostAlice|2号|SeatGuestBob|"));
        // The second row is clicked, and the next check expects the target name to become Bob.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("SeatGuestBob", name.getText().toString());
        // The coin balance of 1000 is set before the send, well above the Rose's price of 1.
        GlobalUser.setCoin(1000);
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        put.invoke(ConfigManager.getInstance(), "SEND_GIFT", "http://127.0.0.1/sendGift");
        panel.findViewById(R.id.fa_gl_party_send_btn).performClick();
        settle();
        // Stays empty if no request went to /sendGift, and the assertion then fails with an empty
        // message.
        String body = "";
        for (Request request : server.sent) {
            if (request.url().encodedPath().equals("/sendGift")) {
                okio.Buffer b = new okio.Buffer();
                // The request body is copied into an okio Buffer so it can be read as UTF-8 text.
                request.body().writeTo(b);
                body = b.readUtf8();
            }
        }
        // toId 22 is Bob's kugouId and userId, which shows the gift went to the seat picked in the
        // list and not to seat 1.
        assertTrue(body, body.contains("\"toId\":22") && body.contains("\"giftId\":901"));
    }

    /**
     * Three rounds, each settling the server and then running the main looper, let answers that
     * send further requests get their own answers before the checks.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private void enter() throws Exception {
        Intent intent = new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "1001").putExtra(FALiveRoomConstant.KEY_IS_PARTY_ROOM, true);
        // The party flag is set as an intent extra before setup(), so the room starts as a party
        // room.
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class, intent).setup();
        room = controller.get();
        server.settle();
        // The room info arrives by callback after the first settle, naming star 77 as the host of
        // room 1001.
        room.roomInfoCallback.onSuccess("{\"roomType\":2,\"normalRoomInfo\":{\"roomId\":1001,\"nickName\":\"star\",\"kugouId\":77}}");
        // Two more settles take in the requests that the room info starts, among them the seat
        // request, and then the requests their answers start.
        server.settle();
        server.settle();
    }

    /**
     * Walks the views depth-first in child order and adds each TextView's text followed by "|";
     * other leaf views add nothing, and null gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
