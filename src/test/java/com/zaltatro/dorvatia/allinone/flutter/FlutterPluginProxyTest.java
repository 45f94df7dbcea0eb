/*
 * Checks that FlutterPluginProxy.prepare ends in one activity start: the base UI activity
 * provider, carrying the medal wall fragment's class name and an extras map that holds the
 * caller's entries plus both ids.
 */
package com.zaltatro.dorvatia.allinone.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.provider.component.FABaseUiActivityProvider;
import com.zaltatro.dorvatia.faflutter.medal.MedalWallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/**
 * The star page's Flutter path (AppFacade.showStarPage): the proxy loads the Flutter plug-in and
 * hands the request to its entry class, which opens the medal wall with the two ids.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginProxyTest {

    @Test
    public void prepareLoadsThePluginAndOpensTheMedalWallWithTheIds() {
        // Installed first, as the other tests here do, before any code under test runs.
        TestHost.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("from", "test");

        FlutterPluginProxy.getInstance().prepare(activity, 1001L, 2002L, extras);
        // Running the main looper's queued tasks lets any start that prepare posts happen before
        // the next started activity is read.
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FABaseUiActivityProvider.class.getName(), opened.getComponent().getClassName());
        assertEquals(MedalWallFragment.class.getName(), opened.getStringExtra("extra_fragment"));
        // The expected text is the map's toString: the caller's from entry, then userId 1001, then
        // the second id 2002. The check therefore also pins the order in which the map yields its
        // keys.
        assertEquals("{from=test, userId=1001, kugouId=2002}", String.valueOf(opened.getSerializableExtra("key_extra_data")));
    }
}
