package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The KTV room's order-song panel, opened on the ordered list as the room opens it: its pages are
 * inflated from their layouts, and the ordered page lists the room's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class YsKtvOrderSongPanelTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<YSMainActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.uninstall();
        ImageLoader.setEngine(null);
        GroupStatusManager.getInstance().setTeamId(0);
        OrderSongManager.getInstance().reset();
    }

    @Test
    public void orderedTabListsTheRoomsQueue() throws Exception {
        server.install();
        // The image engine as the app's init sets it (the rows load the singers' pictures).
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        AdapterDelegateProvider.INSTANCE.getDelegate();
        // The room socket's address list as the scheduler stored it: the socket connects nowhere.
        RuntimeEnvironment.getApplication().getSharedPreferences("socket_scheduler_file" + 100 + YSFacade.refresh()
                + KuqunFacade.getAppVersionCode(), Context.MODE_PRIVATE).edit()
                .putInt("age", Integer.MAX_VALUE).putLong("last_timestamp", System.currentTimeMillis()).commit();
        KuqunChatEntry.EnterRoomParams params = new KuqunChatEntry.EnterRoomParams();
        params.groupId = 77;
        params.fxRoomId = 5005;
        params.groupCannotSlide = true;
        params.source = "test";
        SongPlayerService player = Robolectric.buildService(SongPlayerService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SongPlayerService.class),
                player.onBind(new Intent(RuntimeEnvironment.getApplication(), SongPlayerService.class)));
        Intent roomPage = new Intent(RuntimeEnvironment.getApplication(), YSMainActivity.class)
                .putExtra("fragment_class", KuqunNavigationUtils.slideFragmentClass.getName())
                .putExtra("fragment_bundle", KuqunChatEntry.buildRoomBundle(params));
        controller = Robolectric.buildActivity(YSMainActivity.class, roomPage).setup();
        ShadowLooper.idleMainLooper();
        server.settle();
        KuQunChatFragment chat = KuQunChatFragment.instance;

        OrderSongManager.getInstance().setSessionWithType("k7", 1);
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"songName\":\"a\",\"kugouId\":1},{\"songName\":\"b\",\"kugouId\":2}]}";
        new YsKtvOrderSongMgrDelegate(chat, chat.getView(), 1).showOrderPanel(true);
        server.settle();
        ShadowLooper.idleMainLooper();

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(KuqunResources.IdRes.ktv_ordered_song_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
