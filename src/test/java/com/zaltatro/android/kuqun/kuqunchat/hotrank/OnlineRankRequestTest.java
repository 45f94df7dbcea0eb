/*
 * Drives HotRankPresenter against a local endpoint bound to the live contribution rank key, and
 * records each call the presenter makes on its listener as a short label. The first load answers
 * with the member's own row and two ranked members, and checks the request plus the order and
 * content of the callbacks. The second load answers with an empty member list and expects the
 * own-row callback followed by showLoading. The main looper is idled after each load so that the
 * posted callbacks have run before anything is asserted.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.contribution.protocol.Member;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's online rank page (KuqunHotRankCategoryHelper through HotRankPresenter, type 0): the
 * room's contribution rank is asked for, the member's own row and the ranked members are shown;
 * a rank without members shows the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRankRequestTest {

    /**
     * Recreated in setUp for each test and closed in tearDown, so no answer or recorded request
     * carries over between tests.
     */
    private KuqunLoopbackServer endpoint;
    /**
     * Holds the callbacks in the order they arrive, so the whole sequence can be compared as one
     * string such as "[mine, list]".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Keeps the last member passed to updateMember, which is the member's own row.
     */
    private Member mine;
    /**
     * Keeps the last list passed to appendMembers, which holds the ranked members.
     */
    private List<? extends Member> shown;
    /**
     * Each callback appends a fixed label and ignores the needUpdateMyRankView flag.
     */
    private final HotRankListener view = new HotRankListener() {
        @Override
        public void showLoading() {
            // showLoading is recorded as "empty", and the second load in the test expects it when
            // the answer has no members.
            calls.add("empty");
        }

        @Override
        public void hideLoading() {
            // hideLoading is recorded as "failure"; neither load in the test expects it.
            calls.add("failure");
        }

        @Override
        public void updateMembers(List<? extends Member> members, boolean needUpdateMyRankView) {
            // No load in the test expects updateMembers, because a successful first page goes
            // through appendMembers instead.
            calls.add("update");
        }

        @Override
        public void updateMember(Member member, boolean needUpdateMyRankView) {
            calls.add("mine");
            mine = member;
        }

        @Override
        public void appendMembers(List<? extends Member> members, boolean needUpdateMyRankView) {
            calls.add("list");
            shown = members;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The endpoint chain is built once per test, before any presenter exists.
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        // Maps the config key to the given path, which lets the test check the request URI by its
        // prefix.
        endpoint.point(KuqunConfigKeys.LIVE_CONTRIB_RANK_URL, "/v2/rank/live_contrib");
    }

    @After
    public void tearDown() throws Exception {
        endpoint.close();
    }

    @Test
    public void theRankedMembersAndTheOwnRowAreShownAndAnEmptyRankShowsTheEmptyPage() {
        // The user object carries member_id 7, which becomes the own row, and the members array
        // holds two entries in the order "a" then "b".
        endpoint.answer = "{\"status\":1,\"data\":{\"heat\":900,\"user\":{\"member_id\":7,\"name\":\"me\",\"ranking\":5},"
                + "\"members\":[{\"member_id\":1,\"name\":\"a\",\"coins\":500},{\"member_id\":2,\"name\":\"b\",\"coins\":300}]}}";

        HotRankPresenter presenter = new HotRankPresenter(view);
        // The first argument is the rank type (0 here), and the group id 3105 is expected back as
        // the group_id query parameter.
        presenter.loadRank(0, 3105);
        // Runs everything queued on the main looper, so the listener callbacks have already fired
        // when the asserts run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GET", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/v2/rank/live_contrib?"));
        assertTrue(endpoint.uri, endpoint.uri.contains("group_id=3105"));
        // The own row is delivered before the list, and both come from the same answer.
        assertEquals("[mine, list]", calls.toString());
        assertEquals(7L, mine.getMember_id());
        // Two members in the answer become two shown rows, and the first keeps its name "a".
        assertEquals(2, shown.size());
        assertEquals("a", shown.get(0).getName());

        // Only the labels are cleared; mine and shown keep their old values, so the second load is
        // checked by its labels alone.
        calls.clear();
        endpoint.answer = "{\"status\":1,\"data\":{\"heat\":0,\"members\":[]}}";
        presenter.loadRank(0, 3105);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // With "members":[] the presenter still reports the own row, then shows the empty page
        // instead of appending a list.
        assertEquals("[mine, empty]", calls.toString());
    }
}
