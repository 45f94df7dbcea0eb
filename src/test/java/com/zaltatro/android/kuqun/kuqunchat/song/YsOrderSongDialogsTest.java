/*
 * Opens a real group room activity against a fake server with a logged-in session and a bound
 * player service, then drives the room's order-song dialogs and helpers. Every step that can reach
 * the network is followed by settling the fake server and idling the main looper, so replies are
 * delivered before assertions run. Requests are counted by path suffix. The tear-down undoes the
 * singleton and session state openRoom sets up.
 */
package com.zaltatro.android.kuqun.kuqunchat.song;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongCountEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongListener;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.view.OrderSongSearchRecyclerView;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.yusheng.player.SongPlayerService;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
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

import de.greenrobot.event.EventBus;
import okhttp3.Request;

/**
 * The group room's order-song dialogs, opened as the room opens them: the search dialog (the
 * board's search posts SongCountEvent) lists the songs a search finds, and the stop-singing dialog
 * stops the singer's song through the button that reads 确认, not through 取消. A song's check
 * before ordering runs once at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class YsOrderSongDialogsTest {

    /**
     * Captures the requests the room sends and answers them with whatever text answer holds.
     */
    private final FakeServer server = new FakeServer();
    private ActivityController<YSMainActivity> controller;

    /**
     * Stops the activity before uninstalling the server, so the room is closed while the server is
     * still in place. The remaining resets clear the singletons that openRoom or the tests
     * changed.
     */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.uninstall();
        ImageLoader.setEngine(null);
        GroupStatusManager.getInstance().setTeamId(0);
        OrderSongHelper.INSTANCE.setOrderPending(false);
        SessionState.setLoginInfo(0, "");
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    /**
     * Logs in as user 4242 and starts the room page for group 77 and live room 5005, with sliding
     * between groups turned off. The instance it returns is the chat fragment the room created.
     */
    private KuQunChatFragment openRoom() throws Exception {
        server.install();
        SessionState.setUserId(4242L);
        SessionState.setLoginInfo(4242L, "token4242");
        SessionState.setLoginTime(1700000000L);
        // The image engine as the app's init sets it (the rows load the songs' pictures).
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
        // Creates the player service and registers its binder with the application shadow, so a
        // bindService call from the room for this component receives this instance.
        SongPlayerService player = Robolectric.buildService(SongPlayerService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SongPlayerService.class),
                player.onBind(new Intent(RuntimeEnvironment.getApplication(), SongPlayerService.class)));
        Intent roomPage = new Intent(RuntimeEnvironment.getApplication(), YSMainActivity.class)
                .putExtra("fragment_class", KuqunNavigationUtils.slideFragmentClass.getName())
                .putExtra("fragment_bundle", KuqunChatEntry.buildRoomBundle(params));
        // setup takes the activity through create, start and resume. The idle and settle that
        // follow run the posted tasks and answer the room's opening requests.
        controller = Robolectric.buildActivity(YSMainActivity.class, roomPage).setup();
        ShadowLooper.idleMainLooper();
        server.settle();
        return KuQunChatFragment.instance;
    }

    /**
     * Takes the lock on server.sent while iterating, so requests recorded on other threads do not
     * change the list mid-loop. A match on the end of the encoded path ignores the host and the
     * query string.
     */
    private int sentTo(String path) {
        int count = 0;
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().encodedPath().endsWith(path)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The dialog's button that reads text, as the user finds it. */
    private static View button(Dialog dialog, String text) {
        // Looks at the negative button and then the positive button. If neither reads the text, an
        // AssertionError is thrown, so a relabelled dialog fails here instead of clicking the
        // wrong button.
        for (int id : new int[]{KuqunResources.IdRes.dialog_negative_button, KuqunResources.IdRes.dialog_positive_button}) {
            TextView button = dialog.findViewById(id);
            if (text.equals(button.getText().toString())) {
                return button;
            }
        }
        throw new AssertionError("no button reads " + text);
    }

    @Test
    public void aSearchListsTheSongsItFinds() throws Exception {
        openRoom();
        // Posting SongCountEvent(1) is what opens the search dialog, and idling shows it so that
        // getLatestDialog finds it.
        EventBus.getDefault().post(new SongCountEvent(1));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The answer is set before the click, so the search request receives these two songs.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"total\":2,\"lists\":["
                + "{\"songName\":\"SongA\",\"singerName\":\"SingerA\",\"hasPitch\":1},"
                + "{\"songName\":\"SongB\",\"singerName\":\"SingerB\",\"hasPitch\":1}]}}";
        ((TextView) dialog.findViewById(R.id.search_song_input)).setText("Song");
        dialog.findViewById(R.id.search_song_button).performClick();
        // Settling delivers the server's reply, and idling then runs its handling on the main
        // thread before the list is read.
        server.settle();
        ShadowLooper.idleMainLooper();

        RecyclerView list = ((OrderSongSearchRecyclerView) dialog.findViewById(R.id.search_song_list)).getRefreshableView();
        // Each found song takes exactly one row, and the empty-result tip stays hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.search_song_empty_tip).getVisibility());
    }

    @Test
    public void theStopSingingDialogStopsTheSongOnlyThroughItsConfirm() throws Exception {
        KuQunChatFragment chat = openRoom();
        YsOrderSongRoomInfo.Song song = new YsOrderSongRoomInfo.Song();
        song.setSongOrderId(31L);
        YsOrderSongRoomInfo.ToStar singer = new YsOrderSongRoomInfo.ToStar();
        // The singer has the same id as the logged-in user, 4242.
        singer.setKugouId(4242L);
        YsOrderSongRoomInfo roomInfo = new YsOrderSongRoomInfo(null, singer, song);

        OrderSongHelper.INSTANCE.showStopSongDialog(chat, roomInfo, null);
        // Pressing 取消 must send no finish request, so the same dialog is then opened again for the
        // 确认 path.
        button(ShadowDialog.getLatestDialog(), "取消").performClick();
        server.settle();
        assertEquals("取消 sends no stop", 0, sentTo("/orderSong/order/finish"));

        OrderSongHelper.INSTANCE.showStopSongDialog(chat, roomInfo, null);
        button(ShadowDialog.getLatestDialog(), "确认").performClick();
        server.settle();
        // The count is 1 and not 2, because the earlier 取消 added nothing.
        assertEquals("确认 sends the stop", 1, sentTo("/orderSong/order/finish"));
    }

    @Test
    public void aSecondTapWhileTheSongIsCheckedStartsNoSecondCheck() throws Exception {
        KuQunChatFragment chat = openRoom();
        SongInfo ori = new SongInfo();
        // The song and its original share the hash HASH9, and the original has a play time of 210.
        ori.setHashKey("HASH9");
        ori.setPlayTime(210);
        YsKtvBaseSongInfo song = new YsKtvBaseSongInfo();
        song.setSongId(9);
        song.setHashKey("HASH9");
        song.setOriSongInfo(ori);
        OrderSongListener listener = new OrderSongListener() {
            @Override
            public void onSongInfoChanged(YsOrderSongInfo data) {
            }

            @Override
            public void onSongModeChanged(boolean isInSongMode) {
            }
        };
        SongOrderHelper helper = new SongOrderHelper(chat);
        String status = "get_song_status_realtime_v3.do";
        // Counting from a baseline keeps whatever opening the room sent out of the comparisons
        // below.
        int before = sentTo(status);

        helper.checkSongAvailable(song, listener);
        // This second call comes before the server settles, while the first check is still
        // pending.
        helper.checkSongAvailable(song, listener);
        server.settle();
        assertEquals("the second tap is ignored while the first check runs", before + 1, sentTo(status));

        // Once the first check has settled, a new call sends another status request.
        helper.checkSongAvailable(song, listener);
        server.settle();
        assertEquals("a tap after the check ended checks again", before + 2, sentTo(status));
    }
}
