package com.zaltatro.dorvatia.modul.mainframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.BackgroundLiveSwitch;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.common.base.FxTinkerApplication;
import com.zaltatro.dorvatia.common.view.menucard.MenuCard;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.ui.YoungModeHomeActivity;
import com.zaltatro.dorvatia.core.common.bitmap.HttpStreamLoader;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.dorvatia.modul.mainframe.pager.MainPagerAdapter;
import com.zaltatro.dorvatia.modul.mine.ui.MineFragment;
import com.zaltatro.dorvatia.modul.msgcenter.ui.MsgCenterFragment;
import com.zaltatro.dorvatia.modul.setting.ui.SettingMainActivity;
import com.zaltatro.dorvatia.splash.ui.CheckPermissionActivity;

import okhttp3.Request;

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

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The main frame as the start opens it (under the app's own Application): a tab page left for
 * another tab shows again and the config is not asked again, and the me tab of a signed-in user
 * flips its coin and sing-coin balance and leads through its side menu to the young-mode page and
 * to the settings, whose logout shows its word and whose switches keep what the user set; the live
 * tab's rows show the icons of their music tags; at the start the live tab's room list and the
 * bottom tab bar lie inside the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FxTinkerApplication.class)
public class MainFrameMeTabTest {

    /** Every request's answer: the config (sing coins on), the user, the me page's function list (a recharge entry) and the user's coins. */
    private static final String ANSWER = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"fx_singcoin_enable\":1,\"userId\":880001,\"kugouId\":880001,\"nickName\":\"BarNick\",\"coin\":520,\"singCoin\":7,"
            + "\"funcList\":[{\"key\":\"fx_user_profile_v2_shortcut_recharge\",\"funcName\":\"充值\",\"gotoType\":1}]}}";

    private final FakeServer server = new FakeServer();
    private ActivityController<MainFrameActivity> controller;

    @BeforeClass
    public static void beforeTheStart() throws Exception {
        TestHost.forgetAppStart();
    }

