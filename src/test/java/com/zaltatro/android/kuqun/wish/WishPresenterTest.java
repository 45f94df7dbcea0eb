/*
 * Runs WishPresenter against a loopback server, with Rx io work sent to a single-thread executor.
 * This lets the test wait until a fetch is done and then check that nothing changed before the
 * main looper ran. The detail load stays pending until the main looper is idled. A refresh leaves
 * the user's added gift in place until then as well.
 */
package com.zaltatro.android.kuqun.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The wish presenter's answers reach its gift state on the main thread, where the user edits the
 * slots, and not on the io thread that fetched them.
 */
@RunWith(RobolectricTestRunner.class)
public class WishPresenterTest {

    private KuqunLoopbackServer server;
    /**
     * The one thread that RxJava's io scheduler is mapped onto in setUp.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        server = new KuqunLoopbackServer().withApp();
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io));
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the scheduler hook before stopping its executor and closing the server.
        RxJavaHooks.reset();
        io.shutdownNow();
        server.close();
    }

    @Test
    public void answersChangeTheGiftStateOnlyOnTheMainThread() throws Exception {
        server.point(KuqunConfigKeys.listen_kuqun_wish_list, "/api/v2/anchor_wish/list");
        server.point(KuqunConfigKeys.listen_kuqun_wish_recommend, "/api/v2/anchor_wish/batch_change");
        // One answer serves both endpoints: a list whose single gift has gift_id 5.
        server.answer = "{\"status\":1,\"data\":{\"status\":2,\"list\":[{\"gift_id\":5,\"name\":\"rose\",\"total\":3}]}}";
        WishView view = (WishView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WishView.class}, (proxy, m, a) -> m.getReturnType() == boolean.class ? false : null);
        WishPresenter presenter = new WishPresenter(view);

        presenter.loadWishDetail(31, 1);
        // An empty task on the single io thread finishes only after every task queued before it,
        // so the fetch has run.
        io.submit(() -> { }).get();
        assertTrue(presenter.isPending());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(presenter.isPending());

        GiftItem mine = new GiftItem();
        presenter.addGift(mine, 0);
        presenter.refreshWish(2, false);
        io.submit(() -> { }).get();
        // The refreshed list has arrived but is not applied yet, so slot 0 still holds the gift
        // added by hand.
        assertEquals(mine, presenter.getWishGifts().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper applies the answer, and the gift in slot 0 now has position 5.
        assertEquals(5, presenter.getWishGifts().get(0).getPosition());
    }
}
