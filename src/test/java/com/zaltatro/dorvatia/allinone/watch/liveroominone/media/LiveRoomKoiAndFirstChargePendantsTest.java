/*
 * Robolectric tests that start FALiveRoomInOneActivity against a FakeServer whose one canned
 * answer in server.answer serves the room's requests, then check when the room's koi,
 * first-charge, H5 recharge and sign-in pendants show and what tapping them does. setUp and
 * tearDown reset process-wide state so each test starts from the same blank state: the click
 * throttle, the RxJava IO scheduler, the image engine, the recharge state (set by reflection),
 * config entries, the session, the coin balance and the gift store. The test object subscribes to
 * the default EventBus and collects each GetCommonWebUrlEvent into webPages. Each test sets config
 * and sign-in first, then calls enterRoom. It then alternates server settling with main-looper
 * idling before it asserts on the views.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.LiveRoomWebViewDialog;
import com.zaltatro.dorvatia.allinone.watch.common.helper.PendantStateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okhttp3.Request;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The room's koi and first-charge pendants show from what the server answers and do what a tap
 * on them does; the first-charge H5 pendant shows and hides as its page tells it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomKoiAndFirstChargePendantsTest {

    // The same answer reaches the signed-in user's info that the room asks for: it carries the user's id.
    private static final String ROOM = "\"userId\":4243,\"roomType\":0,\"liveType\":0,\"streamType\":0,"
            + "\"normalRoomInfo\":{\"roomId\":20001,\"kugouId\":5551,\"userId\":5552,\"nickName\":\"star\"}";

    /**
     * Tests swap server.answer between steps and read server.sent, the requests the server
     * recorded, to check what the room asked for.
     */
    private final FakeServer server = new FakeServer();
    /**
     * Filled on the main thread by onEventMainThread; the first-charge test expects exactly one
     * entry after a single tap.
     */
    private final List<GetCommonWebUrlEvent> webPages = new ArrayList<>();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        // Installed before any activity is built so the room's requests reach it; uninstalled last
        // in tearDown.
        server.install();
        // Zeroed so a click in this test is not measured against a click left over from an earlier
        // test.
        ClickThrottle.setLastClickTime(0);
        // Work subscribed on the IO scheduler then runs synchronously on the calling thread, so
        // its results are ready once the looper idles; RxJavaHooks.reset() in tearDown undoes
        // this.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        ImageLoader.setEngine(new Glide4Engine(org.robolectric.RuntimeEnvironment.getApplication()));
        StreamBootstrap.init(org.robolectric.RuntimeEnvironment.getApplication());
        // Recharge state is process-wide, so the pendants would otherwise depend on which test ran
        // before.
        rechargeStateUnknown();
        // the system kernel for the H5 page (an earlier start may have forced the X5 one)
        FAWebView.setForceX5(false);
        // Paired with the unregister in tearDown; without it the bus would keep this test instance
        // and deliver later tests' events to it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Only a test that entered a room has an activity to finish and destroy; finish comes
        // before destroy, as in a real exit.
        if (room != null) {
            room.finish();
            controller.destroy();
        }
        // Lets requests the destroyed room still had in flight finish before the server's state is
        // reset.
        server.settle();
        // Removes the SEND_GIFT entry the koi test wrote through the private putConfig, and clears
        // the app config that other tests set.
        LiveRoomGiftPanelTest.configs().remove(new FxConfigKey("SEND_GIFT"));
        LiveRoomGiftPanelTest.appConfig(null);
        SessionState.setLoginInfo(0L, "");
        SessionState.setLoginTime(0L);
        // The koi test sets the coin balance to 1000; the balance is global, so it is zeroed here.
        GlobalUser.setCoin(0);
        ClickThrottle.setLastClickTime(0);
        LiveRoomInOneStaticCache.resetState(false);
        rechargeStateUnknown();
        // The gift sent stays first among the recent gifts of the process's gift store.
        GiftStoreCache.getInstance().reset();
        ImageLoader.setEngine(null);
        server.uninstall();
        RxJavaHooks.reset();
    }

    public void onEventMainThread(GetCommonWebUrlEvent event) {
        webPages.add(event);
    }

    /** The user's recharge state is kept for the process; each test starts with it not known. */
    private static void rechargeStateUnknown() throws Exception {
        // The field is private, so it is written by reflection; if it were renamed,
        // getDeclaredField would throw and setUp would fail. The value 2 is the one the method's
        // comment calls not known.
        Field state = PendantStateHelper.class.getDeclaredField("rechargeState");
        state.setAccessible(true);
        state.setInt(PendantStateHelper.getInstance(), 2);
    }

    /**
     * Signs in as 4242 with a token and a non-zero login time; the ROOM answer carries user id
     * 4243 for the same session.
     */
    private static void login() {
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
    }

    /** Enters room 20001; every request of the room and its pendants is answered with answer. */
    private void enterRoom(String answer) throws Exception {
        server.answer = answer;
        // setup() takes the activity through create, start, resume and visible, so the room's
        // first requests are already sent when it returns.
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "20001")).setup();
        room = controller.get();
        settle();
    }

    private void settle() throws Exception {
        // Three rounds of settling and a one-second idle let answers trigger further requests,
        // which the next round then answers; the pendants these tests check depend on such chained
        // requests.
        for (int i = 0; i < 3; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns the first showing dialog that holds a view with the id, or null; callers that
     * dismiss the result directly fail with a NullPointerException if no such dialog shows.
     */
    private Dialog shownDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void theKoiPendantShowsForTheServersKoiGiftAndItsTapSendsItThroughItsTip() throws Exception {
        login();
        // The room's gift list with a koi gift (specialType 10), its daily limit, a user who has recharged.
        enterRoom("{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{" + ROOM + ",\"hasRecharge\":1,"
                + "\"categoryList\":[{\"classId\":1,\"className\":\"Hot\"}],\"giftList\":["
                + "{\"id\":901,\"name\":\"Rose\",\"price\":1,\"category\":1,\"classId\":1},"
                + "{\"id\":910,\"name\":\"Koi\",\"price\":50,\"category\":1,\"classId\":1,\"specialType\":10}],"
                + "\"list\":[{\"giftId\":910,\"dailyLimit\":1,\"sentNum\":0}]}}");
        View koi = room.findViewById(R.id.fx_fast_gift_action_koi);
        // Before the gift panel opens, the gift list with the koi gift has not loaded, so the
        // pendant is hidden.
        assertFalse(koi.isShown());
        // The gift list loads with the gift panel.
        room.findViewById(R.id.bottom_gift_image).performClick();
        settle();
        // The gift panel dialog is found by its send button and closed, so the check below sees
        // the room again.
        shownDialogWith(R.id.fa_gl_send_enable).dismiss();
        assertTrue("the koi pendant shows", koi.isShown());

        // Enough coin for the koi gift's price of 50, so the send is not refused for balance.
        GlobalUser.setCoin(1000);
        // putConfig is private and is reached by reflection; it points SEND_GIFT at the fake
        // server's /sendGift path, so the send request can be matched below.
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        put.invoke(ConfigManager.getInstance(), "SEND_GIFT", "http://127.0.0.1/sendGift");
        // Advances the main looper clock six seconds, so delayed work posted since the panel
        // closed runs before the tap.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        koi.performClick();
        ShadowLooper.idleMainLooper();
        Dialog tip = shownDialogWith(R.id.fx_tips_gift_count);
        assertNotNull("the koi tip shows", tip);
        // The tip shows the price from the answer's gift list: the koi gift entry has price 50.
        assertEquals("50", ((android.widget.TextView) tip.findViewById(R.id.fx_tips_gift_price)).getText().toString());
        assertEquals("the box reads its label", "不再提醒", ((android.widget.TextView) tip.findViewById(R.id.fx_check_box)).getText().toString());
        // Cleared so only requests made by the confirm tap are searched.
        server.sent.clear();
        tip.findViewById(R.id.fx_dialog_btn).performClick();
        settle();
        String sent = null;
        // Reads the body of the last /sendGift request through an okio Buffer; if no such request
        // was sent, sent stays null and the assert below fails.
        for (Request request : server.sent) {
            if (request.url().encodedPath().equals("/sendGift")) {
                okio.Buffer body = new okio.Buffer();
                request.body().writeTo(body);
                sent = body.readUtf8();
            }
        }
        assertNotNull("the koi gift is sent", sent);
        // toId must be 5552, the userId in normalRoomInfo, and not its kugouId 5551; num is 1,
        // which also matches the daily limit of 1 with none sent.
        assertTrue(sent, sent.contains("\"giftId\":910") && sent.contains("\"num\":1") && sent.contains("\"toId\":5552"));
    }

    @Test
    public void theFirstChargePendantShowsForAUserWhoNeverRechargedAndOpensTheFirstChargePage() throws Exception {
        // First charge is switched on, and the pop page the pendant opens is configured.
        LiveRoomGiftPanelTest.appConfig(new JSONObject("{\"fx_is_first_charge_enabled\":1,\"fa_first_recharge_pop_h5_html\":\"https://h5.example/first.html\"}"));
        login();
        enterRoom("{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{" + ROOM + ",\"hasRecharge\":0,\"hasGiftBag\":0}}");
        ImageView pack = room.findViewById(R.id.fx_fast_gift_action_first_charge);
        assertTrue("the first-charge pendant shows", pack.isShown());
        // The pendant's drawable is an AnimationDrawable, and it must already be running when the
        // room shows it.
        assertTrue(((AnimationDrawable) pack.getDrawable()).isRunning());
        pack.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pack.isShown());
        assertEquals(1, webPages.size());
        // The event's URL is the configured page with "?enter=2" added.
        assertEquals("https://h5.example/first.html?enter=2", webPages.get(0).url);
        assertEquals(1, webPages.get(0).params.display);
        // The latest dialog must be a LiveRoomWebViewDialog that is showing.
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue("the room's web dialog shows the page", web instanceof LiveRoomWebViewDialog && web.isShowing());
    }

    /** The pack shows in each room a user who never recharged opens, not for a user who has, also after a change of user. */
    @Test
    public void theFirstChargePendantShowsInEveryRoomOfAUserWhoNeverRechargedAndFollowsTheSignedInUser() throws Exception {
        LiveRoomGiftPanelTest.appConfig(new JSONObject("{\"fx_is_first_charge_enabled\":1}"));
        login();
        String never = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{" + ROOM + ",\"hasRecharge\":0,\"hasGiftBag\":0}}";
        enterRoom(never);
        // The first room is closed fully before the same answer enters the room again.
        room.finish();
        controller.destroy();
        enterRoom(never);
        View pack = room.findViewById(R.id.fx_fast_gift_action_first_charge);
        assertTrue("the pack shows in the room entered again", pack.isShown());
        // A user who has recharged signs in in the room, then the first user again.
        server.answer = never.replace("\"hasRecharge\":0", "\"hasRecharge\":1");
        // The sign-in runs in the open room through LoginManager; the answer set just before
        // serves the requests it makes.
        LoginManager.getInstance(room).onLoginSuccess(new UserRecord(4244L, 4244L, "payer", true), "tok-4244", false);
        settle();
        assertFalse("no pack for a user who has recharged", pack.isShown());
        server.answer = never;
        LoginManager.getInstance(room).onLoginSuccess(new UserRecord(4242L, 4242L, "viewer", true), "tok-4242", false);
        settle();
        assertTrue("the pack shows again for the first user", pack.isShown());
        // Removes the stored second account so it does not appear in later tests.
        UserHelper.removeMultiAccount(4244L);
    }

    /** A viewer whose info answers a user id other than the account (kugou) id: the info's load changes neither pendant. */
    @Test
    public void theKoiPendantStaysHiddenBesideThePackOnceTheInfoOfAUserWithTwoIdsLoads() throws Exception {
        LiveRoomGiftPanelTest.appConfig(new JSONObject("{\"fx_is_first_charge_enabled\":1}"));
        login();
        // The info loads with the gift panel: userId 4243, kugouId 4242.
        enterRoom("{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{" + ROOM + ",\"kugouId\":4242,\"hasRecharge\":0,\"hasGiftBag\":0,"
                + "\"categoryList\":[{\"classId\":1,\"className\":\"Hot\"}],\"giftList\":["
                + "{\"id\":910,\"name\":\"Koi\",\"price\":50,\"category\":1,\"classId\":1,\"specialType\":10}],"
                + "\"list\":[{\"giftId\":910,\"dailyLimit\":1,\"sentNum\":0}]}}");
        View pack = room.findViewById(R.id.fx_fast_gift_action_first_charge);
        View koi = room.findViewById(R.id.fx_fast_gift_action_koi);
        // Checked before the gift panel loads the info, and again after it below.
        assertTrue("the pack shows, koi does not", pack.isShown() && !koi.isShown());
        room.findViewById(R.id.bottom_gift_image).performClick();
        settle();
        shownDialogWith(R.id.fa_gl_send_enable).dismiss();
        assertTrue("the pack shows", pack.isShown());
        assertFalse("koi stays hidden beside the pack", koi.isShown());
        // The koi limit, asked for after the info loaded, carries the account id.
        String ids = null;
        // Keeps the last daily-limit request and joins its kugouId and std_kid query values; both
        // must be 4242, the account id, not userId 4243.
        for (Request request : server.sent) {
            if (request.url().encodedPath().endsWith("/koiGift/getDailyLimit")) {
                ids = request.url().queryParameter("kugouId") + " " + request.url().queryParameter("std_kid");
            }
        }
        assertEquals("4242 4242", ids);
    }

    @Test
    public void theFirstChargeH5PendantShowsAndHidesAsItsPageSaysAndASignedOutViewerStillSeesTheRoom() throws Exception {
        // Only the H5 recharge link is configured; no sign-in happens before this first room.
        LiveRoomGiftPanelTest.appConfig(new JSONObject("{\"fx_live_room_recharge_activity_h5_link\":\"https://h5.example/recharge.html\"}"));
        enterRoom("{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{" + ROOM + "}}");
        assertTrue("a signed-out viewer sees the room", room.findViewById(R.id.bottom_gift_image).isShown());
        assertFalse(room.findViewById(R.id.firstChargeWebView).isShown());
        room.finish();
        controller.destroy();

        login();
        enterRoom("{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{" + ROOM + "}}");
        ViewGroup page = room.findViewById(R.id.firstChargeWebView);
        WebView web = (WebView) page.getChildAt(0);
        // The page's web view has loaded the configured link but stays hidden until the page asks
        // to show.
        assertEquals("https://h5.example/recharge.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isShown());
        // display 1 must show the page and display 0 must hide it; the gift button stays shown in
        // both cases.
        for (int display : new int[]{1, 0}) {
            // The page's bridge command 472, as the page sends it.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dorvatia2://fx.activity/?"
                    + URLEncoder.encode("{\"cmd\":472,\"jsonStr\":{\"display\":" + display + "}}", "UTF-8"));
            ShadowLooper.idleMainLooper();
            assertEquals("display " + display, display == 1, page.isShown());
            assertTrue(room.findViewById(R.id.bottom_gift_image).isShown());
        }
    }

    /** A signed-out viewer signs in while in the room: the room's sign-in prompt goes. */
    @Test
    public void aSignInInTheRoomHidesTheSignInPrompt() throws Exception {
        enterRoom("{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{" + ROOM + "}}");
        View prompt = room.findViewById(R.id.fx_fast_gift_action_login_guide);
        // A signed-out viewer sees the sign-in prompt when the room opens.
        assertTrue(prompt.isShown());
        // The login's success path (the answer to a code login, or a stored account).
        LoginManager.getInstance(room).onLoginSuccess(new UserRecord(4242L, 4242L, "viewer", true), "tok-4242", false);
        settle();
        assertFalse("the sign-in prompt goes", prompt.isShown());
        // Signs out and removes the stored account, so later tests start signed out.
        LoginManager.getInstance(room).logout();
        UserHelper.removeMultiAccount(4242L);
    }
}
