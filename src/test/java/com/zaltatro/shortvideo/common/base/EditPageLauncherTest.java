/*
 * Checks that importing one album video without a template starts the video editor, and that the
 * editor created from that intent does not finish itself. The test installs a fake server,
 * registers the short-video routes and makes IO-scheduled Rx work run in place, so the import
 * completes on the test thread. tearDown undoes each of these and nulls the session and
 * preferences fields of the two session singletons, so later tests start without them.
 */
package com.zaltatro.shortvideo.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.common.route.RouteRegistry;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.shortvideo.controller.MultiSessionManager;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideoapp.module.ShortVideoRoute;
import com.zaltatro.shortvideoapp.module.videoedit.ui.VideoEditActivity;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** A clip imported from the album (no template) opens the video editor, which stays open to edit it. */
@RunWith(RobolectricTestRunner.class)
public class EditPageLauncherTest {

    /**
     * Fake network backend: it is installed inside the test and uninstalled in tearDown.
     */
    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        // Puts back the default IO scheduler that the test replaced. Without this, later tests
        // would keep running their Rx IO work synchronously.
        RxJavaHooks.reset();
        // Clears the singleton's current session by reflection, so the next test does not pick up
        // the session this import created.
        Field session = SessionManager.class.getDeclaredField("session");
        session.setAccessible(true);
        session.set(SessionManager.getInstance(), null);
        // The editor let the publish session go, which keeps this application's store.
        Field store = MultiSessionManager.class.getDeclaredField("preferences");
        store.setAccessible(true);
        store.set(MultiSessionManager.getInstance(), null);
        server.uninstall();
    }

    @Test
    public void anAlbumImportOpensTheEditor() throws Exception {
        server.install();
        RouteRegistry.register(ShortVideoRoute.class.getName());
        // IO-scheduled work now runs on the calling thread, so the import's background steps are
        // done before the looper is idled.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialItem item = new MaterialItem();
        // The path is under the picker's cache directory; the file itself is never created.
        item.path = picker.getCacheDir() + "/clip.mp4";
        item.mimeType = "video/mp4";
        item.duration = 3000;
        List<MaterialItem> items = new ArrayList<>();
        items.add(item);
        // The last argument is the cover flag, false here; VideoEditPageTest passes true and
        // checks it on the intent.
        WebIPCUtil.importMaterialsAndCover(picker, items, false, false);
        // Runs the tasks the import posted to the main looper, including the activity start
        // checked below.
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), started.getComponent().getClassName());
        // Only create() is called, so the assertion covers whether onCreate itself finishes the
        // editor for a template-less album import.
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, started).create().get();
        assertFalse(editor.isFinishing());
    }
}
