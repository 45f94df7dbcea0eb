/*
 * Puts a signed-in user with a nickname and rename-limit fields into SessionState, opens the
 * profile page through the navigator provider and checks what a tap on the nickname row does for
 * each limit status. open() routes from a plain host activity, builds the page from the captured
 * intent and keeps its controller in a static field so tearDown can destroy it. The rename test
 * also builds the editor from the page's started intent, answers through FakeServer and finds the
 * update request among the recorded ones. setUp and tearDown reset the process-wide session, the
 * image engine and the click throttle around each test.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaNavigatorProvider;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * The profile editing page of a signed-in user, opened as the navigator opens it: it shows the
 * nickname, and the nickname row follows the rename limit (a pending name opens the editor with
 * its warning; a recent rename only says why), and a new name from the editor is sent and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoActivityTest {

    /**
     * The test reads the recorded requests in server.sent while holding that list's lock.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        resetClickThrottle();
        // The user store's id is process-wide: a login left by an earlier test would have the
        // rename's refresh fetch the user again.
        SessionState.setLoginInfo(0, "");
        // The id 4242 matches the id given to the LoginUserInfo in open().
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
    }

    /** The page stays subscribed to the nickname events until it is destroyed. */
    private static ActivityController<UpdateUserInfoActivity> opened;

    @After
    public void tearDown() throws Exception {
        if (opened != null) {
            // Runs the page's lifecycle down in order, then clears the field so a test that opened
            // no page skips this.
            opened.pause().stop().destroy();
            opened = null;
        }
        // The session is process-wide.
        SessionState.setUserInfo(null);
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        server.uninstall();
        ImageLoader.setEngine(null);
        resetClickThrottle();
    }

    /**
     * Writes 0 into ClickThrottle's static lastClickTime, as if no tap had been made yet.
     */
    private static void resetClickThrottle() throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * The limit switch is on; limitStatus 0 makes the row open the editor with the "pending name"
     * warning, 1 makes it only toast "renamed recently", as the tests below assert.
     */
    private static Activity open(int limitStatus) {
        LoginUserInfo login = new LoginUserInfo();
        login.setKugouId(4242L);
        login.setNickName("someone");
        UserInfoWrapper user = new UserInfoWrapper(login);
        ExtUserInfo ext = new ExtUserInfo();
        ext.setNickNameLimitSwitch(1);
        ext.setNickNameLimitStatus(limitStatus);
        ext.setNickNameLimitUIMsg("pending name");
        ext.setNickNameLimitToastMsg("renamed recently");
        user.setExtUserInfo(ext);
        SessionState.setUserInfo(user);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator starts the page from the host; the intent is taken from the host's queue
        // and used to build the page.
        new DorvatiaNavigatorProvider().showUpdateUserInfoActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        opened = Robolectric.buildActivity(UpdateUserInfoActivity.class, intent).setup();
        // A second of looper time runs the work the page posts while starting, before any
        // assertion reads its views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return opened.get();
    }

    @Test
    public void aPendingNameOpensTheEditorWithItsWarning() {
        Activity page = open(0);
        assertEquals("someone", ((TextView) page.findViewById(R.id.fx_user_update_nickname)).getText().toString());

        page.findViewById(R.id.fx_user_update_nickname_line).performClick();

        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(UserChangeNikeNameActivity.class.getName(), editor.getComponent().getClassName());
        // The warning flag and message come from the ext info set in open().
        assertTrue(editor.getBooleanExtra("extra_show_warning", false));
        assertEquals("pending name", editor.getStringExtra("warning_msg"));
    }

    @Test
    public void aNewNameFromTheEditorIsSentAndShown() throws Exception {
        Activity page = open(0);
        // No rename limit: the editor sends without asking.
        SessionState.getUserInfo().getExtUserInfo().setNickNameLimitSwitch(0);
        page.findViewById(R.id.fx_user_update_nickname_line).performClick();
        Activity editor = Robolectric.buildActivity(UserChangeNikeNameActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((FXInputEditText) editor.findViewById(R.id.nickNameInput)).setInputText("newname");
        // A reply with code 0 for the rename request.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{}}";

        editor.findViewById(R.id.confirmButton).performClick();
        server.settle();

        // Keeps the last recorded request to the update path; if none was sent it stays null and
        // the test fails on the body read.
        Request sent = null;
        synchronized (server.sent) {
            for (Request r : server.sent) {
                sent = "/mfx-user/user/updateUserInfo".equals(r.url().encodedPath()) ? r : sent;
            }
        }
        // The request body is written into an okio Buffer so it can be read back as UTF-8 JSON.
        okio.Buffer body = new okio.Buffer();
        sent.body().writeTo(body);
        assertTrue(body.readUtf8().contains("\"nickName\":\"newname\""));
        // The page shows the new name without being reopened.
        assertEquals("newname", ((TextView) page.findViewById(R.id.fx_user_update_nickname)).getText().toString());
    }

    @Test
    public void aRecentRenameOnlySaysWhy() {
        Activity page = open(1);

        page.findViewById(R.id.fx_user_update_nickname_line).performClick();

        // Null means the tap started no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("renamed recently", ShadowToast.getTextOfLatestToast());
    }
}
