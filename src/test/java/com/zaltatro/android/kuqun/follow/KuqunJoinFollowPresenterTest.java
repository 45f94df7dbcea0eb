package com.zaltatro.android.kuqun.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.app.usercenter.relation.KqAppRelationListFragment;
import com.zaltatro.android.kuqun.kuqunchat.event.UserEvent;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

/**
 * Following a member from the group room (KuQunChatFragment's follow presenter): the request goes
 * to the friend-status address with the room's source (5) for that member; a followed answer is
 * told with the follow tip, announced (UserEvent, success) and delivered as a follow message, a
 * refused one told with the network tip.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunJoinFollowPresenterTest {

    private final FakeServer server = new FakeServer();
    /**
     * onEvent adds to this list under a lock on the list itself, because the follow's event can be
     * posted from a thread other than the test's.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * The config file written into the app's cache directory in setUp and deleted in tearDown.
     */
    private File cachedConfig;

    public void onEvent(UserEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * Clears the private static instance, so the next getInstance builds a new manager that reads
     * the file this test wrote; it runs both before and after each test.
     */
    private static void resetConfigManager() throws Exception {
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        resetConfigManager();
        cachedConfig = new File(RuntimeEnvironment.getApplication().getCacheDir(), "config");
        cachedConfig.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cachedConfig)) {
            // The file holds the live channel id under channelid and the friend-status address
            // under the key that ConfigKeys.USER_FRIEND_STATUS_URL names.
            out.write(("{\"channelid\":\"" + LiveBaseManager.getInstance().getChannelId() + "\",\""
                    + ConfigKeys.USER_FRIEND_STATUS_URL.key + "\":\"https://u.example/friend\"}").getBytes(StandardCharsets.UTF_8));
        }
        // checkPrepared runs on its own thread, and join blocks until it ends, so the config is
        // loaded before any follow starts.
        Thread prepare = new Thread(() -> ConfigManager.getInstance().checkPrepared());
        prepare.start();
        prepare.join();
        // User 4242, the same id the host page is opened with; tearDown sets it back to 0.
        SessionState.setUserId(4242L);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        SessionState.setUserId(0);
        server.uninstall();
        cachedConfig.delete();
        // Clears the singleton again, so no later test sees this test's config.
        resetConfigManager();
    }

    private UserEvent follow(KuqunJoinFollowPresenter presenter, String answer) throws Exception {
        server.answer = answer;
        // The event count before the call; the follow counts as answered once one more event
        // arrives.
        int before = events.size();
        presenter.follow(77L);
        // The follow runs on the io scheduler: wait (bounded) for its answer on the main thread.
        for (int i = 0; i < 500 && events.size() == before; i++) {
            server.settle();
            synchronized (server) {
                server.wait(10);
            }
        }
        // Exactly one new event, which is then returned for the caller to check.
        assertEquals(before + 1, events.size());
        return (UserEvent) events.get(before);
    }

    @Test
    public void aFollowedMemberIsToldAndAnnouncedAndARefusalTold() throws Exception {
        // A page of the group app hosts the presenter, as the room page does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KqAppRelationListFragment.class.getName())
                .putExtra("type", 3).putExtra("userId", 4242L);
        // setup() runs the activity through create, start and resume, so the hosted page exists
        // when the fragments are scanned.
        YSContainerActivity page = Robolectric.buildActivity(YSContainerActivity.class, intent).setup().get();
        KqAppRelationListFragment host = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof KqAppRelationListFragment) {
                host = (KqAppRelationListFragment) f;
            }
        }
        // The two hooks are left empty, since the test checks only events, toasts and requests.
        KuqunJoinFollowPresenter presenter = new KuqunJoinFollowPresenter() {
            @Override
            protected void onFollowStateChanged(boolean followed) {
            }

            @Override
            protected void onFollowed() {
            }
        };
        // Attached to the hosted page; the finally block detaches it even when an assertion fails.
        presenter.attach(host);
        try {
            // Status 1 with is_friend 0 is treated as a successful follow here, so the event's
            // flag is true.
            UserEvent followed = follow(presenter, "{\"status\":1,\"data\":{\"is_friend\":0}}");
            // A follow is also announced to the followed user's room (a request of its own): let it go out here.
            for (int i = 0; i < 500 && server.sent.size() < 2; i++) {
                server.settle();
                synchronized (server) {
                    server.wait(10);
                }
            }
            assertTrue(server.sent.get(server.sent.size() - 1).url().encodedPath().endsWith("/message/deliver"));
            assertTrue(followed.flag);
            assertEquals(77L, followed.id);
            okhttp3.Request request = null;
            // Keeps the last recorded request whose URL starts with the configured friend-status
            // address.
            for (okhttp3.Request r : server.sent) {
                if (r.url().toString().startsWith("https://u.example/friend")) {
                    request = r;
                }
            }
            Buffer body = new Buffer();
            request.body().writeTo(body);
            // The body is JSON, and its source field must be 5.
            assertEquals(5, new JSONObject(body.readUtf8()).getInt("source"));
            assertEquals(RuntimeEnvironment.getApplication().getString(KuqunResources.StringRes.followSuccessTip),
                    ShadowToast.getTextOfLatestToast());

            // Status 0 with error_code 31701 gives an event with flag false and the network toast
            // instead of the follow tip.
            UserEvent refused = follow(presenter, "{\"status\":0,\"error_code\":31701}");
            assertFalse(refused.flag);
            assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            presenter.detach();
        }
    }
}
