package com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.time.Duration;

/**
 * The game page's web container: a load asked for before a container is bound has no web page,
 * and its timeout still ends in the error report without taking the app down.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerDelegateTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The delegate reads its load timeout from the config through the host, and the error
        // report reads the app's version through the application FxApplication keeps.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        LiveBaseManager.setApi(null);
        setAppContext(null);
    }

    @Test
    public void aLoadBeforeAContainerIsBoundTimesOutWithoutACrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebContainerDelegate delegate = new WebContainerDelegate(activity, null);
        try {
            delegate.loadUrl("https://game.invalid/coin?x=1");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        } finally {
            delegate.destroy();
        }
    }
}
