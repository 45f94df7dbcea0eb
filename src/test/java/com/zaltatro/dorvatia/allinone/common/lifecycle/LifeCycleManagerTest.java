/*
 * Checks that the singleton lifecycle hub passes phone-call states, background and foreground
 * events, activity starts and connectivity broadcasts on to its registered listeners. It also
 * checks that the hub stops once a listener is removed. Each test rebuilds the singleton by
 * clearing its static instance field through reflection, then calls init with the application.
 * tearDown unregisters the manager from EventBus2 and from the application's activity-lifecycle
 * callbacks before clearing the field again. Listeners append tokens to one shared StringBuilder,
 * so the string's order is the order of delivery.
 */
package com.zaltatro.dorvatia.allinone.common.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The app-wide hub that FxApplication starts (LifeCycleManager.init): live rooms hear of phone
 * calls, the main frame and live lists of the app going to the background, of pages and of the
 * network.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeCycleManagerTest {

    /**
     * Log of callbacks in arrival order; assertions compare the whole string, so each token must
     * stay distinct.
     */
    private final StringBuilder heard = new StringBuilder();
    private LifeCycleManager manager;

    /**
     * Clears the private static field named instance so the next getInstance builds a fresh
     * manager; this depends on the field keeping that name.
     */
    private static void newProcess() throws Exception {
        Field instance = LifeCycleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        newProcess();
        manager = LifeCycleManager.getInstance();
        // tearDown shows that the manager gets registered on EventBus2 and as the application's
        // activity-lifecycle callbacks, so init has to run after the reset.
        manager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Dropping both hooks before the reset keeps an old manager from also hearing the next
        // test's events.
        EventBus2.getDefault().unregister(manager);
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(manager);
        newProcess();
    }

    @Test
    public void aPhoneCallIsToldToTheLiveRoomsListenersUntilTheLineIsIdleAgain() {
        PhoneCallListener room = new PhoneCallListener() {
            @Override
            public void onPhoneOn() {
                heard.append("on;");
            }

            @Override
            public void onPhoneOff() {
                heard.append("off;");
            }
        };
        manager.addLifeCycleListener(room);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // RINGING and OFFHOOK each give onPhoneOn and IDLE gives onPhoneOff, hence on;on;off;.
        assertEquals("on;on;off;", heard.toString());

        manager.removeLifeCycleListener(room);
        // After removal a new ringing state must leave the log unchanged.
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals("on;on;off;", heard.toString());
    }

    @Test
    public void theAppsBackgroundForegroundPageAndNetworkChangesReachItsListeners() {
        AppStateListener home = new AppStateListener() {
            @Override
            public void onBackground() {
                heard.append("background;");
            }

            @Override
            public void onForeground() {
                heard.append("foreground;");
            }

            @Override
            public void onActivityActive() {
                heard.append("active;");
            }

            @Override
            public void onNetworkChanged(NetworkInfo networkInfo) {
                heard.append("network;");
            }
        };
        manager.addAppStateListener(home);
        // By the asserted order, ForegroundEvent(true) reaches onBackground and
        // ForegroundEvent(false) reaches onForeground.
        EventBus2.getDefault().post(new ForegroundEvent(true));
        EventBus2.getDefault().post(new ForegroundEvent(false));
        // Setting up an activity runs its lifecycle callbacks, which produce onActivityActive.
        Robolectric.buildActivity(Activity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the log is read.
        ShadowLooper.idleMainLooper();
        assertEquals("background;foreground;active;network;", heard.toString());

        manager.removeAppStateListener(home);
        EventBus2.getDefault().post(new ForegroundEvent(true));
        assertEquals("background;foreground;active;network;", heard.toString());
    }
}
