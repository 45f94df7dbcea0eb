package com.zaltatro.android.kuqun.exitKuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.kuqunchat.event.CountEvent;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

/**
 * The leave-the-group page, opened as the member card's "exit" opens it (the member, the group and
 * the member's name): it shows the group's other members, and "exit" asks the server to let the
 * member go; an accepted exit is told to the app (CountEvent with the group), a refused one says the
 * network failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitKuqunFragmentTest {

    private static final int GROUP = 77;
    private static final long SELF = 42L;

    private final FakeServer server = new FakeServer();
    private final List<CountEvent> exits = new ArrayList<>();
    private ActivityController<YSContainerActivity> controller;

    public void onEvent(CountEvent event) {
        exits.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        // A page's work left running when a test ends makes Robolectric quit the pages' shared work
        // thread: each test starts it again.
        java.lang.reflect.Field work = com.zaltatro.android.common.delegate.DelegateFragment.class.getDeclaredField("workThread");
        work.setAccessible(true);
        work.set(null, null);
        AdapterDelegateProvider.INSTANCE.getDelegate();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.uninstall();
    }

    /** Opens the page and waits until it shows the members the server lists (self left out). */
    private ExitKuqunFragment open() throws Exception {
        server.answer = "{\"status\":1,\"data\":{\"info\":{\"member\":["
                + "{\"member_id\":" + SELF + ",\"role\":0,\"name\":\"me\"},"
                + "{\"member_id\":43,\"role\":0,\"name\":\"a\"},"
                + "{\"member_id\":44,\"role\":2,\"name\":\"b\"}]}}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", ExitKuqunFragment.class.getName())
                .putExtra("memid", SELF)
                .putExtra("grouid", GROUP)
                .putExtra("nickname", "me");
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ExitKuqunFragment page = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExitKuqunFragment) {
                page = (ExitKuqunFragment) fragment;
            }
        }
        TextView count = page.getView().findViewById(KuqunResources.IdRes.kuqun_exit_member_count);
        pump(() -> "2人".equals(count.getText().toString()));
        assertEquals("2人", count.getText().toString());
        return page;
    }

    private interface Condition {
        boolean met();
    }

    /** Runs what the page's work thread and the network layer post, until the condition holds. */
    private void pump(Condition condition) throws Exception {
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 600 && !condition.met(); i++) {
            server.settle();
            main.poll(100);
            main.idle();
        }
    }

    private String lastBody() throws Exception {
        Buffer body = new Buffer();
        server.sent.get(server.sent.size() - 1).body().writeTo(body);
        return body.readUtf8();
    }

    @Test
    public void anAcceptedExitIsToldWithTheGroup() throws Exception {
        ExitKuqunFragment page = open();
        server.answer = "{\"status\":1}";

        page.getView().findViewById(KuqunResources.IdRes.kuqun_exit_button).performClick();
        pump(() -> !exits.isEmpty());

        assertEquals(1, exits.size());
        assertEquals(GROUP, exits.get(0).getCount());
        String body = lastBody();
        assertTrue(body, body.contains("groupid=" + GROUP) && body.contains("nickname=me"));
    }

    @Test
    public void aRefusedExitSaysTheNetworkFailed() throws Exception {
        ExitKuqunFragment page = open();
        server.answer = "{\"status\":0,\"errcode\":1}";
        int toasts = ShadowToast.shownToastCount();

        page.getView().findViewById(KuqunResources.IdRes.kuqun_exit_button).performClick();
        pump(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals(0, exits.size());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
