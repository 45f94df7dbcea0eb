package com.zaltatro.dorvatia.core.modul.user.accountswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The account switch of a user with two stored accounts: the dialog opens with its title and
 * lists both accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiAccountSwitchDelegateTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        SessionState.setLoginInfo(880001L, "tok-880001");
        SessionState.setLoginTime(System.currentTimeMillis());
        UserHelper.updateMultiAccount(880001L, 880001L, "BarNick", 2000L, 0);
        UserHelper.updateMultiAccount(880002L, 880002L, "AltNick", 1000L, 0);
    }

    @After
    public void tearDown() throws Exception {
        // The session and the stored accounts are process-wide.
        UserHelper.removeMultiAccount(880001L);
        UserHelper.removeMultiAccount(880002L);
        SessionState.setLoginInfo(0, "");
        SessionState.setLoginTime(0);
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    @Test
    public void theSwitchDialogOpensWithTheStoredAccounts() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":[{\"kugouId\":880001,\"userId\":880001,\"nickName\":\"BarNick\"},"
                + "{\"kugouId\":880002,\"userId\":880002,\"nickName\":\"AltNick\"}]}";

        new MultiAccountSwitchDelegate(host, 0).showAccountSwitch();
        server.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("MultiAccountSwitch");
        assertTrue(dialog.getDialog().isShowing());
        View view = dialog.getView();
        assertEquals(host.getString(R.string.fx_multi_account_switch_title),
                ((TextView) view.findViewById(R.id.fx_multi_account_tv_title)).getText().toString());
        // Both accounts and the footer.
        RecyclerView list = view.findViewById(R.id.fx_multi_account_switch_rv_account);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
