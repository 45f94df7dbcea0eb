package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Without the music app, asking to open it opens its download page in a browser. */
@RunWith(RobolectricTestRunner.class)
public class KugouAppLauncherTest {

    @Test
    public void withoutTheAppItsDownloadPageOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KugouAppLauncher.openKugouApp(activity);

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://mo.example/download/app/index.php", started.getDataString());
        // Not aimed at the missing app, so any browser can take it.
        assertNull(started.getComponent());
    }
}
