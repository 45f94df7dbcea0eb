/*
 * Drives the certification prompt helper through its network callback. Each answer is fed to a
 * fresh private AuthNetCallback built by reflection, whose result listener bumps the results
 * counter. A certified answer (status 1) goes straight to the listener with no dialog. An
 * uncertified one (status 0) shows an alert whose negative button then reports the result. setUp
 * installs the host, the application context, a config that enables the prompt with a daily limit
 * of 2, and a logged-in session; tearDown clears them.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AuthPromptHelperTest {

    /**
     * Counts onResult calls across all answers in one test; the assertions read it as a running
     * total.
     */
    private int results;

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The answer of the certification query, handed to the helper's callback as the network does. */
    private void answer(Activity activity, String body) throws Exception {
        // The nested callback is private, so it is found by its binary name and its three-argument
        // constructor is opened with setAccessible before use.
        Class<?> type = Class.forName(AuthPromptHelper.class.getName() + "$AuthNetCallback");
        Constructor<?> constructor = type.getDeclaredConstructor(Context.class, AuthPromptHelper.AuthCallback.class, String.class);
        constructor.setAccessible(true);
        Object callback = constructor.newInstance(activity, new AuthPromptHelper.AuthCallback() {
            @Override
            public void onResult() {
                results++;
            }
        }, "beanConvert");
        Method onSuccess = type.getDeclaredMethod("onSuccess", String.class);
        onSuccess.invoke(callback, body);
    }

    @Before
    public void setUp() throws Exception {
        // The shown counts are kept in the preferences of the application that FxApplication
        // keeps; the server config switches the prompt on and limits it per day.
        TestHost.install();
        setStatic(FxApplication.class, "sContext", RuntimeEnvironment.getApplication());
        setStatic(ConfigHelper.class, "config",
                new JSONObject("{\"fx_auth_guide_dialog_show\":1,\"fx_auth_guide_dialog_times_limit\":2}"));
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        setStatic(ConfigHelper.class, "config", null);
        setStatic(FxApplication.class, "sContext", null);
    }

    @Test
    public void anUncertifiedUserIsAskedToCertifyAtMostTheDailyLimitAndACertifiedOneGoesOnAtOnce() throws Exception {
        Activity beans = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AuthPromptHelper.INSTANCE.shouldShowAuthPrompt());

        answer(beans, "{\"status\":1}");
        assertEquals(1, results);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        answer(beans, "{\"status\":0}");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling after the click runs any work the click posted to the main looper before the
        // count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, results);

        // With the limit configured as 2, the test expects the prompt to be switched off after
        // this third, empty answer.
        answer(beans, "");
        assertFalse(AuthPromptHelper.INSTANCE.shouldShowAuthPrompt());
    }
}
