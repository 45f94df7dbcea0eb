package com.zaltatro.android.kuqun.kuqunchat.guess.initiate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starting a guess game (KuQunGuessInitiateFragment, opened from the group room with no arguments):
 * the page asks the game config (which coin kinds a red packet may use) and the user's coins, and
 * shows the balance usable for the red packet once both are in.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunGuessInitiateFragmentTest {

    private final FakeServer app = new FakeServer();
    private KuqunLoopbackServer server;

    @Before
    public void setUp() throws Exception {
        app.install();
        server = new KuqunLoopbackServer().runInPlace(false);
        // suprt 0: every kind of coin may go into the red packet.
        server.answer(KuqunConfigKeys.GAME_CONFIG, "/api/v2/game/config", "{\"status\":1,\"data\":{\"suprt\":0}}");
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        server.close();
        app.uninstall();
    }

    @Test
    public void thePageShowsTheCoinsUsableForTheRedPacket() throws Exception {
        SessionState.setUserId(7L);
        // The user's coins, as the coin service answers them.
        app.answer = "{\"code\":0,\"data\":{\"coin\":800,\"singCoin\":0}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuQunGuessInitiateFragment.class.getName());
        FragmentActivity activity = Robolectric.buildActivity(YSContainerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        app.settle();
        ShadowLooper.idleMainLooper();

        String configRequest = server.sentTo("/api/v2/game/config");
        assertTrue(configRequest, configRequest.startsWith("POST /api/v2/game/config "));
        assertTrue(configRequest, configRequest.contains("gametype=1"));
        Fragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KuQunGuessInitiateFragment) {
                page = fragment;
            }
        }
        String balance = ((TextView) page.requireView().findViewById(R.id.kuqun_guess_balance)).getText().toString();
        assertTrue(balance, balance.contains("800"));
    }
}
