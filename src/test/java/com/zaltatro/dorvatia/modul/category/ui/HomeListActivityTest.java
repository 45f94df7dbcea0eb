package com.zaltatro.dorvatia.modul.category.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.common.base.ForegroundTracker;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeListFragment;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * The room list of one category on a page of its own, opened through the router (page 350016443)
 * with the extras that the user page gives for a star's tag: the tag's name is the title, the list page gets the extras and, once it
 * is up, asks the server for the tag's rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
        // The list reports its load time only while the app is in front, as FxApplication tracks.
        ForegroundTracker.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        Field tracker = ForegroundTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks((ForegroundTracker) tracker.get(null));
        tracker.set(null, null);
    }

    @Test
    public void aTagsPageAsksForTheTagsRoomsUnderTheTagsName() throws Exception {
        // As UserInformationNewActivity opens a star's tag.
        ClassifyTabEntity tab = new ClassifyTabEntity();
        tab.setcId(4711);
        tab.setcKey("tag_4711");
        tab.setcName("唱将");
        HomeListConfigEntity config = new HomeListConfigEntity();
        config.setExistBottomBar(false);
        Bundle extras = new Bundle();
        extras.putParcelable("KEY_CLASSIFY_TAB", tab);
        extras.putSerializable("KEY_HOME_LIST_CONFIG", config);
        extras.putInt("KEY_ENTER_SOURCE", 2);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(caller, 350016443, extras);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(HomeListActivity.class.getName(), intent.getComponent().getClassName());

        HomeListActivity page = Robolectric.buildActivity(HomeListActivity.class, intent).setup().get();
        server.settle();

        assertFalse(page.isFinishing());
        assertEquals("唱将", page.getTitle().toString());
        Fragment list = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(list instanceof HomeListFragment);
        assertEquals(4711, ((ClassifyTabEntity) list.getArguments().getParcelable("KEY_CLASSIFY_TAB")).getcId());
        okhttp3.Request request = server.sent.get(0);
        assertTrue(request.url().toString().endsWith("/room/category/list"));
        okio.Buffer body = new okio.Buffer();
        request.body().writeTo(body);
        assertTrue(body.readUtf8().contains("\"cid\":4711"));
    }
}
