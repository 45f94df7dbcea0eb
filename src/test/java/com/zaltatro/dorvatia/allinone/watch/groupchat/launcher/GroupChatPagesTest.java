/*
 * Each test sets a canned reply, opens a page through one GroupChatRouter opener, and checks three
 * things: the fragment type, the group or star id in the request, and the row count of the first
 * populated RecyclerView. setUp installs the FakeServer, initialises the router, signs a user in
 * by id and login time, and sets the image engine. tearDown resets each of these, so no session or
 * engine carries into other tests. open() is the shared path that reaches the fragment shown in
 * the container.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.watch.groupchat.FansGroupContainerActivity;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite.FansGroupListFragment;
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.GroupMemberFragment;
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.GroupMemberListFragment;
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.InviteRecordFragment;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import okhttp3.Request;

/**
 * The group chat pages open through GroupChatRouter (route 227907184, the fans group container):
 * each opener's page shows in the container with the group it names and asks the server for it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatPagesTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
        // The group requests go out only for a signed-in user.
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        // The members' and groups' pictures load through the image engine that the app's init sets.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    /**
     * The started Intent must target FansGroupContainerActivity. That activity is then built from
     * this same Intent, so the opener's extras reach the page.
     */
    private Fragment open(java.util.function.Consumer<Activity> opener) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        opener.accept(caller);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(FansGroupContainerActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity page = Robolectric.buildActivity(FansGroupContainerActivity.class, started).setup().get();
        // The server is settled twice before the fragment is looked up, so replies to requests
        // sent after earlier replies are also in place.
        server.settle();
        server.settle();
        // The container shows its page under the tag "container".
        Fragment shown = page.getSupportFragmentManager().findFragmentByTag("container");
        assertNotNull(shown);
        return shown;
    }

    /**
     * Returns the first recorded request whose encoded path ends with the given suffix, whatever
     * the host or path prefix. When none matches, it fails and lists every sent request in the
     * message.
     */
    private Request sentTo(String path) {
        for (Request request : server.sent) {
            if (request.url().encodedPath().endsWith(path)) {
                return request;
            }
        }
        throw new AssertionError(path + " not asked for: " + server.sent);
    }

    @Test
    public void theGroupManagePageListsTheAdminsOfItsGroup() throws Exception {
        // The reply carries two members, a host and an admin, so the list should have two rows.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"total\":2,\"list\":["
                + "{\"kugouId\":11,\"nickName\":\"host\",\"role\":1},{\"kugouId\":12,\"nickName\":\"admin\",\"role\":2}]}}";

        Fragment shown = open(c -> GroupChatRouter.Companion.openGroupManage(c, 1, true, 8801L));

        assertTrue(shown instanceof GroupMemberListFragment);
        // The id passed to the opener, 8801, must reach the request's query string.
        assertEquals("8801", sentTo("/group/getGroupAdminList").url().queryParameter("groupId"));
        RecyclerView list = findList(shown.requireView());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theFansGroupListAsksForTheGroupsOfTheStarItNames() throws Exception {
        // Here data is a bare array of groups, not an object with total and list.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"groupId\":501,\"groupName\":\"g\"}]}";

        Fragment shown = open(c -> GroupChatRouter.Companion.openFansGroupMembers(c, 9090L));

        assertTrue(shown instanceof FansGroupListFragment);
        assertEquals("9090", sentTo("/group/getFansGroupList").url().queryParameter("starKugouId"));
        assertEquals(1, findList(shown.requireView()).getAdapter().getItemCount());
    }

    @Test
    public void theMemberSettingPageListsTheMembersOfItsGroupUnderTheirCount() throws Exception {
        // total claims 37 but only three entries are returned. The adapter count follows the
        // entries and comes to 3.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"total\":37,\"list\":["
                + "{\"kugouId\":21,\"nickName\":\"a\"},{\"kugouId\":22,\"nickName\":\"b\"},{\"kugouId\":23,\"nickName\":\"c\"}]}}";

        Fragment shown = open(c -> GroupChatRouter.Companion.openGroupMemberSetting(c, 8801L));

        assertTrue(shown instanceof GroupMemberFragment);
        assertEquals("8801", sentTo("/group/getGroupMemberList").url().queryParameter("groupId"));
        assertEquals(3, findList(shown.requireView()).getAdapter().getItemCount());
    }

    @Test
    public void theInviteRecordsOfAGroupAreListed() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"total\":2,\"list\":["
                + "{\"kugouId\":31,\"status\":1},{\"kugouId\":32,\"status\":2}]}}";

        Fragment shown = open(c -> GroupChatRouter.Companion.openGroupSettings(c, 8801L));

        assertTrue(shown instanceof InviteRecordFragment);
        // This request carries the group id in its body, not its query. The body is written to a
        // buffer and searched for 8801.
        Request records = sentTo("/group/getStarInviteRecordList");
        okio.Buffer body = new okio.Buffer();
        records.body().writeTo(body);
        assertTrue(body.readUtf8().contains("8801"));
        assertEquals(2, findList(shown.requireView()).getAdapter().getItemCount());
    }

    /**
     * Depth-first search for the first RecyclerView that already has an adapter, so a list without
     * one is skipped. Returns null when no such view exists.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
