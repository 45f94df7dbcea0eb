/*
 * Drives FloatingBackButton's static target and switch through deep links and the remote config,
 * then checks the floating view a page adds to its window. The config is swapped by writing
 * ConfigHelper's static field directly. show reads the config at the moment it is called, so a
 * later button on the same page can see a different switch value. tearDown puts every static flag
 * and the config back so tests do not leak into each other.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * The "back to the app that opened us" button: a deep link (FxCoreLiveActivity.verifyReferrer)
 * that names the calling app's address turns it on, and the pages (BaseActivity on focus) float it;
 * a tap goes back to that address and the button is gone for good.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingBackButtonTest {

    /**
     * Overwrites ConfigHelper's static config through reflection; null removes it entirely.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setConfig(new JSONObject().put("enable_back_app_float_view", 1));
    }

    @After
    public void tearDown() throws Exception {
        FloatingBackButton.setEnabled(false);
        FloatingBackButton.setAutoHide(true);
        FloatingBackButton.clearPendingTarget();
        setConfig(null);
    }

    /**
     * Scans every view in the page's window manager shadow for the label view and returns the
     * first match, or null when no button is floating.
     */
    private static TextView floating(Activity page) {
        WindowManager windows = (WindowManager) page.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            View text = view.findViewById(R.id.tv_back_app_desc);
            if (text != null) {
                return (TextView) text;
            }
        }
        return null;
    }

    @Test
    public void aLinkFromAKnownAppFloatsAButtonBackToItUntilItIsTapped() throws Exception {
        String back = "snssdk1128://aweme/detail/1";
        // The back address is URL-encoded so its :// and / stay inside the single backurl
        // parameter.
        Uri link = Uri.parse("dorvatia://live/room?roomId=1&backurl=" + URLEncoder.encode(back, "utf-8"));
        // A scheme the class knows is accepted without btn_name and supplies its own label.
        assertTrue(FloatingBackButton.parseSchemeTarget(link));
        FloatingBackButton.start();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingBackButton button = new FloatingBackButton(page);
        button.show();
        assertTrue(button.isShowing());
        TextView shown = floating(page);
        assertNotNull(shown);
        assertEquals("返回抖音", shown.getText().toString());

        ((View) shown.getParent()).performClick();
        // The return intent is started from the application, so it is read from the application's
        // shadow rather than the page's.
        Intent goBack = Shadows.shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, goBack.getAction());
        assertEquals(back, goBack.getData().toString());
        assertFalse(button.isShowing());
        // After the tap both this button and the global switch are off, so later pages do not
        // float it again.
        assertFalse(FloatingBackButton.isEnabled());
    }

    @Test
    public void anUnknownAppNeedsAButtonNameAndTheRemoteSwitchMustBeOn() throws Exception {
        Uri unknown = Uri.parse("dorvatia://live/room?backurl=" + URLEncoder.encode("otherapp://x", "utf-8"));
        assertFalse(FloatingBackButton.parseSchemeTarget(unknown));
        // An unknown scheme fails both parsers until btn_name supplies the label.
        assertFalse(FloatingBackButton.parseButtonTarget(unknown));
        Uri named = Uri.parse("dorvatia://live/room?btn_name=Other&backurl=" + URLEncoder.encode("otherapp://x", "utf-8"));
        assertTrue(FloatingBackButton.parseButtonTarget(named));
        FloatingBackButton.start();

        setConfig(new JSONObject().put("enable_back_app_float_view", 0));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingBackButton off = new FloatingBackButton(page);
        off.show();
        // With enable_back_app_float_view set to 0, show leaves the button hidden, even though a
        // target was parsed and start was called.
        assertFalse(off.isShowing());

        setConfig(new JSONObject().put("enable_back_app_float_view", 1));
        FloatingBackButton on = new FloatingBackButton(page);
        on.show();
        // The label is the fixed prefix followed by btn_name, here Other.
        assertEquals("返回Other", floating(page).getText().toString());
        on.hide();
        assertFalse(on.isShowing());
    }
}
