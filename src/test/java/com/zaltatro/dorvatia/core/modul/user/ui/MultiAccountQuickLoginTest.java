/*
 * Opens the add-to-quick-login page through the router with a bundle of accounts and a nickname,
 * then checks the dialog it shows and which accounts end up in the process-wide quick-login store.
 * open() starts route 594792253 from a plain host activity, takes the intent the router started
 * and builds the page from it, so the route and its extras are exercised as well. setUp installs
 * the host, static contexts, router table and an image engine; tearDown removes both test accounts
 * and clears the engine and contexts.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountStore;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.router.FARouterManager;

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
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The add-to-quick-login overlay as MultiAccountHelper opens it after a login (page 594792253 with
 * the switchable accounts): the dialog shows who is signed in, adding keeps only the checked
 * accounts for quick login, and without accounts the page closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiAccountQuickLoginTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The router table must be initialised before open() resolves the route id.
        FARouterManager.getInstance().init();
        // The accounts' avatars load through the image engine that the app's start sets.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        // The quick-login accounts are kept process-wide.
        UserHelper.removeMultiAccount(701L);
        UserHelper.removeMultiAccount(702L);
        // A null engine keeps later tests from loading images through this test's engine.
        ImageLoader.setEngine(null);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    /**
     * Builds an entity with only the user id and checked flag set; every other field keeps its
     * default.
     */
    private static KgMultiAccountEntity account(long userId, boolean checked) {
        KgMultiAccountEntity account = new KgMultiAccountEntity();
        account.setUserid(userId);
        account.setChecked(checked);
        return account;
    }

    /**
     * A bare Activity serves as the caller, since the router starts the page from a context.
     */
    private static Activity open(ArrayList<KgMultiAccountEntity> accounts) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_account_list", accounts);
        bundle.putString("key_nick_name", "someone");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(host, 594792253, bundle);
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // takes the oldest recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The route must resolve to the quick-login page class before the page is built from the
        // intent.
        assertEquals(MutilAccountAddToQuickLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MutilAccountAddToQuickLoginActivity.class, intent).setup().get();
    }

    /**
     * Linear search of the stored quick-login items by user id; false when the store is empty or
     * lacks the id.
     */
    private static boolean kept(long userId) {
        for (MultiAccountStore.MultiAccountItem item : UserHelper.getMultiAccounts()) {
            if (item.userId == userId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addingKeepsTheCheckedAccountsAndClosesThePage() throws Exception {
        ArrayList<KgMultiAccountEntity> accounts = new ArrayList<>();
        accounts.add(account(701L, true));
        accounts.add(account(702L, false));
        Activity page = open(accounts);

        // The overlay shows half a second after the page opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView signedIn = dialog.findViewById(R.id.fx_multi_account_current_login_nickname_tv);
        // The nickname "someone" given in open() appears at the end of the signed-in label.
        assertEquals("已登录@someone", signedIn.getText().toString());

        dialog.findViewById(R.id.fx_multi_account_quick_login_ok_btn).performClick();
        // Idling runs the work posted by the tap, so the store, dialog and page are checked after
        // it has finished.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Account 701 was checked and is stored, while the unchecked 702 is not.
        assertTrue(kept(701L));
        assertFalse(kept(702L));
        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAccountsThePageClosesAtOnce() throws Exception {
        Activity page = open(new ArrayList<KgMultiAccountEntity>());
        // With an empty list the page is already finishing right after setup, with no looper idle
        // in between.
        assertTrue(page.isFinishing());
    }
}
