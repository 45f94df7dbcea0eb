/*
 * Opens an MV through ApplicationController.openMvList from a bare activity, builds the
 * NewMvPlayActivity it asked to start, and checks the fragment in the content container once the
 * fake server has answered. setUp installs the server, initialises the router and puts an MV_INFO
 * address into the ConfigManager singleton's config map. tearDown undoes that and empties
 * MvListCache's static collections so no MV list carries into the next test. One test answers with
 * details and expects a single request naming the MV and the composed title. The other answers
 * with a refusal and expects the loading view hidden and the server's message toasted.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.watch.mv.data.MvListCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.core.protocol.ConfigValue;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The MV play page as ApplicationController.openMvList opens it (route 116851165): the MV list
 * goes through MvListCache, the page shows MvDetailFragment for the MV at the position, which asks
 * for the MV's details and shows its title; a refusal ends the loading with the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class MvPlayPageTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
        // The detail request's address comes from the app's loaded config.
        configs().put(HttpRequestType.MV_INFO, new ConfigValue("http://mv.test/mv/info"));
    }

    /**
     * Reflection hands back the singleton's own map object, so the put in setUp and the remove in
     * tearDown change the config the app reads.
     */
    @SuppressWarnings("unchecked")
    private static Map<FxConfigKey, ConfigValue> configs() throws Exception {
        Field field = ConfigManager.class.getDeclaredField("configs");
        field.setAccessible(true);
        return (Map<FxConfigKey, ConfigValue>) field.get(ConfigManager.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        configs().remove(HttpRequestType.MV_INFO);
        MvListCache.videoIds.clear();
        MvListCache.pageFlags.clear();
        MvListCache.videoEntities.clear();
    }

    @Test
    public void openingAnMvShowsItsDetailPageWithTheFetchedTitle() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected title, 【现场】晚风, is the typeLabel inside 【】 followed by the title.
        server.answer = "{\"status\":1,\"error_code\":0,\"times\":1,\"data\":{\"mvId\":7788,\"title\":\"晚风\","
                + "\"typeLabel\":\"现场\",\"actorName\":\"someone\",\"roomId\":0}}";

        ApplicationController.openMvList(caller, 7788L);

        // Robolectric only records the started intent, so the test builds NewMvPlayActivity from
        // it to get the page itself.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(NewMvPlayActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity page = Robolectric.buildActivity(NewMvPlayActivity.class, started).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof MvDetailFragment);
        // Settling after the fragment is shown lets the detail request be answered before the
        // checks. Exactly one request is expected, and its URL must contain 7788.
        server.settle();

        assertEquals(1, server.sent.size());
        assertTrue(server.sent.get(0).url().toString(), server.sent.get(0).url().toString().contains("7788"));
        TextView title = shown.requireView().findViewById(R.id.mv_title_text);
        assertEquals("【现场】晚风", title.getText().toString());
    }

    @Test
    public void aRefusedMvHidesTheLoadingAndSaysWhy() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A nonzero code with null data and a msg stands for the refusal; the msg text is what the
        // toast must show.
        server.answer = "{\"code\":30001,\"msg\":\"MV已下架\",\"data\":null,\"times\":1}";

        ApplicationController.openMvList(caller, 9911L);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        FragmentActivity page = Robolectric.buildActivity(NewMvPlayActivity.class, started).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        server.settle();

        assertEquals(View.GONE, shown.requireView().findViewById(R.id.mv_loading_view).getVisibility());
        assertEquals("MV已下架", ShadowToast.getTextOfLatestToast());
    }
}
