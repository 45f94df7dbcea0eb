package com.zaltatro.shortvideoapp.module.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.common.route.RouteManager;
import com.zaltatro.common.route.RouteRegistry;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideoapp.module.ShortVideoRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The video editor as the web page's material import opens it (WebIPCUtil.importMaterialsAndCover):
 * a fresh recording session takes the materials, the merge runs, and the edit page is opened on that
 * session (the current one) with the cover flag the caller gave.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditPageTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The start registers the short-video routes (ApplicationInitializer).
        RouteRegistry.register(ShortVideoRoute.class.getName());
        // The merge's background work runs in place.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        Field session = SessionManager.class.getDeclaredField("session");
        session.setAccessible(true);
        session.set(SessionManager.getInstance(), null);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void importedMaterialsGoToTheEditorOnAFreshSession() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialItem item = new MaterialItem();
        item.path = caller.getCacheDir() + "/clip.mp4";
        item.mimeType = "video/mp4";
        item.duration = 3000;
        List<MaterialItem> items = new ArrayList<>();
        items.add(item);

        WebIPCUtil.importMaterialsAndCover(caller, items, false, true);
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra_type_video_cover", false));
        // The page edits the current session: the one the import made and merged into.
        RecordSession session = RouteManager.getInstance().sessionRoute.getSession(4);
        assertEquals(1, session.getMaterialSource());
        assertEquals(1, session.videoEditSource);
    }
}
