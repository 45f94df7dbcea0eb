/*
 * Drives the further-account create page through two server replies from a FakeServer: first one
 * carrying error code 34402, after which a VerifyCodeDialog is shown, then a success reply with
 * the new user's id and token. A first user is signed in through LoginManager beforehand, so the
 * test checks that the session moves to the new account while the store keeps both tokens. Every
 * tap zeroes the static click throttle and idles the looper, and server.settle() follows each tap
 * that sends a request so its reply is handled before the next step. tearDown logs out, removes
 * both ids from the account store and uninstalls the server.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountStore;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The create page of a further account, as the switch dialog's add row opens it for a signed-in
 * user: the server first asks for a code, then creates the account, which is signed in and stored
 * with its token beside the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class MutilAccountCreateActivityTest {

    /**
     * One fake server per test instance; the test sets its answer field before each tap that
     * reaches the network.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        // The session and the account store are process-wide.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        UserHelper.removeMultiAccount(880001L);
        UserHelper.removeMultiAccount(880003L);
        server.uninstall();
    }

    /**
     * Used for every tap in the test, including the policy checkboxes.
     */
    private static void tap(android.view.View v) throws Exception {
        // The click throttle's last tap is static: a user's first tap.
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        v.performClick();
        // Idling a second runs the work the click posted to the main looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Gives the stored token of that user, or null when no stored item has the id.
     */
    private static String token(long userId) {
        for (MultiAccountStore.MultiAccountItem item : UserHelper.getMultiAccounts()) {
            if (item.userId == userId) {
                return item.token;
            }
        }
        return null;
    }

    @Test
    public void aCodeAskedForThenTheCreatedAccountIsSignedInAndStored() throws Exception {
        // Signs in the first account directly, so the page runs for a signed-in user and its token
        // is stored for the last assertion.
        LoginManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess(new UserRecord(880001L, 880001L, "BarNick", true), "tok-880001", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MutilAccountCreateActivity.class).putExtra("phone", "13812345678");
        MutilAccountCreateActivity page = Robolectric.buildActivity(MutilAccountCreateActivity.class, intent).setup().get();
        // Both policy checkboxes are ticked before the name is typed and create is tapped.
        tap(page.findViewById(R.id.fx_login_policy_check));
        tap(page.findViewById(R.id.fx_china_mobile_auth_policy_check));
        FXInputEditText name = page.findViewById(R.id.fx_multi_account_name_et);
        name.getEditText().requestFocus();
        name.setInputText("NewNick");

        // First reply: status 0 with error code 34402, after which the code dialog must be the
        // latest dialog.
        server.answer = "{\"status\":0,\"error_code\":34402,\"error\":\"need code\",\"data\":null}";
        tap(page.findViewById(R.id.fx_multi_account_create_btn));
        server.settle();
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the dialog shown most recently.
        assertTrue(codeDialog instanceof VerifyCodeDialog);
        ((FXInputEditText) codeDialog.findViewById(R.id.fx_verify_code_edit)).setInputText("4321");
        // Second reply: success with userid 880003 and token "tok-880003", which the assertions
        // below expect in the session and in the store.
        server.answer = "{\"status\":1,\"error_code\":0,\"data\":{\"userid\":880003,\"token\":\"tok-880003\",\"username\":\"u880003\"}}";
        tap(codeDialog.findViewById(R.id.fx_verify_code_ok_tv));
        server.settle();

        assertEquals(880003L, SessionState.getUserId());
        assertEquals("tok-880003", SessionState.getToken());
        assertEquals("tok-880003", token(880003L));
        // The first account's token stays stored beside the new one.
        assertEquals("tok-880001", token(880001L));
    }
}
