/*
 * Runs the app's real start under FxTinkerApplication: the splash with its privacy notice, the
 * main frame, and the login page the main frame opens for a signed-out user, then a code login
 * typed and tapped through the page's views. codeLogin drives that whole path and returns the main
 * frame; the fake server is installed just before the login page is built, and one answer serves
 * both the login and the user-info fetch after it. Before and after each test the app-start state
 * is forgotten; before, the splash's static init flag is also reset, and after, the main frame is
 * destroyed and the user logged out.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.common.base.FxTinkerApplication;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.splash.ui.CheckPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * The login page as the start opens it for a signed-out user (under the app's own Application): a
 * code login sends the number and code, and the server's user is signed in, its info loaded once
 * by the main frame and shown on the main frame's me tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FxTinkerApplication.class)
public class LoginActivityTest {

    private final FakeServer server = new FakeServer();
    /**
     * Kept so afterTheStart can destroy the main frame.
     */
    private ActivityController<MainFrameActivity> controller;
    private LoginActivity login;

    // Before each test, once the application is set up: the splash's class needs it to load.
    @Before
    public void beforeTheStart() throws Exception {
        TestHost.forgetAppStart();
        // The splash runs the app's init (image engine ...) only on the process's first start.
        Field initialized = CheckPermissionActivity.class.getDeclaredField("appInitialized");
        initialized.setAccessible(true);
        // Reset so the splash runs the app's init again in each test.
        initialized.setBoolean(null, false);
    }

    @After
    public void afterTheStart() throws Exception {
        // Null when codeLogin failed before the main frame was built.
        if (controller != null) {
            controller.destroy();
        }
        // The session and the stored account are process-wide.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        server.uninstall();
        TestHost.forgetAppStart();
    }

    /**
     * Resets the static throttle time so no tap is dropped as too soon after an earlier one, then
     * idles a second so the tap's posted work runs.
     */
    private static void tap(View v) throws Exception {
        // The click throttle's last tap is static: a user's first tap.
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        v.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text; null if there is
     * none.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The start, agreed; on the login page the main frame opens, the user signs in with a code. */
    private MainFrameActivity codeLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent, as a launcher would start the app.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(CheckPermissionActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice is agreed to only when it is up.
        if (notice != null && notice.isShowing()) {
            notice.getWindow().getDecorView().findViewById(R.id.privacy_notice_dialog_agree).performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        Intent main = null;
        // Reads every intent the splash started and keeps the last one for the main frame.
        for (Intent next = shadowOf(splash).getNextStartedActivity(); next != null; next = shadowOf(splash).getNextStartedActivity()) {
            if (MainFrameActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        controller = Robolectric.buildActivity(MainFrameActivity.class, main).setup();
        MainFrameActivity frame = controller.get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Signed out, the main frame starts the login page.
        Intent loginIntent = shadowOf(frame).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        server.install();
        login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // One answer serves the login and the user's data fetched after it.
        server.answer = "{\"status\":1,\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"userid\":880001,\"userId\":880001,"
                + "\"kugouId\":880001,\"token\":\"tok-880001\",\"username\":\"bar_user\",\"nickName\":\"BarNick\"}}";
        tap(login.findViewById(R.id.fx_login_policy_check));
        ((FXInputEditText) login.findViewById(R.id.fx_phone_num_edit)).setInputText("13812345678");
        ((FXInputEditText) login.findViewById(R.id.fx_code_edit)).setInputText("4321");
        // The login tap; settle then waits for the login request and the user-info fetch that
        // follows it.
        tap(login.findViewById(R.id.fx_phone_btn_login));
        server.settle();
        return frame;
    }

    @Test
    public void aCodeLoginFromTheMainFrameSignsTheServersUserIn() throws Exception {
        MainFrameActivity frame = codeLogin();
        Request sent = null;
        synchronized (server.sent) {
            for (Request r : server.sent) {
                // Keeps the last request sent to the code login path.
                sent = "/v7/login_by_verifycode".equals(r.url().encodedPath()) ? r : sent;
            }
        }
        okio.Buffer body = new okio.Buffer();
        sent.body().writeTo(body);
        // The number goes out as the first three and last four digits of 13812345678 with four
        // stars between.
        assertTrue(body.readUtf8().contains("\"mobile\":\"138****5678\""));
        assertTrue(SessionState.isLoggedIn());
        assertEquals(880001L, SessionState.getUserId());
        assertEquals("tok-880001", SessionState.getToken());
        // A successful login finishes the login page.
        assertTrue(login.isFinishing());

        tap(frame.findViewById(R.id.main_bottom_tab_mine));
        server.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // No activity is started from the me tab, since the user is signed in.
        assertNull(shadowOf(frame).getNextStartedActivity());
        assertNotNull(withText(frame.getWindow().getDecorView(), "BarNick"));
    }

    @Test
    public void aCodeLoginFromTheMainFrameLoadsTheUsersInfoOnce() throws Exception {
        codeLogin();
        // Another idle and settle let any later fetch be counted too.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        server.settle();
        int loads = 0;
        synchronized (server.sent) {
            for (Request r : server.sent) {
                loads += r.url().encodedPath().endsWith("/getLoginUserInfo") ? 1 : 0;
            }
        }
        // Exactly one user-info request.
        assertEquals(1, loads);
        assertEquals("BarNick", GlobalUser.getNickName());
    }
}
