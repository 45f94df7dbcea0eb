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

    private FluencyCalculator calculator(long roomId) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ServiceContext context = (ServiceContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ServiceContext.class},
                (proxy, method, args) -> method.getName().equals("getHandler") ? handler : null);
        RoomInfoProvider room = (RoomInfoProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RoomInfoProvider.class},
                (proxy, method, args) -> method.getReturnType() == long.class ? (Object) (-1L) : (Object) (-1));
        return new FluencyCalculator(roomId, context, reports::add, room, null);
    }

    @Test
    public void eachMinuteReportsTheStuckFreeSharePerMilleAndTheLongestStuckType() {
        FluencyCalculator calculator = calculator(88);
        calculator.onVideoRender();
        calculator.onStuck(1, 1000);
        calculator.onPlayLowSpeed(2000);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

        assertEquals(2, reports.size());
        assertEquals("88", reports.get(0).roomId);
        assertEquals("950", reports.get(0).value);
        assertEquals("3", reports.get(0).stuckType);
        assertEquals("1", reports.get(0).firstReport);
        assertEquals("1000", reports.get(1).value);
        assertEquals("2", reports.get(1).firstReport);
    }

    @Test
    public void aPlayErrorGapCountsAsStuckAndAShortLastWindowIsDropped() {
        FluencyCalculator calculator = calculator(88);
        calculator.onVideoRender();
        calculator.onPlayError(5);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        calculator.onVideoRender();
        ShadowLooper.idleMainLooper(57, TimeUnit.SECONDS);
        assertEquals("950", reports.get(0).value);
        assertEquals("4", reports.get(0).stuckType);

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        calculator.onExitRoom();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, reports.size());
    }
}
