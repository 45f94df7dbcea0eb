/*
 * Checks, under a plain Application, that the player library's R names the same app_name string as
 * the app's own R, and that its value is the app's name.
 */
package com.zaltatro.dorvatia;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void fxplayerRNamesTheAppNameThatAaptBuilt() {
        Application app = RuntimeEnvironment.getApplication();
        // Two R classes, one resource: equal strings show that both ids resolve to one value.
        assertEquals(app.getString(R.string.app_name),
                app.getString(com.zaltatro.common.player.fxplayer.R.string.app_name));
        assertEquals("Dorvatia", app.getString(com.zaltatro.common.player.fxplayer.R.string.app_name));
    }
}
