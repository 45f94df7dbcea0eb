/*
 * Exercises the process-wide LoginManager against a fake server. One listener writes what it hears
 * into heard[0], "signed in <id>" on success or "<code> <message>" on failure, so each test checks
 * the last string. Code logins send from HttpCore.sCacheExecutor, so tests wait on an empty task
 * submitted there and then settle the server before checking. tearDown removes the listener, logs
 * out and drops the three stored accounts.
 */
package com.zaltatro.dorvatia.core.modul.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.param.TokenLoginParams;
import com.zaltatro.dorvatia.core.modul.user.login.request.MobileCodeLoginRequest;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A code login that the server refuses is not signed in; its listener hears the server's code
 * and message. A signed-in account is signed in again after a restart. A switch's listener hears
 * its own switch only, or the code login that runs when it starts. After a switch the user info
 * is asked with the new account's kugou id.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private final FakeServer server = new FakeServer();
    /**
     * A one-element array lets the anonymous listener write a value the tests can read.
     */
    private final String[] heard = new String[1];
    private final UserInfoListener listener = new UserInfoListener() {
        @Override
        public void onSuccess(UserRecord user) {
            heard[0] = "signed in " + user.userId;
        }

        @Override
        public void onFail(int code, String message, String detail) {
            heard[0] = code + " " + message;
        }
    };

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        // The manager is process-wide.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).removeListener(listener);
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        UserHelper.removeMultiAccount(880001L);
        UserHelper.removeMultiAccount(880002L);
        UserHelper.removeMultiAccount(880003L);
        server.uninstall();
    }

    @Test
    public void aRefusedCodeLoginTellsTheServersMessage() throws Exception {
        // Status 0 with an error code and message: the listener should hear "30768 wrong code".
        server.answer = "{\"status\":0,\"error_code\":30768,\"error\":\"wrong code\",\"data\":null}";

        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(new MobileCodeLoginRequest("13812345678", "4321"), listener);
        // The protocol sends from its own executor.
        HttpCore.sCacheExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        server.settle();

        assertEquals("30768 wrong code", heard[0]);
        // A refused login leaves no session.
        assertFalse(SessionState.isLoggedIn());
    }

    @Test
    public void aRestartSignsTheStoredAccountInAgain() throws Exception {
        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        // The login stores the account that init reads back below.
        manager.onLoginSuccess(new UserRecord(880001L, 880001L, "BarNick", true), "tok-880001", false);
        // A restart: the session is kept in memory only, and the start's init runs anew.
        SessionState.setLoginInfo(0, "");
        // Setting the private flag back to false lets init do its work again, as on a fresh start.
        Field initialized = LoginManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(manager, false);

        manager.init();

        assertTrue(SessionState.isLoggedIn());
        assertEquals(880001L, SessionState.getUserId());
        assertEquals("tok-880001", SessionState.getUserToken());
    }

    @Test
    public void aLaterCodeLoginIsNotHeardByAnEarlierSwitchsListener() throws Exception {
        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        manager.switchAccount(880001L, 880001L, "tok-880001", listener);
        manager.switchAccount(880002L, 880002L, "tok-880002", listener);
        // Two switches in a row: the listener holds the second one's success.
        assertEquals("signed in 880002", heard[0]);
        // A switch to an account without a token fails.
        manager.loginByUserToken(new TokenLoginParams("", ""), listener);
        ShadowLooper.idleMainLooper();
        assertEquals("-1 not signed in", heard[0]);
        // Cleared so any later call to this listener shows up.
        heard[0] = null;
        server.answer = "{\"status\":1,\"data\":{\"userid\":880003,\"token\":\"tok-880003\",\"username\":\"u880003\"}}";

        // A code login with no listener of its own; 880003 signs in while heard[0] stays null, so
        // the earlier listener is not called.
        manager.login(new MobileCodeLoginRequest("13812345678", "4321"), null);
        HttpCore.sCacheExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        server.settle();

        assertEquals(880003L, SessionState.getUserId());
        assertNull(heard[0]);
    }

    @Test
    public void aSwitchWhileACodeLoginRunsHearsThatLoginsAnswer() throws Exception {
        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        server.answer = "{\"status\":1,\"data\":{\"userid\":880003,\"token\":\"tok-880003\",\"username\":\"u880003\"}}";
        // The protocol's executor waits: the code login answers after the main looper ran.
        final CountDownLatch hold = new CountDownLatch(1);
        HttpCore.sCacheExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                hold.await(10, TimeUnit.SECONDS);
                return null;
            }
        });
        try {
            manager.login(new MobileCodeLoginRequest("13812345678", "4321"), null);
            // Started while the code login is pending: its listener hears that login's success,
            // not the "-1 not signed in" of an empty token.
            manager.loginByUserToken(new TokenLoginParams("", ""), listener);
            ShadowLooper.idleMainLooper();
        } finally {
            hold.countDown();
        }
        HttpCore.sCacheExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        server.settle();

        assertEquals("signed in 880003", heard[0]);
    }

    @Test
    public void aSwitchsUserInfoRequestCarriesTheNewAccountsKugouId() throws Exception {
        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        manager.switchAccount(880001L, 880001L, "tok-880001", null);
        server.answer = "{\"code\":0,\"data\":{\"userId\":880001,\"kugouId\":880001,\"nickName\":\"BarNick\"}}";
        // A first load confirms the fetch works while 880001 is current.
        UserInfoManager.getInstance().loadUserInfo(false);
        server.settle();
        assertEquals("BarNick", SessionState.getNickName());
        manager.switchAccount(880003L, 880003L, "tok-880003", null);
        // Only requests made after the switch to 880003 are checked.
        server.sent.clear();

        UserInfoManager.getInstance().loadUserInfo(false);
        server.settle();

        String asked = "";
        // Keeps the form body of the last getLoginUserInfo request.
        for (okhttp3.Request request : server.sent) {
            if (request.url().encodedPath().endsWith("/getLoginUserInfo")) {
                okio.Buffer body = new okio.Buffer();
                request.body().writeTo(body);
                asked = body.readUtf8();
            }
        }
        // The trailing & needs the value to end there, so a longer number such as 8800031 would
        // not match; the body itself is the failure message.
        assertTrue(asked, asked.contains("kugouId=880003&") && asked.contains("token=tok-880003&"));
    }
}
