package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.KuqunSlideBarDelegate;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter.KuqunSlideBarAdapter;
import com.zaltatro.android.kuqun.main.topic.dialog.TopicPanel;
import com.zaltatro.android.kuqun.main.web.EntranceSwitchManager;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunSlideBarEntity;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.push.message.MsgManager;
import com.zaltatro.dorvatia.yusheng.player.SongPlayerService;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replies that the group room takes only while it is on screen: the topic status asked when the
 * room opens reaches its topic panel; the room's slide bar (KuqunSlideBarPresenter), opened with the
 * dress shop's entrance switched on, asks the user's dress entry and the reply reaches the bar's
 * dress row.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunChatRoomRepliesTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<YSMainActivity> controller;
    private Object appBefore;
    private com.zaltatro.android.kuqun.KuqunLoopbackServer group;

    private static Field appField() throws Exception {
        Field field = FxApplication.class.getDeclaredField("sContext");
        field.setAccessible(true);
        return field;
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        appField().set(null, appBefore);
        ImageLoader.setEngine(null);
        server.uninstall();
        com.zaltatro.dorvatia.core.common.session.SessionState.setLoginInfo(0, "");
        if (group != null) {
            group.close();
        }
        GroupStatusManager.getInstance().setTeamId(0);
        GroupStatusManager.getInstance().setGroupId(0);
        GroupStatusManager.getInstance().setLiveMode(0, false);
        KuQunGroupMembersManager.getInstance().setRoleInfo(null);
        // The entrance switch the reply left in the shop's cache.
        ((java.util.Map<?, ?>) field(EntranceSwitchManager.getInstance(), "switchCache")).clear();
    }

    /** The room page as the room entry opens it (params in its bundle), with its player service bound. */
    private KuQunChatFragment openRoom(KuqunChatEntry.EnterRoomParams params) throws Exception {
        TestHost.install();
        appBefore = appField().get(null);
        appField().set(null, RuntimeEnvironment.getApplication());
        // The group room part's adapters (and the page framework's host) as the app's start registers them.
        AdapterDelegateProvider.INSTANCE.getDelegate();
        // The room socket's address list as the scheduler stored it (fresh, no addresses): the
        // socket asks no server for it and connects nowhere.
        RuntimeEnvironment.getApplication().getSharedPreferences("socket_scheduler_file" + 100 + YSFacade.refresh()
                + KuqunFacade.getAppVersionCode(), Context.MODE_PRIVATE).edit()
                .putInt("age", Integer.MAX_VALUE).putLong("last_timestamp", System.currentTimeMillis()).commit();
        Bundle room = KuqunChatEntry.buildRoomBundle(params);
        // The player service the room page waits for answers its bind (as the system binds it).
        SongPlayerService player = Robolectric.buildService(SongPlayerService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SongPlayerService.class),
                player.onBind(new Intent(RuntimeEnvironment.getApplication(), SongPlayerService.class)));
        // The room page as the room entry opens it: in the group room activity, named by its extras.
        Intent roomPage = new Intent(RuntimeEnvironment.getApplication(), YSMainActivity.class)
                .putExtra("fragment_class", KuqunNavigationUtils.slideFragmentClass.getName())
                .putExtra("fragment_bundle", room);
        controller = Robolectric.buildActivity(YSMainActivity.class, roomPage).setup();
        ShadowLooper.idleMainLooper();
        return KuQunChatFragment.instance;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static KuqunChatEntry.EnterRoomParams roomParams() {
        KuqunChatEntry.EnterRoomParams params = new KuqunChatEntry.EnterRoomParams();
        params.groupId = 77;
        params.fxRoomId = 5005;
        params.groupCannotSlide = true;
        params.source = "test";
        return params;
    }

    @Test
    public void theDressEntryOfTheReplyReachesTheOpenBarsDressRow() throws Exception {
        KuQunChatFragment chat = openRoom(roomParams());
        assertNotNull(chat);
        server.install();
        // One's role in the room, as the room's entry sets it (an audience member).
        KuQunRoles role = new KuQunRoles();
        role.role = 3;
        role.memberId = 1;
        KuQunGroupMembersManager.getInstance().setRoleInfo(role);
        // The shop's entrance switch and the dress entry, as the server answers them.
        server.answer = "{\"status\":1,\"entranceSwitch\":true,\"data\":{\"entranceSwitch\":true,\"propList\":[{\"id\":31,\"type\":2}]}}";

        KuqunSlideBarDelegate bar = (KuqunSlideBarDelegate) field(chat, "slideBarDelegate");
        bar.show();
        KuqunSlideBarAdapter rows = (KuqunSlideBarAdapter) field(bar, "adapter");
        KuqunSlideBarEntity dress = null;
        for (int i = 0; i < 500 && (dress == null || dress.mydress == null); i++) {
            server.settle();
            synchronized (server) {
                server.wait(10);
            }
            ShadowLooper.idleMainLooper();
            int at = rows.findPositionByType(8);
            dress = at < 0 ? null : rows.getEntities().get(at);
        }
        assertNotNull("the bar has its dress row", dress);
        assertNotNull("the reply reached the dress row", dress.mydress);
        assertEquals(31, dress.mydress.propList.get(0).id);
    }

    /**
     * The slide bar shut again before its friends' and recommendations' answers came (they come while it is shut)
     * and opened once more shows the rows it showed when it was first opened.
     */
    @Test
    public void theSlideBarOpenedAgainAfterAnswersThatCameWhileItWasShutShowsItsRowsAgain() throws Exception {
        KuQunChatFragment chat = openRoom(roomParams());
        assertNotNull(chat);
        server.install();
        KuQunRoles role = new KuQunRoles();
        role.role = 3;
        role.memberId = 1;
        KuQunGroupMembersManager.getInstance().setRoleInfo(role);
        server.answer = "{\"status\":1,\"data\":{}}";

        KuqunSlideBarDelegate bar = (KuqunSlideBarDelegate) field(chat, "slideBarDelegate");
        KuqunSlideBarAdapter rows = (KuqunSlideBarAdapter) field(bar, "adapter");
        bar.show();
        List<Integer> opened = types(rows);
        bar.dismissSlideBar();
        for (int i = 0; i < 20; i++) {
            server.settle();
            ShadowLooper.idleMainLooper();
        }
        boolean friendsAsked = false;
        for (okhttp3.Request request : server.sent) {
            friendsAsked |= request.url().encodedPath().endsWith("/getFriendOnlineList");
        }
        assertTrue("the friends were asked and answered while the bar was shut", friendsAsked);

        bar.show();
        assertEquals(opened, types(rows));
    }

    private static List<Integer> types(KuqunSlideBarAdapter rows) {
        List<Integer> types = new ArrayList<>();
        for (KuqunSlideBarEntity row : rows.getEntities()) {
            types.add(row.type);
        }
        return types;
    }

    @Test
    public void theTopicOfTheRoomReachesItsTopicPanel() throws Exception {
        server.install();
        // The room's open topic, as the server answers the status the panel asks when the room opens.
        server.answer = "{\"status\":1,\"data\":{\"topicId\":\"t9\",\"question\":\"q\",\"status\":0,\"serverTime\":5}}";
        GroupStatusManager.getInstance().setGroupId(77);
        TopicPanel panel = (TopicPanel) field(openRoom(roomParams()), "topicPanel");
        for (int i = 0; i < 500 && !panel.hasOpenTopic(); i++) {
            server.settle();
            synchronized (server) {
                server.wait(10);
            }
            ShadowLooper.idleMainLooper();
        }
        okhttp3.HttpUrl asked = null;
        for (okhttp3.Request request : server.sent) {
            if (request.url().encodedPath().equals("/fxgroup/room/business/topic/status")) {
                asked = request.url();
            }
        }
        assertEquals("77", asked.queryParameter("groupId"));
        assertEquals("t9", panel.getTopicId());
    }

    /** The room of group 77 as the list's quick join opens it for the user 4242, signed in. */
    private KuQunChatFragment openSignedInRoom() throws Exception {
        server.install();
        // No earlier test's account: it is signed out (its stored account too) and its info loads forgotten.
        com.zaltatro.dorvatia.core.modul.user.login.LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager.getInstance().reset();
        com.zaltatro.dorvatia.core.common.session.SessionState.setUserId(4242L);
        com.zaltatro.dorvatia.core.common.session.SessionState.setLoginInfo(4242L, "token4242");
        com.zaltatro.dorvatia.core.common.session.SessionState.setLoginTime(1700000000L);
        // The team rank the member list is loaded with, from the group module's own client.
        group = new com.zaltatro.android.kuqun.KuqunLoopbackServer();
        group.point(com.zaltatro.android.kuqun.KuqunConfigKeys.listen_kuqun_team_member_rank, "/v2/fish_club/member_intimacy_rank");
        // The group's login, info (a host room, its host 31) and members (the host, 22 and the user), all from one answer.
        server.answer = "{\"status\":1,\"data\":{\"online_count\":3,\"info\":{\"role\":0,\"group_id\":77,\"room_id\":5005,"
                + "\"name\":\"Room77\",\"status\":1,\"host_permission\":1,\"host_mode\":1,\"hosting_id\":31,\"member\":[{\"member_id\":31,\"nick_name\":\"Host\",\"role\":1,\"status\":1},"
                + "{\"member_id\":22,\"nick_name\":\"BobSender\",\"role\":0,\"status\":1},{\"member_id\":4242,\"nick_name\":\"MeUser\",\"role\":0,\"status\":1}]}}}";
        KuqunChatEntry.EnterRoomParams params = roomParams();
        params.quickJoin = true;
        KuQunChatFragment chat = openRoom(params);
        // The room's own loads end: its presenter took the members, and no request followed for a while.
        Object presenter = field(chat, "msgPresenter");
        for (int i = 0, quiet = 0, sent = -1; i < 500 && quiet < 20; i++) {
            server.settle();
            Thread.sleep(10);
            quiet = (boolean) field(presenter, "isMembersLoaded") && server.sent.size() == sent ? quiet + 1 : 0;
            sent = server.sent.size();
        }
        ShadowLooper.idleMainLooper();
        return chat;
    }

    /** A message of group as the message centre hands it out: MsgManager.dispatchMessages on its worker. */
    private void deliver(int group, int type, long from, String body) throws Exception {
        MsgEntity msg = new MsgEntity();
        msg.tag = MsgEntity.makeGfmTag(group);
        msg.msgtype = type;
        msg.uid = from;
        msg.msgid = 9000 + type;
        msg.message = body;
        Thread worker = new Thread(() -> MsgManager.getInstance().dispatchMessages(msg.tag, new ArrayList<>(Arrays.asList(msg)), 4242L));
        worker.start();
        worker.join();
        server.settle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theUsersLineAndAMembersLineShowOnceWithTheirNamesOtherGroupsAndHiddenTypesNot() throws Exception {
        KuQunChatFragment chat = openSignedInRoom();
        TextView input = chat.getView().findViewById(R.id.input_content);
        input.setText("hi room");
        chat.getView().findViewById(R.id.input_confirm).performClick();
        deliver(77, 201, 22, "{\"msgtype\":201,\"userid\":22,\"groupid\":77,\"nickname\":\"BobSender\",\"alert\":\"hello there\"}");
        deliver(78, 201, 22, "{\"msgtype\":201,\"userid\":22,\"groupid\":78,\"nickname\":\"Bob\",\"alert\":\"other group\"}");
        deliver(77, 120, 22, "{\"msgtype\":120,\"userid\":22,\"groupid\":77,\"alert\":\"hidden\"}");

        for (int i = 0; i < 100 && chat.getMessages().size() < 2; i++) {
            Thread.sleep(20);
            server.settle();
        }
        RecyclerView list = chat.getView().findViewById(R.id.kuqun_chat_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), new StringBuilder()).toString());
        }
        assertEquals(rows.toString(), 2, rows.size());
        String mine = rows.get(0).contains("hi room") ? rows.get(0) : rows.get(1);
        String bobs = rows.get(0).contains("hi room") ? rows.get(1) : rows.get(0);
        assertTrue(mine, mine.contains("hi room") && mine.contains("MeUser"));
        assertTrue(bobs, bobs.contains("hello there") && bobs.contains("BobSender"));
    }

    @Test
    public void aRenameOfTheRoomShowsInItsTitle() throws Exception {
        KuQunChatFragment chat = openSignedInRoom();
        TextView title = chat.getView().findViewById(R.id.livechat_title);
        // The group's info message with its new name, as the message centre hands it out.
        deliver(77, 120, 31, "{\"msgtype\":120,\"groupid\":77,\"name\":\"Renamed77\"}");
        assertEquals("Renamed77", GroupStatusManager.getInstance().getGroupInfo().getName());
        assertEquals("Renamed77", title.getText().toString());
    }

    @Test
    public void aMemberStatusMessageOfTheHostLeavingResetsTheHost() throws Exception {
        openSignedInRoom();
        // The room's live mode (single-link live), as the message centre hands it.
        deliver(77, 175, 31, "{\"msgtype\":175,\"groupid\":77,\"info\":[{\"type\":3,\"status\":3,\"extra\":{\"frd_mode\":1}}]}");
        assertTrue(GroupStatusManager.getInstance().isCurrentHost(31));

        deliver(77, 116, 31, "{\"msgtype\":116,\"userid\":31,\"groupid\":77,\"action\":0}");

        assertEquals(0, GroupStatusManager.getInstance().getGroupInfo().getHostId());
    }

    @Test
    public void theRoomCountsAsShownWhileResumedAndNotAfterItPauses() throws Exception {
        KuQunChatFragment chat = openSignedInRoom();
        assertTrue(chat.isAnchorOnline);
        // The group's action 178 from the message centre: its tip slides in on the room's online tip.
        deliver(77, 178, 31, "{\"msgtype\":178,\"groupid\":77,\"action\":1}");
        View tip = chat.getView().findViewById(R.id.kuqun_online_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        List<Object> tips = new ArrayList<>();
        for (Object pending : (List<?>) field(tip, "pendingTips")) {
            tips.add(field(pending, "tip"));
        }
        // After the user's own enter tip, when the room's load showed it.
        assertTrue(tips.toString(), tips.contains(chat.getString(R.string.kuqun_action_tip)));
        controller.pause();
        assertFalse(chat.isAnchorOnline);
        deliver(77, 178, 31, "{\"msgtype\":178,\"groupid\":77,\"action\":1}");
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void aMemberEnteringAndAGiftOfTheGroupReachTheMembersCountAndGiftTotalOtherGroupsGiftNot() throws Exception {
        // The image engine as the app's start sets it (the gift view loads the gift's image first).
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        KuQunChatFragment chat = openSignedInRoom();
        deliver(77, 116, 55, "{\"msgtype\":116,\"userid\":55,\"groupid\":77,\"nickname\":\"Ned\",\"action\":1,\"online_cnt\":6}");
        String gift = "{\"msgtype\":164,\"userid\":22,\"groupid\":%d,\"gift_id\":11,\"nums\":1,\"grp_count\":%d,\"gift_img\":\"https://img.invalid/g.png\"}";
        deliver(77, 164, 22, String.format(gift, 77, 500));
        deliver(78, 164, 22, String.format(gift, 78, 900));
        // The group's gift slides into the first gift view (its enter animation); the other group's starts none.
        for (int i = 0; i < 50; i++) {
            server.settle();
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View first = chat.getView().findViewById(R.id.gift_view_1);
        assertTrue(first.isShown() && first.getWidth() > 0 && first.getHeight() > 0);
        assertFalse(chat.getView().findViewById(R.id.gift_view_2).isShown());

        assertTrue(KuQunGroupMembersManager.getInstance().getActiveMembers().contains(new com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember(55)));
        assertEquals("Online count: 6", ((TextView) chat.getView().findViewById(R.id.livechat_member_count)).getText().toString());
        assertEquals(500, GroupStatusManager.getInstance().getGroupInfo().getGifts());
    }

    @Test
    public void theRoomSubscribesToItsGroupWhenItEntersAndUnsubscribesWhenItLeaves() throws Exception {
        // The push link the message centre subscribes through, as tags added (+) and removed (-).
        List<String> tags = new ArrayList<>();
        Field link = com.zaltatro.dorvatia.allinone.base.push.service.PushRouter.class.getDeclaredField("pushSocket");
        link.setAccessible(true);
        Object linkBefore = link.get(null);
        com.zaltatro.dorvatia.allinone.base.push.service.PushRouter.setPushSocket(new com.zaltatro.dorvatia.push.websocket.PushSocket() {
            @Override
            public void addTag(String tag, com.zaltatro.dorvatia.push.websocket.entity.PushListener listener) {
                tags.add("+" + tag);
            }

            @Override
            public void removeTag(String tag, com.zaltatro.dorvatia.push.websocket.entity.PushListener listener) {
                tags.add("-" + tag);
            }
        });
        try {
            openSignedInRoom();
            assertEquals("+gfm:77", tags.get(tags.size() - 1));
            controller.pause().stop().destroy();
            controller = null;
        } finally {
            link.set(null, linkBefore);
        }
        assertEquals("-gfm:77", tags.get(tags.size() - 1));
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
