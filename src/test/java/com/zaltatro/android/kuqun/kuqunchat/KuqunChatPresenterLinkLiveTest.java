/*
 * Checks that KuqunChatPresenter.loadLinkLive, given a group-battle link-live config, ends by
 * calling onSeatListChangedThen on the fragment's group-battle helper from the main looper's
 * thread. The helper is a dynamic proxy that only records which thread made that call. The test
 * pumps the main looper until a thread is recorded, then unregisters the presenter from the bus
 * and compares that thread with the main thread.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The room's link-live config: a group-battle room's seat list is handed on on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class KuqunChatPresenterLinkLiveTest {

    @Test
    public void aGroupBattleConfigUpdatesTheSeatsOnTheMainThread() throws Exception {
        AtomicReference<Thread> seatsThread = new AtomicReference<>();
        KuQunChatFragment fragment = new KuQunChatFragment();
        // The proxy answers every call with null, so only calls to methods returning void or a
        // reference type can reach it without a cast failure.
        fragment.groupBattleHelper = (GroupBattleManager) Proxy.newProxyInstance(GroupBattleManager.class.getClassLoader(),
                new Class<?>[]{GroupBattleManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSeatListChangedThen")) {
                        seatsThread.set(Thread.currentThread());
                    }
                    return null;
                });
        KuqunChatPresenter presenter = new KuqunChatPresenter(null, fragment);
        presenter.loadLinkLive("{\"live_mode\":2,\"play_mode\":8}");
        // Waits up to 100 rounds of 100 ms of looper time plus a 20 ms sleep, so work posted back
        // from another thread can reach the main looper; if nothing is recorded, seatsThread stays
        // null and assertSame fails.
        for (int i = 0; i < 100 && seatsThread.get() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        BusRegistry.unregister2(presenter);

        assertSame(Looper.getMainLooper().getThread(), seatsThread.get());
    }
}
