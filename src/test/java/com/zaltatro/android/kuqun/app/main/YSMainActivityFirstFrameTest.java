/*
 * Opens the group room in YSMainActivity and checks that it survives its window's first frame. The
 * test answers two request paths itself through an interceptor at the head of RequestBuilder's
 * shared base client. It binds a Robolectric-built SongPlayerService, starts the activity with the
 * room bundle for group 77 and polls until the title is filled. It then measures, lays out and
 * draws the decor view at 480 by 800 and runs the main looper again. tearDown removes the
 * interceptor and resets the session, group ids and room singletons.
 */
package com.zaltatro.android.kuqun.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.yusheng.player.SongPlayerService;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The group room opened with its player service already bound stays in its window after the window's first frame. */
@RunWith(RobolectricTestRunner.class)
public class YSMainActivityFirstFrameTest {

    private final FakeServer server = new FakeServer();
    private Interceptor router;
    private ActivityController<YSMainActivity> controller;

    /**
     * BASE_CLIENT is a private static field, so it is read by reflection.
     */
    private static OkHttpClient baseClient() throws Exception {
        Field field = RequestBuilder.class.getDeclaredField("BASE_CLIENT");
        field.setAccessible(true);
        return (OkHttpClient) field.get(null);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Same client and same Interceptor instance as added in the test, so the router no longer
        // answers later requests.
        baseClient().interceptors().remove(router);
        server.uninstall();
        SessionState.setLoginInfo(0, "");
        SessionState.setLoginTime(0);
        GroupStatusManager.getInstance().setGroupId(0);
        GroupStatusManager.getInstance().setTeamId(0);
        KuqunChatSendGiftDele.release();
        KuqunSongManager.release();
        // The members manager's singleton is cleared by reflection so the next test builds a fresh
        // one.
        Field instance = KuQunGroupMembersManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theRoomStaysInItsWindowAfterTheFirstFrame() throws Exception {
        server.install();
        // Requests that reach the FakeServer rather than the router get status 0.
        server.answer = "{\"status\":0}";
        Map<String, String> answers = new HashMap<>();
        answers.put("/member/login_chat", "{\"status\":1,\"data\":{\"info\":{\"role\":0,\"group_id\":77,\"room_id\":7007}}}");
        answers.put("/group/state_info", "{\"status\":1,\"data\":{\"info\":{\"name\":\"Room77\",\"status\":1}}}");
        router = chain -> {
            String path = chain.request().url().encodedPath();
            // The key is the path's last two segments: for /x/member/login_chat the inner
            // lastIndexOf finds the slash before login_chat, the outer one the slash before
            // member, giving /member/login_chat.
            String answer = answers.get(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1)));
            // Unmatched paths go on down the chain; matched ones get a built 200 JSON response and
            // never reach the network.
            return answer == null ? chain.proceed(chain.request()) : new Response.Builder().request(chain.request())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), answer)).build();
        };
        // Index 0 puts the router ahead of the client's other application interceptors.
        baseClient().interceptors().add(0, router);
        SessionState.setLoginInfo(4242L, "token4242");
        SessionState.setLoginTime(1700000000L);
        SongPlayerService player = Robolectric.buildService(SongPlayerService.class).create().get();
        // Makes bindService for SongPlayerService connect to this instance's binder, so the room
        // finds its player already bound.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SongPlayerService.class),
                player.onBind(new Intent(RuntimeEnvironment.getApplication(), SongPlayerService.class)));
        KuqunChatEntry.EnterRoomParams params = new KuqunChatEntry.EnterRoomParams();
        params.groupId = 77;
        params.quickJoin = true;
        params.groupCannotSlide = true;
        controller = Robolectric.buildActivity(YSMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), YSMainActivity.class)
                .putExtra("fragment_class", KuqunNavigationUtils.slideFragmentClass.getName())
                .putExtra("fragment_bundle", KuqunChatEntry.buildRoomBundle(params))).setup();
        // Up to 100 rounds, each running up to a second of the main looper's scheduled work and
        // sleeping 20 ms; it ends once the title has text or the title view is gone.
        for (int i = 0; i < 100 && controller.get().findViewById(R.id.livechat_title) != null
                && ((TextView) controller.get().findViewById(R.id.livechat_title)).getText().length() == 0; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }

        // The window's first frame, as a device draws it; then the main thread runs what the frame posted.
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        decor.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TextView title = controller.get().findViewById(R.id.livechat_title);
        assertNotNull("the room page is still in the window after its first frame", title);
        // Room77 is the name in the router's /group/state_info reply.
        assertEquals("Room77", title.getText().toString());
        // The chat fragment's static instance must still have a view attached to the window, not
        // only the title found by id.
        assertTrue(KuQunChatFragment.instance.getView().isAttachedToWindow());
    }
}
