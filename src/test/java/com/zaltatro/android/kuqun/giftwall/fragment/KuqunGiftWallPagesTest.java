/*
 * Covers a member's gift wall page and the rank page it opens, using canned JSON answers served by
 * a KuqunLoopbackServer. Answers are registered per config key and path. The tests read server.uri
 * to check the path and query of the request just made. openWall launches the container activity
 * with the member's extras and returns the wall fragment it shows. rows() counts the list
 * adapter's data. The tests cover the wall request and lit count, opening the rank page by click,
 * appending the next page on scroll, and the rank page's failure view.
 */
package com.zaltatro.android.kuqun.giftwall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.dorvatia.R;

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
 * A member's gift wall page (KuqunGiftWallFragment, in the group module's container page) asks the
 * wall's address for the member's gifts and shows them with the lit count; its rank entry opens the
 * wall's rank page (KuqunGiftWallRankFragment), which asks the ranking address and shows the rows
 * and the member's own place.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunGiftWallPagesTest {

    /**
     * A fresh server for each test, closed in tearDown.
     */
    private KuqunLoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // The pages ask on the io scheduler: here in the calling thread, the loopback server answers.
        server = new KuqunLoopbackServer().withApp().runInPlace(false);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The wall of member 99, as the user centre's wall preview opens it (memid and nickname). */
    private KuqunGiftWallFragment openWall() {
        // key_fragment_class_name picks the fragment the container shows. The memid of 99 is what
        // later appears in the requests as member_id=99.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunGiftWallFragment.class.getName())
                .putExtra("memid", 99L)
                .putExtra("nickname", "Lark");
        FragmentActivity page = Robolectric.buildActivity(YSContainerActivity.class, intent).setup().get();
        // Runs the posted main-thread work so the wall's request is answered and its list filled
        // before the fragment is returned.
        ShadowLooper.idleMainLooper();
        return shown(page, KuqunGiftWallFragment.class);
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager. If there is
     * none, it throws an AssertionError naming the type, so the test fails with a readable
     * message.
     */
    private static <T extends Fragment> T shown(FragmentActivity page, Class<T> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * First asserts that the list is visible. It then counts the adapter's data rather than
     * laid-out children, so the result does not depend on the list's size on screen. It expects a
     * BaseQuickAdapter.
     */
    private static int rows(View page) {
        RecyclerView list = page.findViewById(R.id.gift_wall_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void theWallShowsTheMembersGiftsAndLitCount() {
        // Two gifts: rose with lighted_num 2 and star with 0. The user block has lighted_num 1,
        // total 2 and rank 3.
        server.answer(KuqunConfigKeys.GIFT_WALL_DETAIL_URL, "/api/v2/gift_wall/gift_detail", "{\"status\":1,\"data\":{"
                + "\"gifts\":[{\"gift_id\":1,\"name\":\"rose\",\"img\":\"\",\"lighted_num\":2},{\"gift_id\":2,\"name\":\"star\",\"img\":\"\",\"lighted_num\":0}],"
                + "\"user\":{\"nickname\":\"Lark\",\"lighted_num\":1,\"total\":2,\"rank\":3}}}");

        KuqunGiftWallFragment wall = openWall();

        assertTrue(server.uri, server.uri.startsWith("/api/v2/gift_wall/gift_detail?"));
        assertTrue(server.uri, server.uri.contains("member_id=99"));
        assertEquals(2, rows(wall.requireView()));
        TextView litCount = wall.requireView().findViewById(R.id.gift_wall_light_count);
        assertEquals(View.VISIBLE, litCount.getVisibility());
        // Only checks that a 2 appears somewhere in the text of the visible lit-count view.
        assertTrue(litCount.getText().toString(), litCount.getText().toString().contains("2"));
    }

    @Test
    public void theRankEntryOpensTheRankPageWithTheRankingAndOnesOwnPlace() {
        server.answer(KuqunConfigKeys.GIFT_WALL_DETAIL_URL, "/api/v2/gift_wall/gift_detail", "{\"status\":1,\"data\":{"
                + "\"gifts\":[{\"gift_id\":1,\"name\":\"rose\",\"img\":\"\",\"lighted_num\":2}],"
                + "\"user\":{\"nickname\":\"Lark\",\"lighted_num\":1,\"total\":1,\"rank\":1}}}");
        // The ranking answer has two rows, Wren at rank 1 and Finch at rank 2. The member's own
        // place, Me at rank 9, comes separately in user_detail.
        server.answer(KuqunConfigKeys.GIFT_WALL_RANKING_URL, "/api/v2/gift_wall/ranking", "{\"status\":1,\"data\":{"
                + "\"ranking_list\":[{\"user_id\":5,\"nickname\":\"Wren\",\"img\":\"\",\"lighted_num\":4,\"rank\":1},"
                + "{\"user_id\":6,\"nickname\":\"Finch\",\"img\":\"\",\"lighted_num\":2,\"rank\":2}],"
                + "\"user_detail\":{\"user_id\":7,\"nickname\":\"Me\",\"img\":\"\",\"lighted_num\":1,\"rank\":9}}}");
        KuqunGiftWallFragment wall = openWall();

        wall.requireView().findViewById(R.id.gift_wall_rank).performClick();
        // Lets the click's navigation and the ranking request finish before looking for the rank
        // fragment.
        ShadowLooper.idleMainLooper();

        Fragment rank = shown(wall.requireActivity(), KuqunGiftWallRankFragment.class);
        // Read right after the rank page loads, because later requests would overwrite server.uri.
        String rankRequest = server.uri;
        assertTrue(rankRequest, rankRequest.startsWith("/api/v2/gift_wall/ranking?"));
        // The member id from the wall's extras is carried into the rank page's request.
        assertTrue(rankRequest, rankRequest.contains("member_id=99"));
        // Only ranking_list fills the rows. user_detail goes into rank_mine_layout, whose nickname
        // must be Me.
        assertEquals(2, rows(rank.requireView()));
        View mine = rank.requireView().findViewById(R.id.rank_mine_layout);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals("Me", ((TextView) mine.findViewById(R.id.rank_item_nickname)).getText().toString());
    }

    @Test
    public void theNextPageIsAddedBelowTheGiftsShown() {
        // The first page serves two gifts against a user total of 10.
        server.answer(KuqunConfigKeys.GIFT_WALL_DETAIL_URL, "/api/v2/gift_wall/gift_detail", "{\"status\":1,\"data\":{"
                + "\"gifts\":[{\"gift_id\":1,\"name\":\"rose\",\"img\":\"\",\"lighted_num\":0},{\"gift_id\":2,\"name\":\"star\",\"img\":\"\",\"lighted_num\":0}],"
                + "\"user\":{\"nickname\":\"Lark\",\"lighted_num\":0,\"total\":10,\"rank\":3}}}");
        KuqunGiftWallFragment wall = openWall();
        // Registered after openWall, so the first request got the two-gift answer and the next
        // request for this path gets only gift 3, with no user block.
        server.answer(KuqunConfigKeys.GIFT_WALL_DETAIL_URL, "/api/v2/gift_wall/gift_detail", "{\"status\":1,\"data\":{"
                + "\"gifts\":[{\"gift_id\":3,\"name\":\"moon\",\"img\":\"\",\"lighted_num\":0}]}}");

        RecyclerView list = wall.requireView().findViewById(R.id.gift_wall_list);
        // A small scroll, then one second of looper time so the scroll can run and the next-page
        // request can be answered.
        list.smoothScrollBy(0, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The scroll must have caused a request for page 2.
        assertTrue(server.uri, server.uri.contains("page=2"));
        // 2 + 1 = 3 rows: the second page is appended to the gifts already shown, not swapped in
        // for them.
        assertEquals(3, rows(wall.requireView()));
    }

    @Test
    public void aFailedRankingShowsTheRetryView() {
        server.answer(KuqunConfigKeys.GIFT_WALL_DETAIL_URL, "/api/v2/gift_wall/gift_detail", "{\"status\":1,\"data\":{"
                + "\"gifts\":[{\"gift_id\":1,\"name\":\"rose\",\"img\":\"\",\"lighted_num\":2}],"
                + "\"user\":{\"nickname\":\"Lark\",\"lighted_num\":1,\"total\":1,\"rank\":1}}}");
        // A status of 0 with no data block is the failing ranking answer.
        server.answer(KuqunConfigKeys.GIFT_WALL_RANKING_URL, "/api/v2/gift_wall/ranking", "{\"status\":0}");
        KuqunGiftWallFragment wall = openWall();

        wall.requireView().findViewById(R.id.gift_wall_rank).performClick();
        ShadowLooper.idleMainLooper();

        Fragment rank = shown(wall.requireActivity(), KuqunGiftWallRankFragment.class);
        assertEquals(View.VISIBLE, rank.requireView().findViewById(R.id.pageFailureView).getVisibility());
        // The failure view must be visible and the loading container gone, so the two are not
        // shown together.
        assertEquals("the loading view is gone", View.GONE, rank.requireView().findViewById(R.id.pageLoadingContainer).getVisibility());
    }
}
