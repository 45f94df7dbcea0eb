package com.zaltatro.dorvatia.modul.mainframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.user.widget.FxUserInfoScrollLayout;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.livebase.registrar.LiveApiRegistrarA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The "me" page: once its tab is selected the page builds its content (the header with the
 * user's counts and the follow section, inside the scrolling layout that holds the tabs) and binds
 * its header delegates to it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade, the device id through the application that
        // FxApplication keeps, and shows avatars through the image loader the application sets up.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // The account api that FxApplication registers at its start (the page asks it for the accounts).
        new LiveApiRegistrarA();
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void theMePageBuildsItsHeaderAndFollowSectionInsideItsScrollingContent() {
        HomeActivity page = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        FxUserInfoScrollLayout scroll = page.findViewById(R.id.fx_main_me_scroll_layout);
        assertNotNull(scroll);
        // The follow section (chosen by remote config, above or below) replaced its stub and sits
        // in the scrolling header.
        View nickname = page.findViewById(R.id.mine_nickname);
        View parent = nickname;
        while (parent != null && parent != scroll) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        assertSame(scroll, parent);
        assertNotNull(page.findViewById(R.id.mine_view_pager));
        // The header delegates bound to it: the tags row stays hidden until tags arrive.
        assertEquals(View.GONE, page.findViewById(R.id.star_tags_flow_layout).getVisibility());
    }
}
