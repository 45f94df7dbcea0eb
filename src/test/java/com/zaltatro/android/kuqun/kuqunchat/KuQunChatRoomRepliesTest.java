package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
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
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.common.base.FxApplication;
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
        server.uninstall();
        GroupStatusManager.getInstance().setTeamId(0);
        GroupStatusManager.getInstance().setGroupId(0);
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
}
