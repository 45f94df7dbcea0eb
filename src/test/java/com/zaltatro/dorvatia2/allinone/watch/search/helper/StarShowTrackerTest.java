/*
 * Captures analytics events through a proxy listener on ActivityTracker and checks that
 * StarShowTracker.reportShowOnce reports each star once until clearShownRecords is called. A
 * repeated star and a null star add no event, and after clearing, a star already reported is
 * reported again. reset clears the listener, the LiveBaseManager api and the shown records so no
 * state carries into another test.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.analytics.AnalyticsListener;
import com.zaltatro.dorvatia.allinone.common.tracker.ActivityTracker;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarShowTrackerTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void listen() {
        // The statistics log through the host.
        TestHost.install();
        ActivityTracker.setListener((AnalyticsListener) Proxy.newProxyInstance(
                AnalyticsListener.class.getClassLoader(), new Class<?>[]{AnalyticsListener.class},
                (proxy, method, args) -> {
                    // Only three-argument onEvent calls whose third argument is a String are kept,
                    // as "id=value"; every other call is ignored.
                    if ("onEvent".equals(method.getName()) && args.length == 3 && args[2] instanceof String) {
                        events.add(args[1] + "=" + args[2]);
                    }
                    return null;
                }));
    }

    @After
    public void reset() {
        ActivityTracker.setListener(null);
        LiveBaseManager.setApi(null);
        StarShowTracker.clearShownRecords();
    }

    private static StarEntity star(long kugouId, int liveStatus) {
        StarEntity star = new StarEntity();
        star.kugouId = kugouId;
        star.liveStatus = liveStatus;
        return star;
    }

    @Test
    public void eachStarIsReportedShownOnceUntilTheRecordsAreCleared() {
        Context context = RuntimeEnvironment.getApplication();
        StarShowTracker.reportShowOnce(context, star(123L, StarEntity.STATUS_IS_LIVING));
        StarShowTracker.reportShowOnce(context, star(123L, StarEntity.STATUS_IS_LIVING));
        // Star 9 is not living: its event ends in 0 where star 123's ends in 1, as the assertions
        // below expect.
        StarShowTracker.reportShowOnce(context, star(9L, StarEntity.STATUS_IS_LIVING + 1));
        StarShowTracker.reportShowOnce(context, null);
        // Four calls give two events, because the repeat of 123 and the null star add nothing.
        assertEquals(2, events.size());
        assertEquals("fx_search_zhubo_show=123#1#1", events.get(0));
        assertEquals("fx_search_zhubo_show=9#1#0", events.get(1));

        StarShowTracker.clearShownRecords();
        StarShowTracker.reportShowOnce(context, star(123L, StarEntity.STATUS_IS_LIVING));
        assertEquals(3, events.size());
    }
}
