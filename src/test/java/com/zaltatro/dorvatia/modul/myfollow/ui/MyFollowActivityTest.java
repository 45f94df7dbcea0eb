/*
 * Opens the follows list the way the me page does: the router builds the Intent from a blank
 * activity, and the test reads it back and builds MyFollowActivity from it. It then settles the
 * fake server, idles two seconds and searches the window for the first shown list whose adapter
 * has items. Each adapter row is built directly and its nickname texts are collected. tearDown
 * resets the server, the image engine, the user id and the login time, because they are
 * process-wide.
 */
package com.zaltatro.dorvatia.modul.myfollow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The follows list, opened as the me page's follow entry opens it, shows the server's entries. */
@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    /**
     * Walks the view tree depth-first and appends the text of every follow_nickname view in
     * brackets, so "[PalOne][PalTwo]" can be searched for each name.
     */
    private static void names(View view, StringBuilder out) {
        if (view instanceof TextView && view.getId() == R.id.follow_nickname) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            names(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void theFollowsListShowsTheServersEntries() throws Exception {
        server.install();
        // A user id and a login time together put the session in a signed-in state.
        SessionState.setUserId(880001L);
        SessionState.setLoginTime(1700000000L);
        // Both offline: a live entry's avatar runs an endless breathing animation, which the test
        // looper would idle through without end.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"total\":2,\"hasNextPage\":0,\"list\":["
                + "{\"kugouId\":9001,\"userId\":901,\"nickName\":\"PalOne\",\"roomId\":7001,\"isFollow\":true,\"status\":0,\"liveStatus\":0},"
                + "{\"kugouId\":9002,\"userId\":902,\"nickName\":\"PalTwo\",\"roomId\":7002,\"isFollow\":true,\"status\":0,\"liveStatus\":0}]}}";
        // The route table and the image engine as the app's start sets them.
        FARouterManager.getInstance().init();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // The router starts an activity instead of returning one, so the test reads the started
        // Intent back rather than opening the page itself.
        DorvatiaRouter.showMyFollowsList(me, 1);
        Intent follows = shadowOf(me).getNextStartedActivity();

        // Built with the router's own Intent, so the page gets exactly the extras the router set.
        Activity page = Robolectric.buildActivity(MyFollowActivity.class, follows).setup().get();
        server.settle();
        // Two seconds of looper time let posted and delayed UI work finish before the list is
        // searched.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        AdapterView<?> list = findList(page.getWindow().getDecorView());
        // The answer lists two follows, so the adapter holds two entries.
        assertEquals(2, list.getAdapter().getCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView builds a fresh row for each position, whether or not the
            // list has laid that row out.
            names(list.getAdapter().getView(i, null, list), shown);
        }
        // On failure the assertion message shows the collected names.
        assertTrue(shown.toString(), shown.toString().contains("[PalOne]") && shown.toString().contains("[PalTwo]"));
    }

    /**
     * Returns the first AdapterView, in depth-first order, that is shown and has a non-empty
     * adapter, or null when none is found.
     */
    private static AdapterView<?> findList(View view) {
        if (view instanceof AdapterView && view.isShown() && ((AdapterView<?>) view).getAdapter() != null
                && ((AdapterView<?>) view).getAdapter().getCount() > 0) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
