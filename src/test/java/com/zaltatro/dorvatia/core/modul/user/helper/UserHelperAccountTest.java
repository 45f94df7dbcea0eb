/*
 * Tests UserHelper's kept account against the default SharedPreferences, where both keys and
 * values go through StringCodec.encode. setUp installs the test host, points FxApplication's
 * static context at the Robolectric application and logs out so no account is left from before;
 * tearDown logs out again and clears that static. One test saves through saveAccount and reads the
 * single entry back; the other writes the older two-entry form straight into the prefs.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.modul.user.entity.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The signed-in account kept for the next start: saved at login, read back from the prefs (also
 * from the older two-part form), and gone after logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHelperAccountTest {

    private Context context;

    /**
     * Sets the private static field by reflection; tearDown passes null to undo it.
     */
    private static void setAppContext(Object application) throws Exception {
        // The application FxApplication keeps once it attaches (the logout writes through it).
        Field field = FxApplication.class.getDeclaredField("sContext");
        field.setAccessible(true);
        field.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        context = RuntimeEnvironment.getApplication();
        setAppContext(context);
        UserHelper.logout(context);
    }

    @After
    public void tearDown() throws Exception {
        UserHelper.logout(context);
        setAppContext(null);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void aSavedAccountIsReadBackAndLogoutForgetsIt() {
        UserHelper.saveAccount(context, 501L, 601L, "tok-1", 2);
        // The key is looked up in its encoded form and the value decoded before it is parsed.
        String stored = prefs().getString(StringCodec.encode("key.local.login.user.data"), null);
        UserAccount restored = UserAccount.parse(new String(StringCodec.decode(stored)));
        assertEquals(501L, restored.getUserId());
        assertEquals("tok-1", restored.getToken());
        assertEquals(501L, UserHelper.getCachedAccount(context).getUserId());

        UserHelper.logout(context);
        assertNull(UserHelper.getCachedAccount(context));
        // Logout removes the stored entry itself, not only the cached account.
        assertNull(prefs().getString(StringCodec.encode("key.local.login.user.data"), null));
    }

    @Test
    public void theOlderFormNeedsIdTokenNicknameAndLogo() {
        // Id and token sit in one entry, the nickname in a second; with no logo in it, no account
        // is rebuilt.
        prefs().edit().putString(StringCodec.encode("user_account_info"),
                StringCodec.encode("{\"kugou_user_id\":701,\"kugou_token\":\"old\"}"))
                .putString(StringCodec.encode("user_account_info_fast_login"),
                        StringCodec.encode("{\"NICK_NAME_FOR_LOGIN_FAST\":\"nick\"}")).commit();
        assertNull(UserHelper.getCachedAccount(context));

        // Adding the logo is enough: 701 and "old" come from the first entry and "nick" from the
        // second.
        prefs().edit().putString(StringCodec.encode("user_account_info_fast_login"),
                StringCodec.encode("{\"NICK_NAME_FOR_LOGIN_FAST\":\"nick\",\"USER_LOGO_FOR_LOGIN_FAST\":\"logo\"}")).commit();
        UserAccount account = UserHelper.getCachedAccount(context);
        assertEquals(701L, account.getUserId());
        assertEquals("old", account.getToken());
        assertEquals("nick", account.getUserName());
    }
}