    @After
    public void afterTheStart() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        server.uninstall();
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        GlobalUser.setCoin(0);
        BackgroundLiveSwitch.setBackgroundLiveOn(true);
        TestHost.forgetAppStart();
    }

    /** The start: the launcher page, agreed; then the main frame from the intent it started. */
    private MainFrameActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's start sets its image engine and its image loader (through the app's network layer)
        // once per process; a test run since may have cleared the one or started without the other.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new HttpStreamLoader.HttpStreamLoaderFactory(context));
        // The coin refresh applies only its newest request's answer; one a test run since left unanswered
        // (at a later time of its own clock) would outrank this test's.
        Field pending = UserCoinManager.class.getDeclaredField("coinCache");
        pending.setAccessible(true);
        pending.set(UserCoinManager.getInstance(), null);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(CheckPermissionActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.getWindow().getDecorView().findViewById(R.id.privacy_notice_dialog_agree).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent main = null;
        for (Intent next = shadowOf(splash).getNextStartedActivity(); next != null; next = shadowOf(splash).getNextStartedActivity()) {
            if (MainFrameActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        server.install();
        server.answer = ANSWER;
        controller = Robolectric.buildActivity(MainFrameActivity.class, main).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        server.settle();
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // What the start opens on its own.
        }
        return controller.get();
    }

    private static Fragment page(MainFrameActivity frame) {
        ViewPager pager = frame.findViewById(R.id.tab_viewpager);
        return frame.getSupportFragmentManager().findFragmentByTag(
                MainPagerAdapter.makeFragmentName(pager.getId(), pager.getCurrentItem()));
    }

    /** The click throttle's last tap (process-wide) lies back, as for a first tap. */
    private static void resetClickThrottle() throws Exception {
        for (String name : new String[]{"lastClickTime", "lastSecondaryTime", "lastTertiaryTime"}) {
            Field last = ClickThrottle.class.getDeclaredField(name);
            last.setAccessible(true);
            last.set(null, 0L);
        }
    }

    /** A user's tap, as a first tap. */
    private void tap(View view) throws Exception {
        resetClickThrottle();
        view.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        server.settle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int configRequests() {
        int count = 0;
        for (Request request : server.sent) {
            count += request.url().encodedPath().endsWith("/config/getAppConfig") ? 1 : 0;
        }
        return count;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aTabPageLeftForAnotherTabShowsAgain() throws Exception {
        MainFrameActivity frame = start();
        int config = configRequests();
        tap(frame.findViewById(R.id.main_bottom_tab_live));
        tap(frame.findViewById(R.id.main_bottom_tab_love_show));
        assertTrue(page(frame) instanceof MsgCenterFragment);

        tap(frame.findViewById(R.id.main_bottom_tab_live));

        assertTrue(page(frame) instanceof MainHomeFragment);
        assertNotNull(page(frame).getView());
        // The config is asked at the start, not again on each of its answers.
        assertEquals(config, configRequests());
    }

    @Test
    public void atTheStartTheLiveTabsRoomListAndTheBottomTabBarLieInsideTheWindow() throws Exception {
        MainFrameActivity frame = start();
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNextPage\":0,\"list\":["
                + taggedRoom(1001, "Hot", "/img/tag-1.png") + "," + taggedRoom(1002, "New", "/img/tag-2.png") + "]}}";
        // The live tab's selection asks the bottom tab widget to hide; the tab bar stays.
        tap(frame.findViewById(R.id.main_bottom_tab_live));
        assertTrue(page(frame) instanceof MainHomeFragment);
        RecyclerView rows = null;
        for (Fragment list : page(frame).getChildFragmentManager().getFragments()) {
            if (list instanceof HomeListFragment && list.getView() != null && list.getView().isShown()) {
                rows = ((HomeListFragment) list).getRecyclerView();
            }
        }
        assertNotNull("a shown room list", rows);
        View window = frame.getWindow().getDecorView();
        assertInside(window, page(frame).getView().findViewById(R.id.fa_viewpager));
        assertInside(window, rows);
        assertTrue(rows.getChildCount() > 0);
        assertInside(window, rows.getChildAt(0));
        assertInside(window, frame.findViewById(R.id.fx_main_tab_bar));
        // Another tab and back: the bar is still there.
        tap(frame.findViewById(R.id.main_bottom_tab_love_show));
        tap(frame.findViewById(R.id.main_bottom_tab_live));
        assertInside(window, frame.findViewById(R.id.fx_main_tab_bar));
    }

    /** Shown, with a size, and wholly inside the window where it is drawn (its translation counted). */
    private static void assertInside(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String where = view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight()
                + " in " + window.getWidth() + "x" + window.getHeight();
        assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(where, at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    @Test
    public void theMeTabShowsTheBalanceAndItsSideMenuOpensTheSettingsWhoseSwitchPersists() throws Exception {
        MainFrameActivity frame = start();
        LoginManager.getInstance(frame).onLoginSuccess(new UserRecord(880001L, 880001L, "bar_user", true), "tok-880001", false);
        tap(frame.findViewById(R.id.main_bottom_tab_mine));
        assertTrue(page(frame) instanceof MineFragment);
        View me = page(frame).getView();
        RecyclerView grid = me.findViewById(R.id.mineEntryFuncList);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        // The app's coin refresh: its answer reaches the shown recharge entry.
        UserCoinManager.getInstance().refreshRechargeCoin();
        server.settle();
        ViewFlipper balance = grid.getChildAt(0).findViewById(R.id.valueFlipper);
        assertEquals("520星币", ((TextView) balance.getCurrentView()).getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("7唱币", ((TextView) balance.getCurrentView()).getText().toString());

        // The me page's side-menu button opens the side list; its settings entry opens the settings.
        tap(me.findViewById(R.id.mineTopBarMessage));
        View menu = frame.findViewById(R.id.fx_framework_main_menu_card);
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(clickable(withText(menu, "青少年模式")));
        assertEquals(YoungModeHomeActivity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
        tap(clickable(withText(menu, "设置")));
        Intent settings = shadowOf(frame).getNextStartedActivity();
        assertEquals(SettingMainActivity.class.getName(), settings.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(SettingMainActivity.class, settings).setup().get();
        assertEquals("退出登录", ((TextView) page.findViewById(R.id.logout_button)).getText().toString());
        CompoundButton background = page.findViewById(R.id.fx_id_settings_background_live_checkbox);
        assertTrue(background.isChecked());
        background.performClick();
        Activity again = Robolectric.buildActivity(SettingMainActivity.class, settings).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.fx_id_settings_background_live_checkbox)).isChecked());
    }

    @Test
    public void aFingerTapAtTheMeTabsMenuButtonReachesItAndOpensTheSideMenu() throws Exception {
        MainFrameActivity frame = start();
        LoginManager.getInstance(frame).onLoginSuccess(new UserRecord(880001L, 880001L, "bar_user", true), "tok-880001", false);
        tap(frame.findViewById(R.id.main_bottom_tab_mine));
        View button = page(frame).getView().findViewById(R.id.mineTopBarMessage);
        assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        MenuCard menu = frame.findViewById(R.id.fx_framework_main_menu_card);
        assertFalse(menu.isShowing());

        // A finger's down and up at the button's centre, through the window as the screen hands them on.
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        View window = frame.getWindow().getDecorView();
        resetClickThrottle();
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertTrue("the side menu opens", menu.isShowing());
        assertNotNull(withText(menu, "设置"));
    }

    @Test
    public void theMeTabShownAgainAsksOnceForEachLoginInfoChange() throws Exception {
        MainFrameActivity frame = start();
        LoginManager.getInstance(frame).onLoginSuccess(new UserRecord(880001L, 880001L, "bar_user", true), "tok-880001", false);
        tap(frame.findViewById(R.id.main_bottom_tab_mine));
        int once = requestsForALoginInfoChange();
        assertTrue(once > 0);
        tap(frame.findViewById(R.id.main_bottom_tab_live));
        tap(frame.findViewById(R.id.main_bottom_tab_mine));
        // Shown again, the page's delegates are the same number: the change asks as often as before.
        assertEquals(once, requestsForALoginInfoChange());
    }

    @Test
    public void theShownMeTabTakesTheNameOfTheUsersInfoLoadedAgain() throws Exception {
        MainFrameActivity frame = start();
        LoginManager.getInstance(frame).onLoginSuccess(new UserRecord(880001L, 880001L, "bar_user", true), "tok-880001", false);
        tap(frame.findViewById(R.id.main_bottom_tab_mine));
        server.answer = ANSWER.replace("BarNick", "NewNick");

        // The app's load of the user's info tells the pages with its event; the shown me page's header takes the new name.
        UserInfoManager.getInstance().refresh();
        server.settle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals("NewNick", ((TextView) page(frame).getView().findViewById(R.id.mineHeaderTitle)).getText().toString());
    }

    /** A live-tab row whose music tag (version 5) has its icon at the path of the image server. */
    private static String taggedRoom(int roomId, String tag, String icon) {
        return "{\"uiType\":\"star\",\"group\":0,\"data\":\"{\\\"roomId\\\":" + roomId + ",\\\"kugouId\\\":" + (roomId + 1000)
                + ",\\\"nickName\\\":\\\"r" + roomId + "\\\",\\\"status\\\":1,\\\"tags\\\":[{\\\"tagId\\\":1,\\\"tagName\\\":\\\"" + tag
                + "\\\",\\\"version\\\":5,\\\"iconPath\\\":\\\"http://img.example" + icon + "\\\"}]}\"}";
    }

    private boolean asked(String path) {
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().encodedPath().equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theLiveTabsRowsShowTheirTagsFetchedIconsAndATagWhoseIconIsMissingWithout() throws Exception {
        MainFrameActivity frame = start();
        server.images.put("/img/tag-1.png", FakeServer.png(24, 24));
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNextPage\":0,\"list\":["
                + taggedRoom(1001, "Hot", "/img/tag-1.png") + "," + taggedRoom(1002, "New", "/img/no-such.png") + "]}}";
        tap(frame.findViewById(R.id.main_bottom_tab_live));
        RecyclerView rows = null;
        for (Fragment list : page(frame).getChildFragmentManager().getFragments()) {
            if (list instanceof HomeListFragment && list.getView() != null) {
                rows = ((HomeListFragment) list).getRecyclerView();
            }
        }
        lay(rows);
        TextView hot = (TextView) withText(rows.getChildAt(0), "Hot");
        // The icons are fetched on the image loader's threads and handed over on the main thread.
        for (int i = 0; i < 100 && (hot.getCompoundDrawables()[0] == null || !asked("/img/no-such.png")); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // Laid out again as the screen shows them: every row, the fetched icon on its tag, none on the other.
        lay(rows);
        assertEquals(2, rows.getChildCount());
        assertNotNull(((TextView) withText(rows.getChildAt(0), "Hot")).getCompoundDrawables()[0]);
        assertNull(((TextView) withText(rows.getChildAt(1), "New")).getCompoundDrawables()[0]);
    }

    private static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** The sign list and new-dynamics requests that one login-info change sends. */
    private int requestsForALoginInfoChange() throws Exception {
        int before = server.sent.size();
        EventBus2.getDefault().post(new LoginUserInfoEvent(1));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        server.settle();
        int count = 0;
        for (Request request : server.sent.subList(before, server.sent.size())) {
            String path = request.url().encodedPath();
            count += path.endsWith("/signin/getSignList") || path.endsWith("/star_dynamic/hasNew") ? 1 : 0;
        }
        return count;
    }
}
