package com.zaltatro.dorvatia.modul.mainframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.common.base.FxTinkerApplication;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginActivity;
import com.zaltatro.dorvatia.modul.mainframe.pager.MainPagerAdapter;
import com.zaltatro.dorvatia.modul.msgcenter.ui.MsgCenterFragment;
import com.zaltatro.dorvatia.splash.ui.CheckPermissionActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The main frame as the start opens it once the user agreed to the privacy notice (under the
 * app's own Application, so one test): it opens on the default tab, the live tab shows the home
 * page with its category list, each bottom tab shows its page in the pager, and the mine tab of a
 * signed-out user leads to login instead of switching.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FxTinkerApplication.class)
public class MainFrameActivityTest {

    /**
     * The app's lifecycle manager registers on the event bus at each start of the app; a start in
     * an earlier test of this process left it registered.
     */
    @BeforeClass
    public static void beforeTheStart() throws Exception {
        TestHost.forgetAppStart();
    }

    @After
    public void afterTheStart() throws Exception {
        TestHost.forgetAppStart();
        ClickThrottle.setLastClickTime(0);
    }

    private static Fragment page(MainFrameActivity frame) {
        ViewPager pager = frame.findViewById(R.id.tab_viewpager);
        return frame.getSupportFragmentManager().findFragmentByTag(
                MainPagerAdapter.makeFragmentName(pager.getId(), pager.getCurrentItem()));
    }

    private static void click(MainFrameActivity frame, int tab) {
        frame.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void eachBottomTabShowsItsPageAndTheMineTabOfASignedOutUserLeadsToLogin() {
        // The start: the launcher page, agreed (the lazy init runs on agreeing).
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(CheckPermissionActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.getWindow().getDecorView().findViewById(R.id.privacy_notice_dialog_agree).performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        Intent main = null;
        for (Intent next = shadowOf(splash).getNextStartedActivity(); next != null; next = shadowOf(splash).getNextStartedActivity()) {
            if (MainFrameActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        assertNotNull(main);

        ActivityController<MainFrameActivity> controller = Robolectric.buildActivity(MainFrameActivity.class, main).setup();
        MainFrameActivity frame = controller.get();
        try {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            while (shadowOf(frame).getNextStartedActivity() != null) {
                // The start's own login offer for a signed-out user.
            }
            // The start page is the default tab (the express edition opens on the second page).
            ViewPager pager = frame.findViewById(R.id.tab_viewpager);
            assertEquals(frame.getDefaultTab(), pager.getCurrentItem());

            click(frame, R.id.main_bottom_tab_live);
            Fragment home = page(frame);
            assertTrue(home instanceof MainHomeFragment);
            // The home page holds a category list per tab.
            boolean list = false;
            for (Fragment child : home.getChildFragmentManager().getFragments()) {
                list |= child instanceof HomeListFragment && child.getView() != null;
            }
            assertTrue(list);

            click(frame, R.id.main_bottom_tab_mobile);
            assertTrue(page(frame) instanceof FollowInOneFragment);
            assertNotNull(page(frame).getView());

            click(frame, R.id.main_bottom_tab_love_show);
            assertTrue(page(frame) instanceof MsgCenterFragment);

            click(frame, R.id.main_bottom_tab_mine);
            Intent login = shadowOf(frame).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(page(frame) instanceof MsgCenterFragment);
        } finally {
            controller.destroy();
        }
    }
}
