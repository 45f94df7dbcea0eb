package com.zaltatro.dorvatia.modul.information.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.ui.DynamicsListFragment;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.sdk.mainimpl.MainSdkImpl;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * A user's profile page opens on its first tab, the user's dynamics, whose list is ready for the
 * pages its loader brings.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInformationNewActivityTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade, the device id through the application that
        // FxApplication keeps, avatars through the image loader and the dynamics tab through the
        // main sdk, all of which the application sets up at its start.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        MainSdkImpl.register();
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theProfileOpensOnTheUsersDynamicsList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInformationNewActivity.class)
                .putExtra("KEY_USER_ID", 4242L);
        UserInformationNewActivity page = Robolectric.buildActivity(UserInformationNewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        DynamicsListFragment dynamics = null;
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicsListFragment) {
                dynamics = (DynamicsListFragment) f;
            }
        }
        assertNotNull(dynamics);
        RecyclerView list = findList(dynamics.requireView());
        assertNotNull(list.getAdapter());
        assertTrue(list.getLayoutManager() != null);
    }

    @Test
    public void aFingerTapAtTheBackControlsCentreClosesThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInformationNewActivity.class)
                .putExtra("KEY_USER_ID", 4242L);
        UserInformationNewActivity page = Robolectric.buildActivity(UserInformationNewActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View back = page.findViewById(R.id.user_back_button);
        // The page has no app bar above it: its own back control shows, with its art.
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0 && back.getBackground() != null);
        assertFalse(page.isFinishing());

        // A finger's down and up at the control's centre, through the window as the screen hands them on.
        int[] at = new int[2];
        back.getLocationInWindow(at);
        float x = at[0] + back.getWidth() / 2f;
        float y = at[1] + back.getHeight() / 2f;
        // A first tap: the click throttle (500 ms) is cleared and the clock is past it.
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        page.getWindow().getDecorView().dispatchTouchEvent(down);
        page.getWindow().getDecorView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper();

        assertTrue("the page closes", page.isFinishing());
    }
}
