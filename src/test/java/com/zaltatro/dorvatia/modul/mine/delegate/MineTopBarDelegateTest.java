package com.zaltatro.dorvatia.modul.mine.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The mine page's top bar, bound the way MineFragment binds its delegates (bindView on the page's
 * content): its close button shows only when the page was opened from a live room, and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTopBarDelegateTest {

    private final List<MineTopBarDelegate> bound = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade.
        TestHost.install();
        // The click throttle's last tap is process-wide; the clock starts again in each test.
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /** A delegate stays on the app's event bus until destroyed, as its page's end does. */
    @After
    public void tearDown() {
        for (MineTopBarDelegate delegate : bound) {
            delegate.destroy();
        }
    }

    private View bind(Activity activity, boolean fromLiveRoom) {
        View content = LayoutInflater.from(activity).inflate(R.layout.fx_main_me_content, null);
        MineTopBarDelegate delegate = new MineTopBarDelegate(activity, msg -> false, fromLiveRoom);
        bound.add(delegate);
        delegate.bindView(content);
        return content.findViewById(R.id.mineTopBarClose);
    }

    @Test
    public void theCloseButtonShowsOnlyForAPageOpenedFromALiveRoomAndClosesIt() {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(View.GONE, bind(plain, false).getVisibility());

        Activity fromRoom = Robolectric.buildActivity(Activity.class).setup().get();
        View close = bind(fromRoom, true);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertFalse(fromRoom.isFinishing());
        // The throttle lets a tap through once a second has passed since the last one.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        close.performClick();
        assertTrue(fromRoom.isFinishing());
    }
}
