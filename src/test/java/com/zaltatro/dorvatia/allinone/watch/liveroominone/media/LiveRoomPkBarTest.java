/*
 * A Robolectric test that builds live room 123 (roomType 0) and connects it through its socket
 * info, then injects a PK_START push (cmd 301101) into the room's socket channel. It checks that
 * the room requests the PK story info from the address in the cached server config and shows the
 * PK bar with both scores and the rival's name. The push and the request cross two executors and
 * the main looper. push() and the test wait on each of them in turn by submitting an empty task
 * and blocking on it. tearDown rewrites and deletes the config cache, clears the PK message
 * helper, the room cache and the image engine.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.socket.common.processor.BaseSocketProcessor;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * A PK start push (301101, PK_START) in the room reaches its PK delegate, which asks the server for the PK
 * and shows the PK bar with the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPkBarTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "123")).setup();
        room = controller.get();
        // The room info is fed in first and the socket info after it; the socket connection for
        // room 123 is what push() later looks up in SocketManager.
        room.roomInfoCallback.onSuccess("{\"roomType\":0,\"streamType\":1,"
                + "\"normalRoomInfo\":{\"roomId\":123,\"nickName\":\"star\",\"kugouId\":77}}");
        room.socketInfoCallback.onSuccess("{\"socketInfo\":[{\"ip\":\"chat1.test.invalid\",\"port\":8080}]}");
        server.settle();
    }

    /** The server's config as the app caches it (the PK info request takes its address from it). */
    private static void cacheConfig(String entries) throws Exception {
        // checkPrepared runs on its own thread and is joined, so preparation has finished before
        // the cache file is written.
        Thread prepare = new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().checkPrepared();
            }
        });
        prepare.start();
        prepare.join();
        // getConfigFile is private, so it is reached through reflection to learn where the app
        // keeps its cached config.
        File cache = configFile();
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            // The file always holds the current channelid; `entries` must be empty or start with a
            // comma, e.g. "" yields only the channelid.
            out.write(("{\"channelid\":\"" + LiveBaseManager.getInstance().getChannelId() + "\"" + entries + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // reload makes ConfigManager read the file just written, so PK_STORY_INFO is in use for
        // the next request.
        ConfigManager.getInstance().reload();
    }

    private static File configFile() throws Exception {
        java.lang.reflect.Method file = ConfigManager.class.getDeclaredMethod("getConfigFile");
        file.setAccessible(true);
        return (File) file.invoke(ConfigManager.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        // An empty config is written and reloaded before the file is deleted, so the PK address
        // set by the test is also gone from memory.
        cacheConfig("");
        configFile().delete();
        room.finish();
        controller.destroy();
        ArtPkMsgHelper.clear();
        LiveRoomInOneStaticCache.resetState(false);
        server.uninstall();
        // The image engine is static; setting it to null leaves it unset for the next test class.
        ImageLoader.setEngine(null);
    }

    @Test
    public void aPkStartPushShowsThePkBar() throws Exception {
        // The bar must be hidden before the push, so a visible bar at the end is the push's doing.
        View bar = room.findViewById(R.id.are);
        assertEquals(View.GONE, bar.getVisibility());
        cacheConfig(",\"PK_STORY_INFO\":\"https://svc.live.example/soa/pkshow/pkstory/info\"");
        server.sent.clear();
        // The answer's masterVotes of 120 and competitorVotes of 45 become the bar's left and
        // right scores, and competitorNickName becomes the opponent name.
        server.answer = "{\"code\":0,\"data\":{\"id\":9,\"stage\":\"pk\",\"matchType\":1,"
                + "\"isMaster\":1,\"masterKugouId\":77,\"competitorKugouId\":88,\"competitorNickName\":\"rival\","
                + "\"masterVotes\":120,\"competitorVotes\":45}}";
        push("{\"cmd\":301101,\"roomid\":\"123\",\"time\":1,\"content\":{\"actionId\":\"PK_START\",\"id\":9,\"stage\":\"pk\"}}");
        // The PK info request leaves on the protocols' executor; its answer comes back on the main looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An empty task is submitted and awaited for up to 10 seconds; it runs only once the
        // executor reaches it, after the PK request task queued earlier.
        HttpCore.sCacheExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        // The fake server is then settled and the main looper run, so the request's answer reaches
        // the bar before the checks.
        server.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        boolean asked = false;
        for (Request request : server.sent) {
            asked |= request.url().encodedPath().endsWith("/pkstory/info");
        }
        assertTrue("the room asks for the PK: " + server.sent, asked);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("120", ((TextView) bar.findViewById(R.id.leftScore)).getText().toString());
        assertEquals("45", ((TextView) bar.findViewById(R.id.rightScore)).getText().toString());
        assertEquals("rival", ((TextView) room.findViewById(R.id.artpk_opponent_name)).getText().toString());
    }

    private static void push(String text) throws Exception {
        // The agents map is keyed by room id as a Long, so the key 123L finds room 123's agent.
        Object agent = field(SocketManager.class, null, "agents", Map.class).get(123L);
        SocketChannel channel = field(agent.getClass(), agent, "channel", SocketChannel.class);
        // The packet is handed to the channel as if it came in on its current connection, so it
        // takes the same path as a real push.
        channel.onPacket(channel.getConnection(), new TextSocketPacket(text, 0L));
        Object processor = field(agent.getClass(), agent, "messageListener", Object.class);
        // Waiting on an empty task in the processor's worker executor lets the packet's
        // processing, queued before it, run first.
        field(BaseSocketProcessor.class, processor, "worker", ExecutorService.class).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        // Running the main looper then delivers what the processor posted to the UI, such as the
        // PK delegate's handling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> type, Object owner, String name, Class<T> as) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
