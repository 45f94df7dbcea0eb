package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.GroupSystemMsgRenderer;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.MsgDelegate;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.fellow.FellowStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.android.kuqun.socket.socket.listener.Dispatcher;
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener;
import com.zaltatro.android.kuqun.socket.socket.listener.Listener;
import com.zaltatro.android.kuqun.socket.socket.listener.MessageListener;
import com.zaltatro.android.kuqun.socket.socket.liveroom.LiveRoomSocketAgent;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.push.message.MsgManager;
import com.zaltatro.dorvatia.yusheng.player.SongPlayerService;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The group room opened as the room entry opens it (its bundle in the room page of YSMainActivity):
 * the room's socket handler joins the fx room the bundle names, so a push the room's socket reads
 * reaches the room (a fellow seat status sets the room's fellow seats); the next room opened in the
 * same page moves the socket to its fx room, and closing the page drops the room's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunChatRoomSocketTest {

    private static final int FX_ROOM = 5005;

    private ActivityController<YSMainActivity> controller;

    /** The application the app's start keeps (the room's requests read the device through it); put back after. */
    private Object appBefore;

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
        GroupStatusManager.getInstance().setTeamId(0);
        FellowStatusManager.getInstance().setSeatStatus(null);
    }

    /** The room's listeners for cmd, as the room socket's reader looks them up. */
    @SuppressWarnings("unchecked")
    private static List<Listener> listenersFor(long roomId, int cmd) throws Exception {
        Field field = LiveRoomSocketAgent.class.getDeclaredField("dispatchers");
        field.setAccessible(true);
        Dispatcher dispatcher = ((Map<Long, Dispatcher>) field.get(null)).get(roomId);
        return dispatcher == null ? null : dispatcher.listenersFor(cmd);
    }

    private static boolean isEmpty(List<Listener> listeners) {
        return listeners == null || listeners.isEmpty();
    }

    private static void deliver(long roomId, SocketMessage message) throws Exception {
        List<Listener> targets = listenersFor(roomId, message.cmd);
        if (targets != null) {
            for (Listener target : targets) {
                // As the room socket's reader hands them on: json listeners (on the main thread) and message listeners.
                if (target instanceof JsonListener) {
                    ((JsonListener) target).onJsonMessage(message);
                }
                if (target instanceof MessageListener) {
                    ((MessageListener) target).onMessage(message);
                }
            }
        }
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

    private static KuqunChatEntry.EnterRoomParams roomParams() {
        KuqunChatEntry.EnterRoomParams params = new KuqunChatEntry.EnterRoomParams();
        params.groupId = 77;
        params.fxRoomId = FX_ROOM;
        params.groupCannotSlide = true;
        params.source = "test";
        return params;
    }

    @Test
    public void aPushOfTheRoomsSocketReachesTheOpenRoomAndNoneAfterItCloses() throws Exception {
        KuqunChatEntry.EnterRoomParams params = roomParams();
        KuQunChatFragment chat = openRoom(params);
        assertNotNull("the room page shows the chat", chat);
        // The page's view is made: its chat list and seats are bound.
        assertNotNull("the chat list is bound", chat.msgListAdapter);
        assertTrue("the seats are bound", chat.linkLiveDelegate.isLinkAreaVisible());
        assertEquals(FX_ROOM, GroupStatusManager.getInstance().getTeamId());

        SocketMessage push = new SocketMessage();
        push.cmd = 305858;
        push.content = new JSONObject().put("content", new JSONObject()
                .put("status", 2).put("fellowStarName", "star").put("countDown", 30)).toString();
        deliver(FX_ROOM, push);

        assertNotNull(FellowStatusManager.getInstance().getSeatStatus());
        assertEquals("star", FellowStatusManager.getInstance().getSeatStatus().fellowStarName);
        assertEquals(2L, FellowStatusManager.getInstance().getSeatStatus().status);

        // The next room of the list opened in the same page (its new bundle): the socket follows it.
        params.groupId = 78;
        params.fxRoomId = FX_ROOM + 1;
        SlideKuqunFragment page = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SlideKuqunFragment) {
                page = (SlideKuqunFragment) fragment;
            }
        }
        assertNotNull(page);
        page.onNewBundle(KuqunChatEntry.buildRoomBundle(params));
        ShadowLooper.idleMainLooper();
        assertEquals(FX_ROOM + 1, GroupStatusManager.getInstance().getTeamId());
        assertTrue("the room left listens no more", isEmpty(listenersFor(FX_ROOM, 305858)));
        assertFalse(isEmpty(listenersFor(FX_ROOM + 1, 305858)));

        controller.pause().stop().destroy();
        controller = null;
        assertTrue("the closed room listens no more", isEmpty(listenersFor(FX_ROOM + 1, 305858)));
    }

    /**
     * The room's topic push (the topic panel listens on the room's socket) carries a notice: the
     * notice is added to the room's chat and shows in the chat list the page lays out.
     */
    @Test
    public void aTopicNoticeOfTheRoomsSocketShowsInTheChatList() throws Exception {
        KuQunChatFragment chat = openRoom(roomParams());
        RecyclerView list = chat.getView().findViewById(R.id.kuqun_chat_list);
        assertSame("the chat list shows the room's messages", chat.msgListAdapter, list.getAdapter());
        int before = list.getAdapter().getItemCount();

        SocketMessage push = new SocketMessage();
        push.cmd = 305848;
        push.content = new JSONObject().put("content", new JSONObject()
                .put("topicId", "t1").put("question", "q").put("noticeMsg", "topic notice")
                .put("serverTime", 10).toString()).toString();
        deliver(FX_ROOM, push);
        ShadowLooper.idleMainLooper();

        assertEquals(before + 1, list.getAdapter().getItemCount());
        KuqunMsgEntityForUI last = chat.getMessages().get(chat.getMessages().size() - 1);
        assertEquals(2147483631, last.msgtype);
        assertTrue(last.message.contains("topic notice"));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue("the list lays the message out", list.getChildCount() > 0);
    }

    /**
     * The server starts the user's link (305815 cmd 103) on the room's socket: the room asks the
     * system for the mic from its page; the same frame of another group asks nothing.
     */
    @Test
    public void aLinkStartOfTheRoomsGroupAsksForTheMic() throws Exception {
        KuQunChatFragment chat = openRoom(roomParams());
        org.robolectric.shadows.ShadowActivity page = Shadows.shadowOf(chat.getActivity());
        while (page.getNextStartedActivity() != null) {
            // the pages the room opened on entry
        }
        SocketMessage push = new SocketMessage();
        push.cmd = 305815;
        push.content = new JSONObject().put("content", new JSONObject()
                .put("cmd", 103).put("roomId", 78).put("live_seat", 2)).toString();
        deliver(FX_ROOM, push);
        ShadowLooper.idleMainLooper();
        assertEquals("another group's link asks nothing", null, page.getNextStartedActivity());

        push.content = new JSONObject().put("content", new JSONObject()
                .put("cmd", 103).put("roomId", 77).put("live_seat", 2)).toString();
        deliver(FX_ROOM, push);
        ShadowLooper.idleMainLooper();
        Intent asked = page.getNextStartedActivity();
        assertNotNull("the room asks for the mic", asked);
        assertTrue(asked.getComponent().getClassName(), asked.getComponent().getClassName().contains("PermissionActivity"));
    }

    /**
     * A member's link (305815 cmd 101) on the room's socket puts them in the room's link list while
     * the room's seat area shows; cmd 102 takes them out; another group's link changes nothing.
     */
    @Test
    public void aMembersLinkOfTheRoomsGroupComesAndGoesInTheLinkList() throws Exception {
        KuQunChatFragment chat = openRoom(roomParams());
        assertTrue("the seats show", chat.linkLiveDelegate.isLinkAreaVisible());
        KuQunGroupMembersManager members = KuQunGroupMembersManager.getInstance();
        members.getMemberCache().put(9001L, new KuQunMember(9001L));
        SocketMessage push = new SocketMessage();
        push.cmd = 305815;
        push.content = new JSONObject().put("content", new JSONObject()
                .put("cmd", 101).put("roomId", 78).put("userId", 9001).put("live_seat", 2)).toString();
        deliver(FX_ROOM, push);
        ShadowLooper.idleMainLooper();
        assertFalse("another group's link changes nothing", members.getRequestIds().contains(9001L));

        push.content = new JSONObject().put("content", new JSONObject()
                .put("cmd", 101).put("roomId", 77).put("userId", 9001).put("live_seat", 2)).toString();
        deliver(FX_ROOM, push);
        ShadowLooper.idleMainLooper();
        assertTrue("the member is in the link list", members.getRequestIds().contains(9001L));

        push.content = new JSONObject().put("content", new JSONObject()
                .put("cmd", 102).put("roomId", 77).put("userId", 9001)).toString();
        deliver(FX_ROOM, push);
        ShadowLooper.idleMainLooper();
        assertFalse("the member left the link list", members.getRequestIds().contains(9001L));
        members.getMemberCache().remove(9001L);
    }

    /**
     * The next room opened in the same page: its group's member messages (the 178 count) reach
     * the room's member handlers, so the room shows the new room's audience.
     */
    @Test
    public void theNextRoomsMemberMessagesReachTheRoom() throws Exception {
        KuqunChatEntry.EnterRoomParams params = roomParams();
        openRoom(params);
        params.groupId = 78;
        params.fxRoomId = FX_ROOM + 1;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SlideKuqunFragment) {
                ((SlideKuqunFragment) fragment).onNewBundle(KuqunChatEntry.buildRoomBundle(params));
            }
        }
        ShadowLooper.idleMainLooper();
        MsgEntity msg = new MsgEntity();
        msg.tag = MsgEntity.makeGfmTag(78);
        msg.msgtype = 178;
        msg.msgid = System.nanoTime();
        msg.groupId = 78;
        msg.message = "{\"msgtype\":178,\"groupid\":78,\"audience\":321}";
        MsgManager.getInstance().dispatchMessages(msg.tag, new ArrayList<>(Collections.singletonList(msg)), 4242L);
        ShadowLooper.idleMainLooper();
        assertEquals(321, GroupStatusManager.getInstance().getGroupInfo().getTotalAudience());
    }

    /**
     * A system row reused for a user's entry: a member the room knows gets the entry line; one it
     * does not know yet leaves no text of the row's message before.
     */
    @Test
    public void anEntryRowShowsItsLineAndNoTextOfTheRowBefore() throws Exception {
        KuQunChatFragment chat = openRoom(roomParams());
        GroupSystemMsgRenderer renderer = new GroupSystemMsgRenderer(chat.msgListAdapter, chat, chat.msgListAdapter);
        View row = LayoutInflater.from(chat.getActivity()).inflate(renderer.getLayoutRes(), null);
        MsgDelegate.MsgHolder holder = renderer.createHolder(row);
        TextView content = row.findViewById(KuqunResources.IdRes.kuqun_msg_content);
        renderer.bindView(holder, systemMsg(1, "{\"msgtype\":111}"), 0);
        assertEquals("该群已被主播解散", content.getText().toString());

        renderer.bindView(holder, systemMsg(2, "{\"msgtype\":2147483635,\"userid\":9002}"), 1);
        assertFalse(content.getText().toString().contains("解散"));

        KuQunGroupMembersManager.getInstance().getMemberCache().put(9002L, new KuQunMember(9002L));
        try {
            renderer.bindView(holder, systemMsg(3, "{\"msgtype\":2147483635,\"userid\":9002}"), 2);
            assertTrue(content.getText().toString(), content.getText().toString().contains("来了，欢迎TA"));
        } finally {
            KuQunGroupMembersManager.getInstance().getMemberCache().remove(9002L);
        }
    }

    private static KuqunMsgEntityForUI systemMsg(long msgid, String body) {
        MsgEntity entity = new MsgEntity();
        entity.msgid = msgid;
        entity.message = body;
        return new KuqunMsgEntityForUI(entity);
    }
}
