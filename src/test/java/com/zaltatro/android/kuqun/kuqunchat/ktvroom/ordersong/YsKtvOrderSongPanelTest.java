/*
 * Opens a full KTV room page in YSMainActivity against a fake server, then drives the order-song
 * panel and the order flow from the room's chat fragment. openRoom prepares the process-wide state
 * the room needs: the image engine, a stored socket address list, a bound player service and the
 * enter-room bundle. It returns the static chat fragment instance. The first test fills the
 * ordered page from a two-song answer. The second test writes a cached config with the region
 * block switch, resets the config and application singletons through reflection, orders a song,
 * and looks for the notice text in the latest dialog. tearDown undoes all of this global state, so
 * the two tests can run in either order.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.session.SessionState;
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

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The KTV room's order-song panel, opened on the ordered list as the room opens it: its pages are
 * inflated from their layouts, and the ordered page lists the room's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class YsKtvOrderSongPanelTest {

    /**
     * A single server per test: it is installed in openRoom and uninstalled in tearDown.
     */
    private final FakeServer server = new FakeServer();
    /**
     * Null when openRoom was never reached, which is why tearDown checks it before destroying the
     * activity.
     */
    private ActivityController<YSMainActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Takes the activity down through pause, stop and destroy before the static state it
            // used is cleared.
            controller.pause().stop().destroy();
        }
        server.uninstall();
        // The remaining lines reset the statics set by openRoom and the second test: the image
        // engine, team id, order session, login state and the cached config.
        ImageLoader.setEngine(null);
        GroupStatusManager.getInstance().setTeamId(0);
        OrderSongManager.getInstance().reset();
        SessionState.setLoginInfo(0, "");
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        // Removes the config file written by the region test, so a later test does not read the
        // blocked region.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "config").delete();
        // The field is static, so set takes a null target; clearing the singleton makes the next
        // AppConfig read start over from files.
        appConfig().set(null, null);
    }

    /**
     * Opens up AppConfig's private static "instance" field, so tests can drop the singleton.
     */
    private static Field appConfig() throws Exception {
        Field field = AppConfig.class.getDeclaredField("instance");
        field.setAccessible(true);
        return field;
    }

    /**
     * Each call installs the server, so a test calls this once and tearDown uninstalls it.
     */
    private KuQunChatFragment openRoom() throws Exception {
        server.install();
        // The image engine as the app's init sets it (the rows load the singers' pictures).
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // The adapter delegate is fetched once before the room opens.
        AdapterDelegateProvider.INSTANCE.getDelegate();
        // The room socket's address list as the scheduler stored it: the socket connects nowhere.
        RuntimeEnvironment.getApplication().getSharedPreferences("socket_scheduler_file" + 100 + YSFacade.refresh()
                + KuqunFacade.getAppVersionCode(), Context.MODE_PRIVATE).edit()
                .putInt("age", Integer.MAX_VALUE).putLong("last_timestamp", System.currentTimeMillis()).commit();
        // Group 77 and room 5005 go into the bundle that buildRoomBundle produces for the slide
        // fragment.
        KuqunChatEntry.EnterRoomParams params = new KuqunChatEntry.EnterRoomParams();
        params.groupId = 77;
        params.fxRoomId = 5005;
        params.groupCannotSlide = true;
        params.source = "test";
        // The player is created directly, and Robolectric is told to hand its binder to any
        // bindService call for this component, so the room gets a working player connection.
        SongPlayerService player = Robolectric.buildService(SongPlayerService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SongPlayerService.class),
                player.onBind(new Intent(RuntimeEnvironment.getApplication(), SongPlayerService.class)));
        // The container activity reads the fragment class name and its bundle from these extras.
        Intent roomPage = new Intent(RuntimeEnvironment.getApplication(), YSMainActivity.class)
                .putExtra("fragment_class", KuqunNavigationUtils.slideFragmentClass.getName())
                .putExtra("fragment_bundle", KuqunChatEntry.buildRoomBundle(params));
        // setup carries the activity through create, start and resume; idling the looper and
        // settling the server then let the room's startup requests and posts finish.
        controller = Robolectric.buildActivity(YSMainActivity.class, roomPage).setup();
        ShadowLooper.idleMainLooper();
        server.settle();
        // The room's fragment is read from a static field, and it is expected to be set once the
        // activity has been set up.
        return KuQunChatFragment.instance;
    }

    @Test
    public void orderedTabListsTheRoomsQueue() throws Exception {
        KuQunChatFragment chat = openRoom();

        // Session "k7" with type 1 has to be set before the panel opens, because the panel's list
        // request is made for the current session.
        OrderSongManager.getInstance().setSessionWithType("k7", 1);
        // Two entries in data are expected to become two rows in the ordered list.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"songName\":\"a\",\"kugouId\":1},{\"songName\":\"b\",\"kugouId\":2}]}";
        // The final argument to showOrderPanel opens the panel on its ordered page.
        new YsKtvOrderSongMgrDelegate(chat, chat.getView(), 1).showOrderPanel(true);
        server.settle();
        ShadowLooper.idleMainLooper();

        // The panel is shown as a dialog, so its list is looked up in the latest dialog and not in
        // the room's view.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(KuqunResources.IdRes.ktv_ordered_song_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anOrderInABlockedRegionIsStoppedWithTheRegionNotice() throws Exception {
        KuQunChatFragment chat = openRoom();
        // Login state is set after the room opens, before the order is started.
        SessionState.setUserId(4242L);
        SessionState.setLoginInfo(4242L, "token4242");
        SessionState.setLoginTime(1700000000L);
        // The cached config as the config request stored it: this region is blocked.
        JSONObject cache = new JSONObject();
        // channelid is taken from the app's own channel, and region_block "0" is the switch value
        // this test treats as blocked.
        cache.put("channelid", KuqunFacade.getAppChannelFrom(RuntimeEnvironment.getApplication()));
        cache.put("listen.switchparam.region_block", "0");
        // try-with-resources closes the file before the config is read again.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "config"))) {
            out.write(cache.toString().getBytes("UTF-8"));
        }
        // Dropping the singleton makes the next config read pick up the file just written.
        appConfig().set(null, null);
        // The config reads this test's files: an earlier test's application is dropped.
        Field app = AppContext.class.getDeclaredField("sApplication");
        app.setAccessible(true);
        app.set(null, null);
        // Song id 321 and hash "HASH1" describe the song being ordered; fromSong converts it into
        // the info the order helper takes.
        Song song = new Song();
        song.setSongId(321);
        song.setSongName("a");
        song.setHashKey("HASH1");

        // The song is on shelf and can be scored, so the order goes on to the region check.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":1,\"pitchFrom\":1},\"times\":1}";
        // The order starts with 0 and null for its last two arguments.
        new OrderSongHelper(chat, "k7", 1).startOrderSong(SongInfoConverter.fromSong(song), 0, null);
        server.settle();
        ShadowLooper.idleMainLooper();

        // The notice has to be showing and must contain a TextView with exactly the expected text.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue("the region notice shows", notice != null && notice.isShowing()
                && findText(notice.getWindow().getDecorView(), "抱歉，您所在的国家或地区暂无法提供此歌曲服务") != null);
    }

    /**
     * Walks the view tree depth-first and returns the first TextView whose text equals the given
     * string, or null when none matches; contentEquals compares the displayed CharSequence even
     * when it is not a String.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
