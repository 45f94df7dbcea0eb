/*
 * Runs the star's go-live chain end to end under Robolectric. The test first sets the process-wide
 * state the chain reads: the upload flag, the image engine, the route table and the camera and
 * microphone permissions. It then calls startLiveWithCovers from a blank host, builds whichever
 * activity that call started, types a title and clicks open with a start-live answer queued.
 * Finally it inspects the sent request body, the cached begin-live result, and the private pusher
 * and push-delegate fields through reflection. tearDown resets the static cache, the image engine
 * and the fake server, because all three outlive the test.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zaltatro.common.player.fxplayer.RecordParamer;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FARouterManager;

import com.zaltatro.shortvideo.upload.VideoUploader;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.Request;

/**
 * The star's live start as the open-live chain ends in it (ApplicationController.startLiveWithCovers):
 * the studio's prepare panel sends the start-live request and pushes to the answer's address; the
 * pusher's prepared event (the mixer stand-in reports it when the mix starts) reaches the studio's
 * push delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLiveStudioTest {

    /**
     * Installed inside the test rather than in a setUp, and uninstalled in tearDown.
     */
    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        // The static cache keeps the begin-live result between tests, so clearing it stops roomId
        // 30001 from leaking into later tests.
        MobileLiveStaticCache.clearAll();
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    @Test
    public void goingLiveSendsTheStartLiveRequestPushesToItsAnswerAndHearsThePusherPrepared() throws Exception {
        server.install();
        // A video upload an earlier page left running would make the live start refuse itself.
        java.lang.reflect.Field uploading = VideoUploader.class.getDeclaredField("uploading");
        // The uploading flag is a private field, so it is reached by reflection and reset on the
        // VideoUploader singleton.
        uploading.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) uploading.get(VideoUploader.getInstance())).set(false);
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // startLiveWithCovers resolves its target through the route table, which is empty until
        // init.
        FARouterManager.getInstance().init();
        // Both permissions are granted up front on the shadow application, so the studio finds
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.startLiveWithCovers(host, "https://img.example/cover.jpg", "");
        // The chain starts an activity instead of returning one, so the started Intent is read
        // back, and its class is loaded by name and built with that same Intent.
        Intent next = shadowOf(host).getNextStartedActivity();
        MobileLiveStudioActivity studio = (MobileLiveStudioActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Answers the requests the studio sends while it is being created, before the start-live
        // answer is queued.
        server.settle();

        ((EditText) studio.findViewById(R.id.fx_live_title)).setText("Sing night");
        // The start-live answer: roomId, a list of push addresses and the stream size, fps and
        // bitrate.
        server.answer = "{\"code\":0,\"data\":{\"roomId\":30001,\"rtmp\":[\"rtmp://localhost/live/s1\"],\"width\":720,\"height\":1280,\"fps\":15,\"bitrate\":800}}";
        studio.findViewById(R.id.fx_live_open).performClick();
        server.settle();

        Request beginLive = null;
        // Keeps the last request whose path ends in /beginLive; if none is sent, beginLive stays
        // null and reading its body fails the test.
        for (Request r : server.sent) {
            if (r.url().encodedPath().endsWith("/beginLive")) {
                beginLive = r;
            }
        }
        okio.Buffer body = new okio.Buffer();
        // The request body is copied into an okio Buffer so it can be read as UTF-8 text and
        // searched for the typed title.
        beginLive.body().writeTo(body);
        assertTrue(body.readUtf8().contains("Sing night"));
        // The roomId from the answer ends up in the static cache.
        assertEquals(30001, MobileLiveStaticCache.getBeginLive().roomId);
        FAStreamPusherManager pusher = (FAStreamPusherManager) studio.getCurrentRecordManager();
        Field source = FAStreamPusherManager.class.getDeclaredField("recordSource");
        source.setAccessible(true);
        // The first address in the answer's rtmp list becomes the pusher's source path, which is
        // read through the private recordSource field.
        assertEquals("rtmp://localhost/live/s1", ((RecordParamer) source.get(pusher)).path);
        Field push = MobileLiveStudioActivity.class.getDeclaredField("recordDelegate");
        push.setAccessible(true);
        RecordVideoDelegate recorder = (RecordVideoDelegate) push.get(studio);
        // The push delegate, read from the private recordDelegate field, reports that it is
        // pushing.
        assertTrue(recorder.isPushing());
        // The prepared event came on the main thread while the answer was delivered.
        assertTrue(recorder.hasPushed());
    }
}
