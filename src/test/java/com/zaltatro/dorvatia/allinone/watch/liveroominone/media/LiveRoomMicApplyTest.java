/*
 * Robolectric tests that open live room 1001 as a party room (roomType 2) against a FakeServer and
 * check which HTTP requests a seat application message, a seat tap and a tap on the panel's apply
 * view send. setUp installs the fake server, builds the activity, feeds it the room info and logs
 * in user 4242. tearDown resets the static login, room cache, mic type and plug-in state, so each
 * test starts from the same point. Each test clears `server.sent` just before the step under test,
 * so the loop over the recorded requests sees only what that step sent.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PartyRoomAllDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PartyRoomInfoDelegate3;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * In a party room a viewer's seat application (205302, what a tap on a seat or the bottom bar's
 * apply sends) reaches the party delegate, which opens the application panel on its list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMicApplyTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        // Installing first routes the requests the activity makes while it starts to the fake
        // server and records them.
        server.install();
        // An earlier test's click may leave the throttle's last click ahead of this test's clock.
        ClickThrottle.setLastClickTime(0);
        // The stream layer is initialised before the activity is built, which the room needs while
        // it starts.
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        // The title bar loads the star's picture once the room's info is in, as the app's start sets it up.
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.setEngine(new com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine(RuntimeEnvironment.getApplication()));
        // setup() takes the activity through create, start and resume, with the room id passed as
        // the string extra "1001".
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "1001")).setup();
        room = controller.get();
        // The room info goes straight into the callback instead of arriving from a request;
        // roomType 2 with the id 1001 makes this the party room that both the 205302 message and
        // the seat delegate look at.
        room.roomInfoCallback.onSuccess("{\"roomType\":2,\"streamType\":1,"
                + "\"normalRoomInfo\":{\"roomId\":1001,\"nickName\":\"host\",\"kugouId\":11}}");
        // Login comes after the room is built, and its time is set to now, so the later requests
        // go out as user 4242.
        UserHelper.onLoginSuccess(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        // Lets the requests queued by the steps above finish before a test starts.
        server.settle();
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        controller.destroy();
        // Login, login time, room cache and mic type are static, so each is reset here or it would
        // carry into the next test class.
        SessionState.setLoginInfo(0L, "");
        SessionState.setLoginTime(0L);
        LiveRoomInOneStaticCache.resetState(false);
        PartyRoomHelper2.setMicType(-1);
        server.uninstall();
        // PluginBootstrap keeps the application in a static field that the loader init in the
        // third test fills; clearing it through reflection starts the next test without it.
        Field app = Class.forName("com.dorvatia.faplugin.core.PluginBootstrap").getDeclaredField("application");
        app.setAccessible(true);
        app.set(null, null);
    }

    /** The mic plug-in package as the app keeps it after its download: an APK whose meta-data names its version (made with aapt). */
    private static void putMicPlugin() throws Exception {
        // The temporary directory holds only the source manifest; aapt writes the packaged file to
        // the app's external cache as micsdk.plugin.
        File dir = Files.createTempDirectory("micsdk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.dorvatia.plugin.micsdk\">"
                + "<application><meta-data android:name=\"com.dorvatia.plugin.version\" android:value=\"7.1.5\"/></application></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        // FRAMEWORK_RES, when set, replaces the default framework-res.apk path that aapt links the
        // manifest against.
        String framework = System.getenv("FRAMEWORK_RES");
        File target = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "micsdk.plugin");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                framework != null ? framework : "/usr/share/android-framework-res/framework-res.apk", "-F", target.getPath())
                .redirectErrorStream(true).start();
        // stderr is merged into stdout and all output is read before waitFor, so the process
        // cannot stall on a full output pipe.
        aapt.getInputStream().readAllBytes();
        // The check fails on a non-zero exit code, and also when aapt exits with 0 but writes no
        // file.
        assertTrue("aapt made the plug-in", aapt.waitFor() == 0 && target.exists());
    }

    @Test
    public void aSeatApplicationOpensTheApplicationPanelOnItsList() throws Exception {
        server.sent.clear();
        // Sends message 205302 with both arguments 0 through the room's own message handler, the
        // way a seat tap or the apply button would.
        room.handleMessage(Delegate.createMessageWithArgs(205302, 0, 0));
        server.settle();
        // Idling the main looper for a second runs any posts delayed up to that time, such as
        // showing the panel.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        // `asked |=` is true if any recorded request hits getMicApplyList with roomId 1001;
        // requests for other rooms do not count.
        boolean asked = false;
        for (Request request : server.sent) {
            asked |= request.url().encodedPath().endsWith("/mic/getMicApplyList")
                    && "1001".equals(request.url().queryParameter("roomId"));
        }
        assertTrue("the panel asks for the room's applications", asked);
    }

    @Test
    public void aSeatTapOpensTheApplicationPanelForTheSeatsTheRoleAnswerNames() throws Exception {
        // The room's role answer names its seats (mic type 0: audio seats).
        server.answer = "{\"code\":0,\"ret\":0,\"msg\":\"\",\"data\":{\"userRole\":0,\"applyStatus\":0,\"applyType\":0,\"micType\":0}}";
        // Stays null if the room holds no PartyRoomInfoDelegate3, and the test then stops at the
        // seat call.
        PartyRoomInfoDelegate3 seats = null;
        for (Delegate delegate : room.getRoomHelper().getDelegates()) {
            if (delegate instanceof PartyRoomAllDelegate) {
                ((PartyRoomAllDelegate) delegate).initData();
            } else if (delegate instanceof PartyRoomInfoDelegate3) {
                seats = (PartyRoomInfoDelegate3) delegate;
            }
        }
        server.settle();
        // Clearing after the role answer has settled leaves only the requests the seat tap sends.
        server.sent.clear();
        seats.onSeatOperate(1, 3);
        server.settle();
        boolean asked = false;
        for (Request request : server.sent) {
            // Here only the path is checked, not the roomId as in the first test.
            asked |= request.url().encodedPath().endsWith("/mic/getMicApplyList");
        }
        assertTrue("the seat tap opens the application panel on its list: " + server.sent, asked);
    }

    @Test
    public void applyingFromThePanelLoadsTheMicPluginAndSendsTheApplication() throws Exception {
        // The app's start initialises the plug-in loader (FxApplication.pluginInit); the mic plug-in has been downloaded.
        com.dorvatia.faplugin.core.FAPlugin.Loader.init(RuntimeEnvironment.getApplication(), new com.dorvatia.faplugin.core.PluginSettings());
        putMicPlugin();
        // The panel is opened as in the first test, and the wait lets it finish loading before the
        // click.
        room.handleMessage(Delegate.createMessageWithArgs(205302, 0, 0));
        server.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clearing after the panel is up leaves only the requests from the apply click.
        server.sent.clear();
        // The system grants the microphone that the call asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The click goes to the view fx_host_page_apply_mic_empty in the newest dialog, which is
        // the panel opened above.
        ShadowDialog.getLatestDialog().findViewById(com.zaltatro.dorvatia.allinone.resource.R.id.fx_host_page_apply_mic_empty).performClick();
        server.settle();
        // The click first settles the server's answers and then runs the main-looper posts, so the
        // applyMic request is recorded before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        boolean applied = false;
        for (Request request : server.sent) {
            applied |= request.url().encodedPath().endsWith("/mic/applyMic");
        }
        assertTrue("the application goes out: " + server.sent, applied);
    }
}
