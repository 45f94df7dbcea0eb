package com.zaltatro.android.kuqun.kuqunchat.guess.initiate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigValue;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Starting a guess game (KuQunGuessInitiateFragment, opened from the group room with no arguments):
 * the page asks the game config (which coin kinds a red packet may use) and the user's coins, and
 * shows the balance usable for the red packet once both are in.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunGuessInitiateFragmentTest {

    private final FakeServer app = new FakeServer();
    private HttpServer server;
    private volatile String configRequest;

    @Before
    public void setUp() throws Exception {
        app.install();
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    in.write(buffer, 0, n);
                }
            }
            configRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + in.toString("UTF-8");
            // suprt 0: every kind of coin may go into the red packet.
            byte[] answer = "{\"status\":1,\"data\":{\"suprt\":0}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.GAME_CONFIG,
                new ConfigValue("http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/game/config"));
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        RxJavaHooks.reset();
        app.uninstall();
        server.stop(0);
        AppConfig.getInstance().getValueMap().remove(KuqunConfigKeys.GAME_CONFIG);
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
