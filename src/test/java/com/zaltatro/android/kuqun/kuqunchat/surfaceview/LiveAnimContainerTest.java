/*
 * Turns on the frame-animation config switch, places a looping wave container in a real activity,
 * and then advances the main looper clock to watch its first child's AnimationDrawable start,
 * pause and resume. Both tests step the clock to a point inside the pause and then to a point
 * after it.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The looping ring wave with frame animation switched on, as a seat shows it: a pass of 27 frames
 * 100 ms apart, then a pause of the 13 frames left of the 40-frame spread before the next pass.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAnimContainerTest {

    /**
     * Removes the switch from the shared config map and releases the wave manager, so neither
     * carries over into other tests.
     */
    @After
    public void tearDown() {
        AppConfig.getInstance().getValueMap().remove(KuqunConfigKeys.frameAnimSwitch);
        SurfaceViewWaveManager.release();
    }

    /**
     * The switch is put into the config before the container is built. The container is then
     * sized, attached to the activity and set to loop, in that order.
     */
    private LiveAnimContainer loopingWave() {
        TestHost.install();
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.frameAnimSwitch, new ConfigValue("1"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveAnimContainer container = new LiveAnimContainer(activity);
        container.setSize(0, 200);
        activity.setContentView(container);
        container.setLooping(true);
        return container;
    }

    /**
     * The wave's frames are the drawable of the container's first child, which is an ImageView.
     */
    private static AnimationDrawable frames(LiveAnimContainer container) {
        return (AnimationDrawable) ((ImageView) container.getChildAt(0)).getDrawable();
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due within
     * it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theNextPassStartsAfterTheRestOfTheSpread() {
        LiveAnimContainer container = loopingWave();
        assertTrue(frames(container).isRunning());

        // A pass takes 27 × 100 = 2700 ms, and the pause that follows lasts 13 × 100 = 1300 ms, so
        // the next pass starts at 4000 ms. At 3500 ms the wave is inside the pause.
        idle(3500);
        assertFalse("paused after the first pass", frames(container).isRunning());

        // At 3500 + 1500 = 5000 ms the clock is past the 4000 ms restart.
        idle(1500);
        assertTrue("the next pass has started", frames(container).isRunning());
    }

    @Test
    public void stoppingInThePauseKeepsTheWaveStopped() {
        LiveAnimContainer container = loopingWave();
        idle(3500);
        assertFalse(frames(container).isRunning());

        container.stop();
        // The clock again passes the 4000 ms point at which a pass would have restarted.
        idle(1500);
        assertFalse("no pass starts after the stop", frames(container).isRunning());
    }
}
