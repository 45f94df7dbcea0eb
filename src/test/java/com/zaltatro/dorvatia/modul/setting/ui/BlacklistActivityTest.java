/*
 * Runs the blacklist manager and the blacklist page under Robolectric against a FakeServer,
 * replacing its canned answer before each request the page makes. The test taps the manager entry
 * and checks the intent it starts. It then builds the blacklist page from that same intent, so the
 * page gets exactly the type extra the manager sends. Each request is released with
 * server.settle() and read back from server.sent in send order: index 0 is the list query and
 * index 1 is the removal.
 */
package com.zaltatro.dorvatia.modul.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The blacklist, opened from the blacklist manager's "all blacklisted" entry: the server's list is
 * shown, and in edit mode a selected user is taken off the blacklist and leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {

    private final FakeServer server = new FakeServer();

    /**
     * Zeroes the throttle's static last-click time through reflection, so a tap in this test is
     * never measured against a tap from an earlier test in the same process.
     */
    private static void resetClickThrottle() throws Exception {
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        resetClickThrottle();
        // The avatars load through the image loader that the application sets up.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        resetClickThrottle();
        ImageLoader.setEngine(null);
    }

    /**
     * Advances the main looper clock by a whole second before clicking, which also runs any work
     * posted for that second.
     */
    private static void tap(View view) {
        // The click throttle lets a tap through once 500 ms have passed since the last one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }

    @Test
    public void theBlacklistShowsTheServersUsersAndASelectedUserIsTakenOff() throws Exception {
        BlackListManagerActivity manager = Robolectric.buildActivity(BlackListManagerActivity.class).setup().get();
        tap(manager.findViewById(R.id.fx_total_blacklist_manager));
        // getNextStartedActivity returns and removes the intent the click asked for; under
        // Robolectric the activity is not actually launched.
        Intent intent = Shadows.shadowOf(manager).getNextStartedActivity();
        assertEquals(BlacklistActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(BlacklistActivity.TYPE_BLACKLIST, intent.getIntExtra(BlacklistActivity.EXTRA_TYPE_KEY, -1));

        server.answer = "{\"status\":1,\"error_code\":0,\"times\":1,\"data\":{\"total\":2,\"lists\":["
                + "{\"userId\":101,\"nickname\":\"first\",\"pic\":\"\"},{\"userId\":102,\"nickname\":\"second\",\"pic\":\"\"}]}}";
        BlacklistActivity page = Robolectric.buildActivity(BlacklistActivity.class, intent).setup().get();
        // The list request goes out while the page is set up; settle delivers its two-user answer
        // before the adapter count is checked.
        server.settle();
        assertTrue(server.sent.get(0).url().encodedPath().endsWith("/v1/blacklist"));
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) page.findViewById(R.id.blacklistRoot)).getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());

        // Edit mode (the top bar's right button), a tap on the first user, and the remove button.
        Field topRight = BlacklistActivity.class.getDeclaredField("topRightView");
        topRight.setAccessible(true);
        tap((View) topRight.get(page));
        View removeButton = page.findViewById(R.id.blacklist_remove_button);
        assertEquals(View.VISIBLE, page.findViewById(R.id.blacklist_edit_panel).getVisibility());
        // Edit mode starts with no user selected, so the remove button is disabled.
        assertFalse(removeButton.isEnabled());
        // Measuring and laying out the list at an exact 1080 by 1920 gives it child rows, so
        // getChildAt(0) returns the first user's row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        assertTrue(removeButton.isEnabled());

        // The removal answer uses the code/msg shape, not the status/error_code shape of the list
        // answer.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{},\"times\":1}";
        tap(removeButton);
        server.settle();
        // Index 1 is the removal, sent after the list query at index 0.
        assertTrue(server.sent.get(1).url().encodedPath().endsWith("/user/batchClearAllBlack"));
        assertEquals("已成功解除黑名单", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.blacklist_edit_panel).getVisibility());
    }
}
