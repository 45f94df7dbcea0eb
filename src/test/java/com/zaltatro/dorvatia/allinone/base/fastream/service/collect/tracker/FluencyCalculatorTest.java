/*
 * Drives FluencyCalculator through render, stuck, low-speed and play-error events on Robolectric's
 * main looper, and reads the per-minute reports it hands to the sink. Time moves only with the
 * looper clock, so a minute window closes only when pass idles past it.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.collect.tracker;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.ServiceContext;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.provider.RoomInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FluencyCalculatorTest {

    private final List<StreamReportEntity> reports = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The ServiceContext proxy answers getHandler with a main-looper handler and null for every
     * other call. The RoomInfoProvider proxy answers -1 for every call, as a long or an int
     * depending on the return type. Reports land in the reports list in order.
     */
    private final FluencyCalculator calculator = new FluencyCalculator(88,
            (ServiceContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ServiceContext.class},
                    (proxy, method, args) -> method.getName().equals("getHandler") ? handler : null),
            reports::add,
            (RoomInfoProvider) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {RoomInfoProvider.class},
                    (proxy, method, args) -> method.getReturnType() == long.class ? (Object) (-1L) : (Object) (-1)),
            null);

    private static void pass(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void eachMinuteReportsTheStuckFreeSharePerMilleAndTheLongestStuckType() {
        calculator.onVideoRender();
        calculator.onStuck(1, 1000);
        calculator.onPlayLowSpeed(2000);
        pass(60);
        pass(60);
        // 3000 ms of stalls (1000 ms stuck plus 2000 ms low speed) in a 60000 ms window leave
        // 57000 ms, which is 950 per mille; the longer low-speed stall gives type 3.
        assertEquals("950", reports.get(0).value);
        assertEquals("3", reports.get(0).stuckType);
        assertEquals("1", reports.get(0).firstReport);
        assertEquals("1000", reports.get(1).value);
        assertEquals("2", reports.get(1).firstReport);
    }

    @Test
    public void aPlayErrorGapCountsAsStuckAndAShortLastWindowIsDropped() {
        calculator.onVideoRender();
        calculator.onPlayError(5);
        pass(3);
        calculator.onVideoRender();
        pass(57);
        // The 3 s between the play error and the next render count as stuck, so 57000 of 60000 ms
        // gives 950, with type 4.
        assertEquals("950", reports.get(0).value);
        assertEquals("4", reports.get(0).stuckType);
        pass(10);
        calculator.onExitRoom();
        pass(60);
        // The 10 s window cut short by onExitRoom is not reported, and no report follows it.
        assertEquals(1, reports.size());
    }
}
