/*
 * Opens WeekStarGiftRankFragment for star 9090 in room 77 and selects its tab. This sends a gift
 * request and, once that answer is delivered, a rank request for the first gift. Requests are
 * picked by position after a count taken before selection: the gift request is at index before and
 * the rank request at before + 1. FakeServer holds one answer string at a time, so the test waits
 * for the gift request's thread before switching to the rank answer, then settles twice, once per
 * request.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The week star tab of the room's rank dialog (route 621125956, opened with the star): once its
 * tab is selected it asks for the star's week star gifts, lists them, and shows the week star
 * rank of the first gift.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekStarGiftRankFragmentTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The gift request goes out through the request agent that the app's network init sets up.
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    @Test
    public void theSelectedTabListsTheGiftsAndTheRankOfTheFirst() throws Exception {
        // Two gift ids; the first, 501, is the one whose rank is expected to be asked.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"giftId\":501},{\"giftId\":502}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, WeekStarGiftRankFragment.class.getName())
                .putExtra("kugouId", 9090L)
                .putExtra("roomId", 77)
                .putExtra("liveRoomType", 0);
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        WeekStarGiftRankFragment tab = (WeekStarGiftRankFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Settling first and then taking the count keeps requests made while the page opened out
        // of the indices below.
        server.settle();
        int before = server.sent.size();

        tab.setTabSelected(true);
        // The gift request has now finished on its thread but its answer is not yet delivered;
        // switching answer only after this keeps the rank list from being used for the gift
        // request.
        awaitRequests();
        // The gift list's answer selects the first gift, which asks for that gift's rank.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"rankList\":["
                + "{\"starRankInfoVo\":{\"kugouId\":31,\"rank\":1}},{\"starRankInfoVo\":{\"kugouId\":32,\"rank\":2}}]}}";
        server.settle();
        // The first settle delivers the gift list, which sends the rank request; the second settle
        // delivers the rank answer.
        server.settle();

        Request gifts = server.sent.get(before);
        // The star id travels in the gift URL's path, not in its query.
        assertTrue(gifts.url().toString(), gifts.url().encodedPath().contains("/9090/"));
        RecyclerView list = tab.requireView().findViewById(R.id.week_star_gift_list);
        assertEquals(2, list.getAdapter().getItemCount());
        Request rank = server.sent.get(before + 1);
        assertEquals("501", rank.url().queryParameter("giftId"));
        ListView stars = tab.requireView().findViewById(R.id.week_star_star_list);
        // The ListView's adapter count includes header and footer views, so they are subtracted to
        // count only the two star rows.
        assertEquals(2, stars.getAdapter().getCount() - stars.getHeaderViewsCount() - stars.getFooterViewsCount());
    }

    @Test
    public void theRankOfTheSelectedGiftIsThatOfTheStarOfThePage() throws Exception {
        // The page is opened in room 77, whose star is 9090.
        LiveRoomInOneStaticCache.setRoomId(77);
        try {
            server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"giftId\":501}]}";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                    .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, WeekStarGiftRankFragment.class.getName())
                    .putExtra("kugouId", 9090L)
                    .putExtra("roomId", 77)
                    .putExtra("liveRoomType", 0);
            FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
            WeekStarGiftRankFragment tab = (WeekStarGiftRankFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
            server.settle();
            int before = server.sent.size();

            tab.setTabSelected(true);
            // No answer switch follows here; the test checks only what the rank request sends.
            awaitRequests();
            server.settle();
            server.settle();

            Request rank = server.sent.get(before + 1);
            // With the cached room id equal to the page's room 77, starKugouId is the page's star
            // 9090.
            assertEquals("9090", rank.url().queryParameter("starKugouId"));
        } finally {
            LiveRoomInOneStaticCache.setRoomId(0);
        }
    }

    /** Waits for the requests sent so far, without delivering their answers. */
    @SuppressWarnings("unchecked")
    private void awaitRequests() throws Exception {
        // Reaches FakeServer's private requests list of threads by reflection.
        java.lang.reflect.Field field = FakeServer.class.getDeclaredField("requests");
        field.setAccessible(true);
        List<Thread> running;
        // The list is copied while holding its own lock, so threads added meanwhile cannot disturb
        // the loop; the joins then run outside the lock.
        synchronized (field.get(server)) {
            running = new ArrayList<>((List<Thread>) field.get(server));
        }
        for (Thread thread : running) {
            // Each join returns after at most 10 seconds, even if that thread is still running.
            thread.join(10000);
        }
    }
}
