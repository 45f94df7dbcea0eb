/*
 * Opens the recharge pages through ApplicationController.openRechargeWithOptions or
 * ChargeDialogBuilder. It takes the intent started from a host activity, builds the target
 * activity from that intent and checks what it shows. The session, the global coin values,
 * ConfigHelper's config and NetAgent are all static state. Each test sets only what it needs, and
 * tearDown resets all of them along with the server and the image engine. rechargeIntent always
 * asks for an amount of 30, so the page that opens depends on the show type and the config.
 */
package com.zaltatro.dorvatia.core.modul.recharge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * The recharge pages as ApplicationController.openRechargeWithOptions opens them: signed out they
 * send the user to the login page; signed in, the half page shows a tab per coin type the caller
 * asks for (star coins, sing coins or both); a sing-coin recharge opens the new page on its sing-coin
 * tab, each tab showing the balance the app loaded; with the half-page config the half page shows
 * its amounts and pay button on screen; with a banner from the server the old full page shows its
 * entrance row.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargePagesTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        // The session is process-wide.
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        GlobalUser.setCoin(0);
        GlobalUser.setSingCoin(0);
        setConfig(null);
        NetAgent.init(null, null, null);
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    /**
     * Writes ConfigHelper's private static config through reflection. Passing null clears it. A
     * JSONObject with a key set to 1 turns that option on for any page read afterwards.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    /**
     * Builds a new host activity on every call and returns the intent that the host started. In
     * these tests, show type 1 gives two tabs, 2 gives a single sing-coin tab, and 0 with no
     * config opens RechargeOldFullActivity.
     */
    private static Intent rechargeIntent(int showType) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.openRechargeWithOptions(host, 30, 0, 0L, 0L, false, false, 1, false, 0L, showType, false);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void signedOutTheRechargePageSendsTheUserToLogin() throws Exception {
        Intent intent = rechargeIntent(0);
        // The amount 30 given to openRechargeWithOptions arrives as the RMB_AMOUNT extra.
        assertEquals(30, intent.getIntExtra("RMB_AMOUNT", 0));
        // The page class is read from the intent's component, because which page opens depends on
        // the state at the time.
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

        // While signed out, the page starts LoginActivity for a result instead of showing the
        // recharge.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
    }

    @Test
    public void signedInTheHalfPageShowsATabPerCoinType() throws Exception {
        // Signed in here means both a user id and a login time are set; tearDown sets both back to
        // 0.
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);

        // setClass makes sure the half page is built, whichever page the intent named, since this
        // test sets no config.
        Intent both = rechargeIntent(1).setClass(RuntimeEnvironment.getApplication(), RechargeHalfActivity.class);
        RechargeHalfActivity page = Robolectric.buildActivity(RechargeHalfActivity.class, both).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Of the two tabs, the second one, at index 1, is the sing-coin tab.
        assertEquals("充唱币", pager.getAdapter().getPageTitle(1).toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tab_bar).getVisibility());
        // The first fragment is the star-coin tab, so its isSingCoin argument is false.
        Fragment starCoins = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(starCoins instanceof RechargeHalfFragment);
        assertFalse(starCoins.requireArguments().getBoolean("isSingCoin"));

        // With show type 2 there is one page and the tab bar is gone. The only fragment is the
        // sing-coin tab, and the intent carries RECHARGE_SELECT_SING_COIN.
        Intent singOnly = rechargeIntent(2).setClass(RuntimeEnvironment.getApplication(), RechargeHalfActivity.class);
        page = Robolectric.buildActivity(RechargeHalfActivity.class, singOnly).setup().get();
        pager = page.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.tab_bar).getVisibility());
        assertTrue(page.getSupportFragmentManager().getFragments().get(0).requireArguments().getBoolean("isSingCoin"));
        assertTrue(page.getIntent().getBooleanExtra("RECHARGE_SELECT_SING_COIN", false));
    }

    @Test
    public void aSingCoinRechargeOpensTheNewPageOnTheSingCoinWithTheLoadedBalances() throws Exception {
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        // NetAgent is initialized so that the coin refresh goes over HTTP to FakeServer. The reply
        // sets coin to 1000 and singCoin to 30.
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"coin\":1000,\"singCoin\":30},\"times\":1}";
        UserCoinManager.getInstance().refreshGiftCoin();
        server.settle();
        // The config that turns on the new recharge page is set after the balances load and before
        // the charge dialog opens the page.
        setConfig(new JSONObject().put(FAConstantKey.fx_is_new_recharge_enabled.getKey(), 1));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // As a sing-coin gift sent with too few sing coins asks for it (AllInOneGiftAgent).
        ChargeDialogBuilder.with(host).coinType(ChargeDialogBuilder.COIN_TYPE_SING).needCoins(20).show();
        Intent intent = shadowOf(host).getNextStartedActivity();
        RechargeFullActivity page = Robolectric.buildActivity(RechargeFullActivity.class, intent).setup().get();

        ViewPager pager = page.findViewById(R.id.view_pager);
        // The current tab is the sing-coin one, not the first tab.
        assertEquals("充唱币", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        int tabs = 0;
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
            if (tab instanceof RechargeFullFragment) {
                TextView balance = tab.requireView().findViewById(R.id.recharge_balance);
                // Each tab shows the loaded balance for its own coin type: "30" for sing coins and
                // "1000" for star coins.
                assertEquals(tab.requireArguments().getBoolean("isSingCoin") ? "30" : "1000", balance.getText().toString());
                tabs++;
            }
        }
        // Counting the tabs makes sure both tabs were checked, not just one.
        assertEquals(2, tabs);
    }

    @Test
    public void withABannerTheOldFullPageShowsItsEntranceRow() throws Exception {
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        // The reply holds a single banner entry with a logo, a desc, a link and a type. Its desc
        // is the text expected in the entrance row.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"logo\":\"https://img.example/img/logo.png\","
                + "\"desc\":\"首充送好礼\",\"link\":\"https://h5.example/gift\",\"type\":1}],\"times\":1}";
        // With no config, show type 0 opens the old full page.
        Intent intent = rechargeIntent(0);
        assertEquals(RechargeOldFullActivity.class.getName(), intent.getComponent().getClassName());
        RechargeOldFullActivity page = Robolectric.buildActivity(RechargeOldFullActivity.class, intent).setup().get();
        // settle() comes after the page is built, because the banner request is sent by the page.
        server.settle();

        TextView desc = page.findViewById(R.id.fx_recharge_entrance_desc);
        assertEquals("首充送好礼", desc.getText().toString());
        // isShown is true only when the view and all of its ancestors are visible.
        assertTrue(desc.isShown());
    }

    @Test
    public void withTheHalfConfigTheHalfPageShowsItsAmountsAndPayButtonOnScreen() throws Exception {
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        setConfig(new JSONObject().put(FAConstantKey.fx_is_half_recharge_enabled.getKey(), 1)
                .put(FAConstantKey.fx_is_new_recharge_enabled.getKey(), 1));
        Intent intent = rechargeIntent(1);
        assertEquals(RechargeHalfActivity.class.getName(), intent.getComponent().getClassName());
        RechargeHalfActivity page = Robolectric.buildActivity(RechargeHalfActivity.class, intent).setup().get();
        // Idling the main looper runs pending fragment and layout work, so the views have sizes
        // and positions.
        shadowOf(Looper.getMainLooper()).idle();

        View window = page.getWindow().getDecorView();
        View starCoins = page.getSupportFragmentManager().getFragments().get(0).requireView();
        // Both the options list and the pay button must have a nonzero size and lie vertically
        // inside the window. For example, a 100-high button at y 1200 in a 1280-high window would
        // fail. where describes the view in the failure message.
        for (int id : new int[]{R.id.rv_recharge_options, R.id.btn_confirm_recharge}) {
            View view = starCoins.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String where = view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
            assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(where, at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight());
        }
    }
}
