/*
 * Drives the live room activity under Robolectric against FakeServer, which records each okhttp
 * Request in server.sent and replies with whatever body server.answer holds, to check the gift
 * panel and the gift widgets around it. Each test enters room 20001 through enterRoom, which hands
 * the room info and an empty socket list straight to the activity's callbacks. Tests then swap
 * server.answer before the request they mean it for. openPanel clicks the gift button and
 * alternates server.settle with main looper idling until the panel dialog is up, and the view
 * helpers read names and texts out of its view tree. Much of the state involved is static (config
 * map, app config, session, picked gift, helper singletons), so tests set it by reflection and
 * tearDown puts it back for the next test.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.LiveRoomWebViewDialog;
import com.zaltatro.dorvatia.allinone.watch.gift.config.GiftWebConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.CarUpgradeProgressManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.ChanceGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The room's gift button opens the gift panel, which lists the gifts of the server's gift list;
 * a gift picked and sent from the panel goes out as the send request for the room's star.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomGiftPanelTest {

    /**
     * Default gift list answer: one category and three gifts in this order, Rose (901, price 1),
     * Rocket (902, price 500) and Mic (905, price 20, specialType 18); tests that pick by index
     * rely on this order, and the 2023 test picks index 2, Mic, as its sing coin gift.
     */
    private static final String GIFTS = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{"
            + "\"categoryList\":[{\"classId\":1,\"className\":\"Hot\"}],"
            + "\"giftList\":[{\"id\":901,\"name\":\"Rose\",\"price\":1,\"category\":1,\"classId\":1},"
            + "{\"id\":902,\"name\":\"Rocket\",\"price\":500,\"category\":1,\"classId\":1},"
            + "{\"id\":905,\"name\":\"Mic\",\"price\":20,\"category\":1,\"classId\":1,\"specialType\":18}]}}";

    // The same answer reaches the signed-in user's info asked while the panel opens: it carries the user's id,
    // and the chance gift's pool (progress, numbers) and the car's progress.
    private static final String ENTRY_GIFTS = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"userId\":4242,"
            + "\"phase\":1,\"progress\":0.4,\"giftNumList\":\"1,10,99\",\"current\":30,\"total\":100,"
            + "\"categoryList\":[{\"classId\":1,\"className\":\"Hot\"}],\"giftList\":["
            + "{\"id\":906,\"name\":\"Wand\",\"price\":10,\"category\":1,\"classId\":1,\"giftTips\":\"play with the star\",\"extAttr\":\"{\\\"giftSubType\\\":20}\"},"
            + "{\"id\":907,\"name\":\"Car\",\"price\":30,\"category\":1,\"classId\":1,\"extAttr\":\"{\\\"giftSubType\\\":5}\"},"
            + "{\"id\":908,\"name\":\"Dice\",\"price\":5,\"category\":1,\"classId\":1,\"extAttr\":\"{\\\"giftSubType\\\":7}\"}]}}";

    /**
     * Room info for room 20001 with distinct kugouId 5551 and userId 5552, so the send test can
     * tell which of the two the send request uses as its toId.
     */
    private static final String ROOM_INFO = "{\"roomType\":0,\"liveType\":0,\"streamType\":0,"
            + "\"normalRoomInfo\":{\"roomId\":20001,\"kugouId\":5551,\"userId\":5552,\"nickName\":\"star\"}}";

    /**
     * One fake server per test instance, since JUnit builds a new instance for each test; answer
     * and sent are its state that the tests drive.
     */
    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        // Installed before enterRoom runs, so the requests the activity makes while it is set up
        // already reach the fake server.
        server.install();
        // The storage tab's click throttle is static: a click of an earlier test may still hold it.
        ClickThrottle.setLastClickTime(0);
        // The gift lists are parsed on the io scheduler: here on the calling thread, so that an
        // answer delivered is parsed before the main looper idles.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // The engine and stream layer are set before the activity is built, because setup() runs
        // its whole start lifecycle at once.
        ImageLoader.setEngine(new Glide4Engine(org.robolectric.RuntimeEnvironment.getApplication()));
        StreamBootstrap.init(org.robolectric.RuntimeEnvironment.getApplication());
        // Every test starts inside a room; tests that need another config leave this room and call
        // enterRoom again after setting it.
        enterRoom();
    }

    /**
     * The room id extra is the string "20001" to match roomId 20001 in ROOM_INFO, so the info
     * answer describes the room that was opened.
     */
    private void enterRoom() {
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "20001")).setup();
        room = controller.get();
        room.roomInfoCallback.onSuccess(ROOM_INFO);
        // An empty server list gives the room socket nothing to connect to, which keeps the room
        // usable without any network.
        room.socketInfoCallback.onSuccess("{\"socketInfo\":[]}");
        // Set last, so the panel's gift list request gets GIFTS; tests that want a different list
        // overwrite it after this call.
        server.answer = GIFTS;
    }

    @After
    public void tearDown() throws Exception {
        // The room is torn down first so that none of its callbacks run against the static state
        // reset below.
        room.finish();
        controller.destroy();
        // Drops the SEND_GIFT and GIFT_LIST addresses that some tests put into the ConfigManager
        // map, so a later test does not send to 127.0.0.1.
        configs().remove(new FxConfigKey("SEND_GIFT"));
        configs().remove(new FxConfigKey("GIFT_LIST"));
        appConfig(null);
        // Back to signed out, with no login time and no coins, which the signed-out prompt test
        // relies on.
        SessionState.setLoginInfo(0L, "");
        SessionState.setLoginTime(0L);
        GlobalUser.setCoin(0);
        ClickThrottle.setLastClickTime(0);
        LiveRoomInOneStaticCache.resetState(false);
        ImageLoader.setEngine(null);
        // The server is uninstalled and the Rx io hook reset last, after everything that could
        // still issue or parse a request has been stopped.
        server.uninstall();
        RxJavaHooks.reset();
    }

    /**
     * Reads the private configs map of the ConfigManager singleton by reflection, so tearDown can
     * remove the entries the tests added.
     */
    @SuppressWarnings("unchecked")
    static Map<FxConfigKey, ?> configs() throws Exception {
        Field configs = ConfigManager.class.getDeclaredField("configs");
        configs.setAccessible(true);
        return (Map<FxConfigKey, ?>) configs.get(ConfigManager.getInstance());
    }

    /**
     * Replaces the static app config of ConfigHelper, whose flags such as
     * fa_gift_list_2023_style_enable choose panel styles; null clears it for the next test.
     */
    static void appConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    /**
     * Opens the panel through the room's gift button and returns the panel dialog, failing the
     * test if no showing dialog holds the gift store pager.
     */
    private Dialog openPanel() throws Exception {
        room.findViewById(R.id.bottom_gift_image).performClick();
        // Three rounds of settle then a one-second idle, so that requests made as an answer is
        // handled, and posts made as their answers are handled, also complete before the dialogs
        // are inspected.
        for (int i = 0; i < 3; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // the panel's window; a guide the panel shows over it (the sing coin gift's) may be the latest dialog
        Dialog panel = null;
        // The last showing dialog with the gift store pager wins; the guide dialog has no pager
        // and is passed over.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.gift_store_view_pager) != null) {
                panel = shown;
            }
        }
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        return panel;
    }

    /**
     * Depth-first and children in order, so the list follows layout order: index 0 is the first
     * gift item on screen. Any view with the id must be a TextView, or the cast throws.
     */
    private static void collect(View view, int id, List<TextView> out) {
        if (view.getId() == id) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Concatenates every TextView's text in the subtree, each wrapped in quotes; a check for
     * "\"99\"" therefore matches only a whole text 99, not 990 or x99. A view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "\"" + ((TextView) view).getText() + "\"";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static List<TextView> giftNames(Dialog panel) {
        List<TextView> names = new ArrayList<>();
        // Starts from the decor view, so the names come from every page of the panel window, not
        // only from the visible tab.
        collect(panel.getWindow().getDecorView(), R.id.gift_item_name, names);
        return names;
    }

    @Test
    public void theGiftButtonOpensThePanelWithTheServersGifts() throws Exception {
        Dialog panel = openPanel();
        List<String> shown = new ArrayList<>();
        for (TextView name : giftNames(panel)) {
            shown.add(name.getText().toString());
        }
        // The list itself is the failure message, showing what the panel held.
        assertTrue(shown.toString(), shown.contains("Rose") && shown.contains("Rocket"));
        boolean asked = false;
        for (Request request : server.sent) {
            // Any recorded request whose path ends in /normalGiftList counts, whichever host it
            // was sent to.
            asked |= request.url().encodedPath().endsWith("/normalGiftList");
        }
        assertTrue("the panel asks for the room's gift list", asked);
    }

    @Test
    public void thePanelClosedOpensAgainWithTheGifts() throws Exception {
        openPanel().dismiss();
        // Lets the dismissal finish before the second open, so openPanel finds a new showing panel
        // rather than the closing one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Rose", giftNames(openPanel()).get(0).getText().toString());
    }

    /** A list whose first gift has a daily limit (specialType 10): the panel, which picks it, opens again. */
    @Test
    public void aPanelOnAGiftWithADailyLimitOpensAgain() throws Exception {
        // currentGift and cachedGiftEntity are static fields of GiftStoreUiCore; both are cleared
        // so the panel picks its first gift from this test's list, not one left from an earlier
        // test.
        Field picked = com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftStoreUiCore.class.getDeclaredField("currentGift");
        Field remembered = com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftStoreUiCore.class.getDeclaredField("cachedGiftEntity");
        picked.setAccessible(true);
        remembered.setAccessible(true);
        picked.set(null, null);
        remembered.set(null, null);
        // Only Rose, the first gift, gets specialType 10, so the gift the panel picks on opening
        // is the limited one.
        server.answer = GIFTS.replace("\"name\":\"Rose\",", "\"name\":\"Rose\",\"specialType\":10,");
        // Three rounds of opening and closing, each dismissal settled, then a fourth opening that
        // must still show Rose first.
        for (int i = 0; i < 3; i++) {
            openPanel().dismiss();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("Rose", giftNames(openPanel()).get(0).getText().toString());
        // Cleared again so the limited gift does not stay picked for later tests.
        picked.set(null, null);
        remembered.set(null, null);
    }

    @Test
    public void theStorageTabShowsTheStorehouseGifts() throws Exception {
        Dialog panel = openPanel();
        // Signing in after the panel is up; the settle below delivers the answers to whatever the
        // login sets off before the config is changed.
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        server.settle();
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        // putConfig is private, so it is called by reflection; GIFT_LIST points at the fake
        // server's storehouse path.
        put.invoke(ConfigManager.getInstance(), "GIFT_LIST", "http://127.0.0.1/storehouse");
        // A storehouse list holding one gift, Teddy (904) with num 2, which the storage tab is
        // expected to show first.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":[{\"id\":904,\"name\":\"Teddy\",\"price\":0,\"num\":2,\"category\":1,\"classId\":1}]}";
        panel.findViewById(R.id.gift_storage_tab).performClick();
        server.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<TextView> names = new ArrayList<>();
        // Names are collected only under gift_view_pager, so gift names elsewhere in the panel
        // window do not come before Teddy.
        collect(panel.findViewById(R.id.gift_view_pager), R.id.gift_item_name, names);
        assertTrue(panel.findViewById(R.id.gift_view_pager).isShown());
        assertEquals("Teddy", names.get(0).getText().toString());
    }

    @Test
    public void thePanelsCoinRechargeOpensTheRechargePage() throws Exception {
        Dialog panel = openPanel();
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        server.settle();
        View recharge = panel.findViewById(R.id.fl_item_recharge);
        // Before the click the recharge entry carries the tag FALSE.
        assertEquals(Boolean.FALSE, recharge.getTag());
        recharge.performClick();
        ShadowLooper.idleMainLooper();
        Intent page = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        assertNotNull("the recharge page opens", page);
        assertTrue(page.getComponent().getClassName(), page.getComponent().getClassName().contains("Recharge"));
        // The default passed is true, so a page started without the extra fails this check; only
        // an explicit false passes.
        assertFalse(page.getBooleanExtra("RECHARGE_SELECT_SING_COIN", true));
    }

    @Test
    public void aGiftSentFromThePanelGoesOutAsTheSendRequest() throws Exception {
        Dialog panel = openPanel();
        // A signed-in user with coins; the config names this machine for the send.
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        server.settle();
        // 1000 coins covers Rose's price of 1.
        GlobalUser.setCoin(1000);
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        put.invoke(ConfigManager.getInstance(), "SEND_GIFT", "http://127.0.0.1/sendGift");
        ((View) giftNames(panel).get(0).getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Cleared after the pick, so any /sendGift request found below comes from the send button.
        server.sent.clear();
        panel.findViewById(R.id.fa_gl_send_enable).performClick();
        server.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Request send = null;
        for (Request request : server.sent) {
            // If several requests hit /sendGift, the last one is checked.
            if (request.url().encodedPath().equals("/sendGift")) {
                send = request;
            }
        }
        assertNotNull("the send goes out", send);
        okio.Buffer body = new okio.Buffer();
        send.body().writeTo(body);
        String sent = body.readUtf8();
        // toId must be 5552, the room info's userId rather than its kugouId 5551; roomId 20001 is
        // the room entered, and num 1 is the count the panel starts at.
        assertTrue(sent, sent.contains("\"giftId\":901") && sent.contains("\"toId\":5552")
                && sent.contains("\"roomId\":20001") && sent.contains("\"num\":1"));
    }

    @Test
    public void the2023PanelOpensAndASingCoinGiftsRechargeAsksForSingCoins() throws Exception {
        // The room's gift store takes its style from the config when the room starts.
        room.finish();
        // The room from setUp is left and a new one entered after the config is set, since the
        // style is read as the room starts.
        controller.destroy();
        appConfig(new JSONObject("{\"fa_gift_list_2023_style_enable\":1,\"fx_singcoin_enable\":1}"));
        enterRoom();
        Dialog panel = openPanel();
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        server.settle();
        // In this style the count field starts at "1".
        assertEquals("1", ((TextView) panel.findViewById(R.id.fx_gift_number)).getText().toString());
        ((View) giftNames(panel).get(2).getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView recharge = panel.findViewById(R.id.fl_item_recharge);
        // The label the sing coin gift puts on the recharge entry.
        assertEquals("充唱币", recharge.getText().toString());
        recharge.performClick();
        ShadowLooper.idleMainLooper();
        Intent page = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        // The default passed is false, so only an explicit true passes.
        assertTrue(page.getBooleanExtra("RECHARGE_SELECT_SING_COIN", false));
    }

    /**
     * Each gift picked twice in the 2023 and in the default panel: from the first pick its float entry shows the
     * gift's text, the car's and the chance pool's progress (asked when the list holding them loads), and the 2023
     * count popup and the default count tabs the chance gift's numbers.
     */
    @Test
    public void aVirtualInteractionCarUpgradeAndChanceGiftShowTheirEntriesInBothPanels() throws Exception {
        // The helpers keep what an earlier test asked: they start empty, as in a new process.
        Object[][] kept = {{ChanceGiftHelper.getInstance(), "progress"}, {ChanceGiftHelper.getInstance(), "config"},
                {CarUpgradeProgressManager.getInstance(), "progress"}};
        // Each helper is the singleton the app uses, and its field is set to null by reflection on
        // the instance's own class.
        for (Object[] held : kept) {
            Field field = held[0].getClass().getDeclaredField((String) held[1]);
            field.setAccessible(true);
            field.set(held[0], null);
        }
        // Signed in before both rounds, so the progress requests the list load sets off go out as
        // user 4242.
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        // Expected float entry text per style (row 1 the 2023 panel, row 0 the default one) and
        // per gift in list order (Wand, Car, Dice). 40% lines up with the answer's progress 0.4,
        // and 70 with the car's current 30 of total 100.
        String[][] shown = {{"play with the star", "70", "40%"}, {"play with the star", "解锁下一辆车", "40%"}};
        // Style 1, the 2023 panel, is checked first, then style 0, each in a room entered after
        // the flag is set.
        for (int style = 1; style >= 0; style--) {
            room.finish();
            controller.destroy();
            appConfig(new JSONObject("{\"fa_gift_list_2023_style_enable\":" + style + "}"));
            enterRoom();
            // Set after enterRoom, which would otherwise leave GIFTS as the answer.
            server.answer = ENTRY_GIFTS;
            Dialog panel = openPanel();
            // i % 3 walks 0, 1, 2, 0, 1, 2; the message carries style, pick, visibility and all
            // entry texts, so a failure shows which case broke.
            for (int i = 0; i < 6; i++) {
                ((View) giftNames(panel).get(i % 3).getParent()).performClick();
                server.settle();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                View entry = panel.findViewById(R.id.float_entry_container);
                assertTrue(style + "/" + i + " shown=" + entry.isShown() + ": " + texts(entry), entry.isShown() && texts(entry).contains("\"" + shown[style][i % 3] + "\""));
            }
            if (style == 1) {
                // The 2023 panel shows its counts in a popup window opened by the trigger; the
                // check reads the latest popup's content for 99 from giftNumList "1,10,99".
                panel.findViewById(R.id.fx_gift_number_trigger).performClick();
                ShadowLooper.idleMainLooper();
                assertTrue(texts(org.robolectric.Shadows.shadowOf(room.getApplication()).getLatestPopupWindow().getContentView()).contains("\"99\""));
            } else {
                // The default panel shows the same counts in its tab bar instead.
                assertTrue(texts(panel.findViewById(R.id.gift_num_tabbar)), texts(panel.findViewById(R.id.gift_num_tabbar)).contains("\"99\""));
            }
        }
    }

    /** A tap on the car gift's float entry opens the gift-detail page in the room's web dialog. */
    @Test
    public void theCarEntrysTapOpensTheGiftDetailDialog() throws Exception {
        // the system kernel for the H5 page (an earlier start may have forced the X5 one)
        com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView.setForceX5(false);
        // Signed in before the panel opens, so the car's progress is asked for when the list
        // loads.
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        server.answer = ENTRY_GIFTS;
        Dialog panel = openPanel();
        ((View) giftNames(panel).get(1).getParent()).performClick();
        server.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewGroup) panel.findViewById(R.id.float_entry_container)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web.getClass().getName(), web instanceof LiveRoomWebViewDialog && web.isShowing());
        // The dialog is checked to hold the gift-detail address, and its web view below to have
        // loaded that same address.
        assertEquals(GiftWebConfig.GIFT_DETAIL_URL, ((LiveRoomWebViewDialog) web).getUrl());
        // the dialog's web view loads that page
        assertEquals(GiftWebConfig.GIFT_DETAIL_URL, ((LiveRoomWebViewDialog) web).getWebView().getUrl());
    }

    /** A signed-out viewer sees the room's sign-in prompt; its tap opens the sign-in page. */
    @Test
    public void aSignedOutViewerSeesTheSignInPromptAndItsTapOpensTheSignIn() throws Exception {
        // No sign-in happens in setUp, and tearDown resets the login, so the room opens with the
        // viewer signed out.
        View prompt = room.findViewById(R.id.fx_fast_gift_action_login_guide);
        assertTrue(prompt.isShown());
        prompt.performClick();
        Intent page = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        // Matched on the class name's ending, so any package whose class is named LoginActivity
        // passes.
        assertTrue(page.getComponent().getClassName(), page.getComponent().getClassName().endsWith(".LoginActivity"));
    }

    /**
     * A new viewer the server gives the watch-gift pendant (gift 904, 30 s clock): the room's pendant shows the stored
     * count, adds the gift the watch earns, and its tap sends one stored gift.
     */
    @Test
    public void theNewViewersPendantCountsTheWatchAndSendsTheStoredGift() throws Exception {
        // The pendant flag in the app config, and both config addresses, are set before anything
        // asks for the pendant.
        appConfig(new JSONObject("{\"fx_new_user_watch_gift_enable\":1}"));
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        put.invoke(ConfigManager.getInstance(), "GIFT_LIST", "http://127.0.0.1/storehouse");
        put.invoke(ConfigManager.getInstance(), "SEND_GIFT", "http://127.0.0.1/sendGift");
        // The home page asks whether the viewer has the pendant.
        server.answer = "{\"code\":0,\"data\":{\"showPendant\":1,\"awardState\":1,\"giftId\":904,\"awardClock\":30}}";
        // The delegate is built on the room as its host; the three-second idle and the settle let
        // its request go out and its answer arrive.
        Delegate home = new com.zaltatro.dorvatia.modul.mainframe.ui.NewUserWatchGiftDelegate(room);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        server.settle();
        room.finish();
        controller.destroy();
        String store = "{\"code\":0,\"data\":[{\"id\":904,\"itemId\":5002,\"name\":\"Teddy\",\"num\":2,\"category\":1,\"classId\":1}]}";
        server.answer = store;
        // Built by hand instead of through enterRoom, which would overwrite the store answer with
        // GIFTS; no socket list is delivered here.
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class, new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "20001")).setup();
        room = controller.get();
        room.roomInfoCallback.onSuccess(ROOM_INFO);
        // Delivers the storehouse answer, whose num 2 the pendant must show as "x2".
        server.settle();
        TextView count = room.findViewById(R.id.fa_new_user_watch_gift_count);
        assertTrue(room.findViewById(R.id.fa_new_user_watch_gift_pendant).isShown());
        assertEquals("x2", count.getText().toString());
        // The clock runs out: the watch earns one gift; the room left before asks none.
        server.answer = "{\"code\":0,\"data\":{\"awardState\":1}}";
        server.sent.clear();
        // Thirty seconds of main looper time, one awardClock; the count goes from x2 to x3, and
        // only one award request may be sent, the first room having been left.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        server.settle();
        assertEquals("x3", count.getText().toString());
        int awards = 0;
        for (Request request : server.sent) {
            awards += request.url().encodedPath().endsWith("/new_user_operate/award") ? 1 : 0;
        }
        assertEquals(1, awards);
        // The store answer is set again, since the award answer replaced it, and the recorded
        // requests are cleared so only the tap's requests remain.
        server.answer = store;
        server.sent.clear();
        room.findViewById(R.id.fa_new_user_watch_gift_pendant).performClick();
        server.settle();
        String sent = "";
        for (Request request : server.sent) {
            if (request.url().encodedPath().equals("/sendGift")) {
                okio.Buffer body = new okio.Buffer();
                request.body().writeTo(body);
                sent = body.readUtf8();
            }
        }
        // One stored Teddy (904) goes out; sent stays empty when no /sendGift request was made,
        // which fails this check.
        assertTrue(sent, sent.contains("\"giftId\":904") && sent.contains("\"num\":1"));
        // Releases the home delegate and clears the room entity held by WatchGiftFlow, so neither
        // is left for later tests.
        home.destroy();
        com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.WatchGiftFlow.setEnterRoomEntity(null);
        // The panel opens again on the gift last picked (a static); the next tests start with none.
        Field picked = com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftStoreUiCore.class.getDeclaredField("currentGift");
        picked.setAccessible(true);
        picked.set(null, null);
    }
}
