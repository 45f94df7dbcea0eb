/*
 * Drives the account switch delegate in Robolectric against a fake server. setUp installs the
 * server, an image engine and the user SDK, then logs two accounts in, so the stored accounts hold
 * 880002 and 880001 with 880001 current. Each test builds a host FragmentActivity and calls
 * showAccountSwitch, then settles the server and idles the main looper so the fetched account data
 * reach the dialog, found by the tag "MultiAccountSwitch". tearDown removes every stored account,
 * logs out and undoes the registrations.
 */
package com.zaltatro.dorvatia.core.modul.user.accountswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.user.IFAUserSdk;
import com.zaltatro.dorvatia.allinone.sdk.userimpl.UserSdkImpl;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The account switch after two logins: the dialog opens with its title and lists both accounts;
 * the add row shows its tip; the other account, picked in the list, passes the ban check and signs
 * in with its stored token. Adding an account while signed in opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiAccountSwitchDelegateTest {

    /**
     * Tests set its answer before each step, since that is what the next requests get back; its
     * sent list records the requests made.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // The user SDK, as the start registers it.
        UserSdkImpl.register();
        // Two code logins, the second one current.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).onLoginSuccess(new UserRecord(880002L, 880002L, "AltNick", true), "tok-880002", false);
        // Logged in last, so 880001 is the current account and 880002 is the other one the test
        // switches to.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).onLoginSuccess(new UserRecord(880001L, 880001L, "BarNick", true), "tok-880001", false);
    }

    @After
    public void tearDown() throws Exception {
        // The session and the stored accounts are process-wide.
        UserHelper.removeMultiAccount(880001L);
        UserHelper.removeMultiAccount(880002L);
        // 880003 is stored only by the footer test; removing it here keeps a third account out of
        // later tests.
        UserHelper.removeMultiAccount(880003L);
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        server.uninstall();
        ImageLoader.setEngine(null);
        ServiceLocator.register(IFAUserSdk.class, null);
    }

    @Test
    public void theSwitchDialogOpensWithTheStoredAccounts() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Profile data for both stored accounts, answered to the request the dialog makes when it
        // opens.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":[{\"kugouId\":880001,\"userId\":880001,\"nickName\":\"BarNick\"},"
                + "{\"kugouId\":880002,\"userId\":880002,\"nickName\":\"AltNick\"}]}";

        MultiAccountSwitchDelegate delegate = new MultiAccountSwitchDelegate(host, 0);
        delegate.showAccountSwitch();
        // The server's reply has to come in first; idling two seconds of main looper time then
        // runs the posts, delayed ones included, that fill the dialog.
        server.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("MultiAccountSwitch");
        assertTrue(dialog.getDialog().isShowing());
        View view = dialog.getView();
        assertEquals(host.getString(R.string.fx_multi_account_switch_title),
                ((TextView) view.findViewById(R.id.fx_multi_account_tv_title)).getText().toString());
        // Both accounts and the footer.
        RecyclerView list = view.findViewById(R.id.fx_multi_account_switch_rv_account);
        // Two account rows plus the footer row, which is last.
        assertEquals(3, list.getAdapter().getItemCount());

        // The other account picked in the list: the ban check answers "not banned", then it signs in.
        server.answer = "{\"code\":0,\"data\":{}}";
        // A manual measure and layout make the list bind its rows; before that
        // findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The add row's first tap shows its tip.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(host.getString(R.string.fx_multi_account_switch_first_add),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The row is found by its nickname's text view, then the loop climbs to the list's direct
        // child so the click lands on the row itself.
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "AltNick", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        server.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The ban check has to be sent before the switch.
        assertTrue(server.sent.toString().contains("/platform/user/latestBanInfo"));
        // The session now holds the other account and the token it was stored with in setUp.
        assertEquals(880002L, SessionState.getUserId());
        assertEquals("tok-880002", SessionState.getUserToken());
    }

    @Test
    public void addingAnAccountWhileSignedInOpensTheLoginPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Multi-account off: the add row is a plain login.
        new MultiAccountSwitchDelegate(host, 0).onAddAccount();
        // getNextStartedActivity returns the intent the host started.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFooterShowsTheAddRowBelowTheLimitAndTheFullRowAtIt() throws Exception {
        // Two accounts of three: only the add row; in edit mode neither.
        RecyclerView list = openSwitchList();
        assertEquals("add", shownFooterLabels(list));
        // The edit toggle sits in the dialog's view, reached through the list's root view.
        list.getRootView().findViewById(R.id.fx_multi_account_switch_tv_edit).performClick();
        assertEquals("", shownFooterLabels(list));
        // A third account: only the full row.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).onLoginSuccess(new UserRecord(880003L, 880003L, "NewNick", true), "tok-880003", false);
        assertEquals("full", shownFooterLabels(openSwitchList()));
    }

    /**
     * Each call builds its own host, so each dialog starts from the stored accounts as they are
     * now.
     */
    private RecyclerView openSwitchList() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new MultiAccountSwitchDelegate(host, 0).showAccountSwitch();
        server.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("MultiAccountSwitch")).getView()
                .findViewById(R.id.fx_multi_account_switch_rv_account);
    }

    /**
     * Gives "add", "full", both joined, or "" from the footer row's two labels; the footer is the
     * last adapter position, and isShown is false if the label or any parent is hidden.
     */
    private String shownFooterLabels(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        return (footer.findViewById(R.id.fx_multi_account_switch_add_tv).isShown() ? "add" : "")
                + (footer.findViewById(R.id.fx_multi_account_switch_tv_full).isShown() ? "full" : "");
    }
}
