package com.zaltatro.dorvatia.modul.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ADManagerActivityTest {

    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade, the device id through the application that
        // FxApplication keeps and the floating window state through the app context holder.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The click throttle's last tap is process-wide; the clock starts again in each test.
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // FxApplication loads the routes at its start; the web page is opened by its route.
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        setConfig(null);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void theAdChannelsItemShowsOnlyWithItsConfiguredPageAndOpensIt() throws Exception {
        setConfig(new JSONObject("{\"fx_guang_dian_tong_item_show\":1,"
                + "\"fx_guang_dian_tong_item_url\":\"https://ads.example/channels\"}"));
        ADManagerActivity page = Robolectric.buildActivity(ADManagerActivity.class).setup().get();
        View item = page.findViewById(R.id.fx_advertising_channels);
        assertEquals(View.VISIBLE, item.getVisibility());
        // The click throttle lets a tap through once 500 ms have passed since the device booted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        item.performClick();
        Intent web = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("https://ads.example/channels", String.valueOf(web.getData()));

        setConfig(new JSONObject("{\"fx_guang_dian_tong_item_show\":1}"));
        ADManagerActivity without = Robolectric.buildActivity(ADManagerActivity.class).setup().get();
        View hidden = without.findViewById(R.id.fx_advertising_channels);
        assertEquals(View.GONE, hidden.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        hidden.performClick();
        assertNull(Shadows.shadowOf(without).getNextStartedActivity());
    }
}
