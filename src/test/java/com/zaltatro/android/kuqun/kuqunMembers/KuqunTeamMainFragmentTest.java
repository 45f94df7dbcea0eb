/*
 * Opens KuqunTeamMainFragment inside YSContainerActivity with the page's extras. It checks that
 * the member rank and the room rank answered by a KuqunLoopbackServer reach the page's adapter and
 * its bottom bar. FakeServer and the loopback server are set up in setUp and closed after the
 * activity is destroyed. GroupStatusManager is released so the group id does not leak into other
 * tests. Before reading any view, the test runs the main looper until the page's common view is
 * gone.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamMemberRankData;
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRankItem;
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRoomRankData;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.List;

/**
 * The group's team page, as KuqunJoinHelper.showGroupEntry opens it from the room: it fetches the
 * member rank and the weekly room rank of the room's group and shows them, the group's own room
 * (rank and name from the reply) in the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunTeamMainFragmentTest {

    /**
     * Group id used for the room, the extras and the answers. The room rank's current entry
     * carries this id and is shown as the group's own room.
     */
    private static final int GROUP = 4713;

    private final FakeServer app = new FakeServer();
    private KuqunLoopbackServer server;
    private ActivityController<YSContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        app.install();
        AdapterDelegateProvider.INSTANCE.getDelegate();
        server = new KuqunLoopbackServer();
        // The room the page is opened from.
        GroupStatusManager.getInstance().setGroupId(GROUP);
    }

    @After
    public void tearDown() throws Exception {
        // The activity is run down before the servers close, so nothing the page still does hits a
        // closed server.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.close();
        GroupStatusManager.releaseInstance();
        app.uninstall();
    }

    @Test
    public void theMemberAndRoomRanksOfTheGroupAreShown() throws Exception {
        // Each answer ties a config key to a path on the loopback server. The privilege and task
        // lists are answered empty, so every request the test registers gets a reply.
        server.answer(KuqunConfigKeys.listen_kuqun_team_member_rank, "/v2/fish_club/member_intimacy_rank",
                "{\"status\":1,\"data\":{\"remains\":60,\"member_count\":2,\"list\":["
                        + "{\"user_id\":31,\"name\":\"top\",\"ranking\":1,\"intimacy\":90},"
                        + "{\"user_id\":32,\"name\":\"next\",\"ranking\":2,\"intimacy\":40}]}}");
        server.answer(KuqunConfigKeys.listen_kuqun_team_week_rank, "/v2/fish_club/intimacy_rank",
                "{\"status\":1,\"data\":{\"remains\":60,"
                        + "\"current\":{\"group_id\":" + GROUP + ",\"name\":\"Ours\",\"ranking\":7,\"member_count\":2},"
                        + "\"list\":[{\"group_id\":9,\"name\":\"Leader\",\"ranking\":1}]}}");
        server.answer(KuqunConfigKeys.listen_kuqun_team_privilege, "/v2/fish_club/rewards",
                "{\"status\":1,\"data\":{\"list\":[]}}");
        server.answer(KuqunConfigKeys.listen_kuqun_team_task, "/v2/fish_club/tasks",
                "{\"status\":1,\"data\":{\"list\":[]}}");
        // The extras the container hands to the page: group id, name, picture URL, role and
        // capacity. key_fragment_class_name tells YSContainerActivity which fragment to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunTeamMainFragment.class.getName())
                .putExtra("groupid", GROUP)
                .putExtra("groupName", "Ours")
                .putExtra("groupUrl", "")
                .putExtra("role", 0)
                .putExtra("group_capacity", 100);
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        KuqunTeamMainFragment page = null;
        // Scans the container's fragments for the team page; if several match, the last one wins.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KuqunTeamMainFragment) {
                page = (KuqunTeamMainFragment) fragment;
            }
        }
        assertNotNull("the team page is shown", page);

        // Up to 600 rounds, each polling 100 ms and then running the main looper's queued work.
        // The loop stops once commonPageView is GONE, which the test takes as the answers having
        // been shown.
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 600 && page.commonPageView.getVisibility() != View.GONE; i++) {
            main.poll(100);
            main.idle();
        }

        // After loading, the list is visible, and the adapter holds at least one member rank item
        // and one room rank item.
        assertEquals(View.VISIBLE, page.recyclerView.getVisibility());
        List<TeamRankItem> shown = page.adapter.getData();
        TeamMemberRankData members = null;
        TeamRoomRankData rooms = null;
        for (TeamRankItem item : shown) {
            if (item instanceof TeamMemberRankData) {
                members = (TeamMemberRankData) item;
            } else if (item instanceof TeamRoomRankData) {
                rooms = (TeamRoomRankData) item;
            }
        }
        assertNotNull(members);
        assertNotNull(rooms);
        assertEquals("top", members.getMemberList().get(0).getName());
        assertEquals("Leader", rooms.getData().getList().get(0).getName());
        // The bottom bar shows the reply's current entry: name Ours and ranking 7 as text.
        View bottomBar = page.requireView().findViewById(KuqunResources.IdRes.kuqun_team_bottom_bar);
        assertEquals("Ours", ((TextView) bottomBar.findViewById(KuqunResources.IdRes.kuqun_item_name)).getText().toString());
        assertEquals("7", ((TextView) bottomBar.findViewById(KuqunResources.IdRes.kuqun_order_num)).getText().toString());
        // The recorded member-rank request must name the group and ask for limit=3. The request
        // text is the assertion message, so a failure shows it.
        String request = server.find("/v2/fish_club/member_intimacy_rank");
        assertTrue(String.valueOf(request), request != null && request.contains("group_id=" + GROUP) && request.contains("limit=3"));
    }
}
