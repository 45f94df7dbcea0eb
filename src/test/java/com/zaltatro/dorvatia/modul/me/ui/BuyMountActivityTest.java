/*
 * Tests the mount purchase page under Robolectric. open() routes a fixed mount (id 88, 300 per
 * month) through FARouterManager by page id and builds BuyMountActivity from the recorded intent.
 * The coin balance set in GlobalUser beforehand decides the path. With 1000 coins a confirm dialog
 * appears, and confirming sends the purchase to the fake server. With 100 coins no request is sent
 * and the recharge page starts, asking for the month's price.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.modul.me.entity.FxMount;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Buying a mount (router page 233129253, opened with the mount as the application's mount entry
 * builds it): with enough star coins the purchase is sent for the chosen months once its "确定" is
 * tapped; without them the recharge page opens and nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyMountActivityTest {

    private final FakeServer server = new FakeServer();

    /**
     * Only lastClickTime is reset here, written by reflection as a long.
     */
    private static void resetClickThrottle() throws Exception {
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        resetClickThrottle();
        FARouterManager.getInstance().init();
        // The mount's picture loads through the image loader that the application sets up.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        resetClickThrottle();
        // Clears the engine set in setUp and zeroes the balance, so neither carries into another
        // test.
        ImageLoader.setEngine(null);
        GlobalUser.setCoin(0);
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string exactly.
     * contentEquals compares any CharSequence, so spanned text also matches. It returns null when
     * nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Handles both AppCompat and framework alert dialogs. Any other dialog type throws
     * ClassCastException at the cast.
     */
    private static View confirmButton(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            return ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        }
        return ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Asserts that the router resolved the id to BuyMountActivity before building it, so a wrong
     * route fails here rather than later.
     */
    private static BuyMountActivity open() {
        FxMount mount = new FxMount();
        mount.setMountId(88);
        mount.setIcon("");
        mount.setShopImage("");
        mount.setMountName("跑车");
        mount.setPricePerMonth(300);
        mount.setRichLevelLimit(0);
        Bundle extras = new Bundle();
        extras.putSerializable("EXTRA_MOUNT_ITEM_DATA", mount);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(caller, 233129253, extras);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(BuyMountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BuyMountActivity.class, intent).setup().get();
    }

    @Test
    public void aConfirmedPurchaseIsSentWhenTheCoinsSuffice() throws Exception {
        // 1000 coins covers one month at 300.
        GlobalUser.setCoin(1000);
        BuyMountActivity page = open();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.fx_buy_mount_buy_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());

        // Set just before the confirm tap, so the purchase request is answered with code 0.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{},\"times\":1}";
        // The dialog's message names the default of one month and the mount's name.
        assertTrue(withText(confirm.getWindow().getDecorView(), "确认要购买1个月的跑车") != null);
        assertEquals("确定", ((TextView) confirmButton(confirm)).getText().toString());
        confirmButton(confirm).performClick();
        // The dialog hands the click on through the main looper.
        ShadowLooper.idleMainLooper();
        server.settle();
        // Index 0 is taken as the purchase, which relies on this being the first request the page
        // sent.
        okhttp3.Request buy = server.sent.get(0);
        assertTrue(buy.url().encodedPath().endsWith("/gift/buyMount"));
        // The form body is written into an okio Buffer so its encoded parameters can be read as
        // text. The trailing "&" keeps "mountId=88" from matching a longer id such as 880.
        okio.Buffer body = new okio.Buffer();
        buy.body().writeTo(body);
        String sent = body.readUtf8();
        assertTrue(sent.contains("mountId=88&"));
        assertTrue(sent.contains("num=1&"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTooFewCoinsTheChargeDialogOpensInsteadOfAPurchase() throws Exception {
        // 100 coins is below the 300 a single month costs.
        GlobalUser.setCoin(100);
        BuyMountActivity page = open();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.fx_buy_mount_buy_btn).performClick();
        server.settle();
        // An empty sent list proves no purchase request was sent.
        assertEquals(0, server.sent.size());
        // The recharge page asks for what the month costs.
        Intent charge = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.zaltatro.dorvatia.core.modul.recharge.ui.RechargeOldFullActivity", charge.getComponent().getClassName());
        // 300 is exactly one month's price, the amount the recharge page is asked to reach.
        assertEquals(300L, charge.getLongExtra("RECHARGE_TARGET_COIN", 0));
        assertTrue(charge.getBooleanExtra("RECHARGE_COIN_NOT_ENOUGH", false));
    }
}
