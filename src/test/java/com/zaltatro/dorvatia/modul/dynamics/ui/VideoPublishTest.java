/*
 * Runs one clip from album import to publish against FakeServer, which returns one canned answer
 * for every request. Before it starts, the test sets up a login, registers the dynamic and live
 * APIs and the short video route, makes RxJava's IO scheduler run work immediately, and registers
 * a fake video track for the clip's path. After the import, it builds DynamicEditActivity, waits
 * until the uploader is waiting, fills in the title and clicks publish through private fields, and
 * polls the server's recorded requests. sent and body search those requests under the list's lock.
 * tearDown resets the hooks, both APIs, the uploader, the sessions, the login and the server.
 */
package com.zaltatro.dorvatia.modul.dynamics.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.route.RouteRegistry;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.liveapi.LiveApiHolder;
import com.zaltatro.dorvatia.livebase.bootstrap.DynamicApiRegistrar;
import com.zaltatro.dorvatia.livebase.registrar.LiveApiRegistrarC;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.upload.VideoUploader;
import com.zaltatro.shortvideoapp.module.ShortVideoRoute;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Buffer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** A clip imported from the album, published with the dynamic: its upload is authorized and the video published with its URL. */
@RunWith(RobolectricTestRunner.class)
public class VideoPublishTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        // The hook set in the test is static and would keep IO work immediate in later tests.
        RxJavaHooks.reset();
        LiveApiHolder.setDynamicApi(null);
        LiveApiHolder.setSvApi(null);
        VideoUploader.getInstance().stopUpload();
        SessionManager.getInstance().clearAll();
        SessionState.setLoginInfo(0L, "");
        SessionState.setLoginTime(0);
        server.uninstall();
    }

    /**
     * Returns true if any recorded URL contains the path; the lock keeps it from iterating while
     * another holder of that lock appends.
     */
    private boolean sent(String path) {
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().toString().contains(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the body of the first matching request that has one, decoded as UTF-8, or "" when
     * none matches, so a contains check fails instead of throwing.
     */
    private String body(String path) throws Exception {
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().toString().contains(path) && request.body() != null) {
                    Buffer buffer = new Buffer();
                    request.body().writeTo(buffer);
                    return buffer.readUtf8();
                }
            }
        }
        return "";
    }

    @Test
    public void anImportedClipIsUploadedAndPublished() throws Exception {
        server.install();
        // One answer for all: the authorization, then the upload's initiate (its id and the stored file's name).
        server.answer = "{\"code\":0,\"status\":1,\"error_code\":0,\"data\":{\"authorization\":\"auth-1\","
                + "\"upload_id\":\"77\",\"x-bss-filename\":\"video/v1.mp4\"}}";
        // The login has to be in place before the registrars and the first request.
        SessionState.setLoginInfo(10086L, "token-10086");
        SessionState.setLoginTime(1700000000L);
        new DynamicApiRegistrar();
        new LiveApiRegistrarC();
        RouteRegistry.register(ShortVideoRoute.class.getName());
        // Every use of Schedulers.io() now gets the immediate scheduler, so IO work runs on the
        // thread that schedules it.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialItem item = new MaterialItem();
        item.path = picker.getCacheDir() + "/clip.mp4";
        item.mimeType = "video/mp4";
        item.duration = 3000;
        // Makes the extractor report a 720x1280 AVC track with 512 bytes of data for the clip's
        // path, so the import can read the clip.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(item.path),
                MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[512]);
        List<MaterialItem> items = new ArrayList<>();
        items.add(item);
        WebIPCUtil.importMaterialsAndCover(picker, items, false, false);
        // Runs the work the import posted to the main thread before the edit page opens.
        ShadowLooper.idleMainLooper();

        // The editor's Next opens the dynamic edit page on the imported session.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), DynamicEditActivity.class);
        DynamicEditActivity page = Robolectric.buildActivity(DynamicEditActivity.class, next).setup().get();
        Field title = DynamicEditActivity.class.getDeclaredField("contentEdit");
        title.setAccessible(true);
        // While the title is typed, the page's pre-upload merges the clip and waits for the publish.
        for (int i = 0; i < 100 && !VideoUploader.getInstance().isTaskWaiting(); i++) {
            // Waits at most 100 × 100 ms, about 10 seconds, for the pre-upload to reach its
            // waiting state.
            Thread.sleep(100);
        }
        ((EditText) title.get(page)).setText("我的短视频");
        // The publish button is a private field, so it is read by reflection like the title.
        Field publish = DynamicEditActivity.class.getDeclaredField("publishButton");
        publish.setAccessible(true);
        ((TextView) publish.get(page)).performClick();
        // Polls for up to about 10 seconds and settles the server after each sleep so pending
        // answers are delivered.
        for (int i = 0; i < 100 && !sent("shortvideo/publish"); i++) {
            Thread.sleep(100);
            server.settle();
        }

        // The upload has to be authorized, so the authorization request appears along with the
        // publish.
        assertTrue(sent("v2/authorization"));
        assertTrue(sent("shortvideo/publish"));
        // The URL comes from x-bss-filename in the canned answer: "video/v1.mp4" is form-encoded,
        // with "/" becoming %2F, giving "video%2Fv1.mp4".
        assertTrue(body("shortvideo/publish").contains("videoUrl=video%2Fv1.mp4"));
    }
}
