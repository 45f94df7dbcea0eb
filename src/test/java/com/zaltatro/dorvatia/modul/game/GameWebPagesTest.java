package com.zaltatro.dorvatia.modul.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.common.base.FxTinkerApplication;
import com.zaltatro.dorvatia.modul.game.lottery.SlotMachineLiveRoomActivity;
import com.zaltatro.dorvatia.modul.game.web.GameHorizontalWebActivity;
import com.zaltatro.dorvatia.modul.game.web.GameWebActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The game pages that the router opens with a game's H5 address ("operateH5Url"): the page is loaded
 * in the web container of the layout; a page that does not answer in time (at least 5 s) gives way to
 * the error view, and a tap on it loads the page again. Under the app's own Application (it starts
 * once per process, so one test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FxTinkerApplication.class)
public class GameWebPagesTest {

    /** The app's start, once per process on a device: an earlier test's start is undone before this one's, and this one's after. */
    @BeforeClass
    public static void beforeTheStart() throws Exception {
        TestHost.forgetAppStart();
    }

    @After
    public void afterTheStart() throws Exception {
        TestHost.forgetAppStart();
    }

    private static final String URL = "https://game.invalid/machine?x=1";

    private static Intent gameIntent(Class<? extends Activity> page, String machineId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("roomId", "1001");
        intent.putExtra("machineId", machineId);
        intent.putExtra("operateH5Url", URL);
        return intent;
    }

    private static WebView webIn(View view) {
        if (view instanceof WebView || !(view instanceof ViewGroup)) {
            return (WebView) view;
        }
        return webIn(((ViewGroup) view).getChildAt(0));
    }

    private static void checkLoadTimeoutAndRetry(Activity page) {
        ViewGroup container = page.findViewById(R.id.web_container);
        // The game's page goes into the container's web view.
        assertEquals(URL, shadowOf(webIn(container.findViewById(R.id.ys_web_view))).getLastLoadedUrl());
        View error = container.findViewById(R.id.errorLayout);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("加载失败，轻触屏幕重试", ((TextView) container.findViewById(R.id.errorText)).getText().toString());

        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void theGamePagesLoadTheGameInTheirWebContainerAndOfferARetryAfterATimeout() {
        Activity slotMachine = Robolectric.buildActivity(SlotMachineLiveRoomActivity.class,
                gameIntent(SlotMachineLiveRoomActivity.class, "7")).setup().get();
        assertFalse(slotMachine.isFinishing());
        checkLoadTimeoutAndRetry(slotMachine);

        Activity landscape = Robolectric.buildActivity(GameHorizontalWebActivity.class,
                gameIntent(GameHorizontalWebActivity.class, "7")).setup().get();
        assertFalse(landscape.isFinishing());
        checkLoadTimeoutAndRetry(landscape);

        // The host app's portrait page, which portrait game links open with no machine.
        Activity portrait = Robolectric.buildActivity(GameWebActivity.class,
                gameIntent(GameWebActivity.class, null)).setup().get();
        assertFalse(portrait.isFinishing());
        checkLoadTimeoutAndRetry(portrait);

        // Without a machine the slot machine page has nothing to run: it closes with a notice.
        Activity noMachine = Robolectric.buildActivity(SlotMachineLiveRoomActivity.class,
                gameIntent(SlotMachineLiveRoomActivity.class, null)).setup().get();
        assertTrue(noMachine.isFinishing());
        assertEquals("非法参数", ShadowToast.getTextOfLatestToast());
    }
}
