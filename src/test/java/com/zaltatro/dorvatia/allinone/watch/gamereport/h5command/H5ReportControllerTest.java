/*
 * Feeds H5ReportController a run of page URLs with a recording ReportCommand, then checks the log
 * of starts and stops. Which URL paths map to which business id comes from GameReportH5UrlConfig.
 * setUp therefore empties that class's static urlMap by reflection and writes a fresh encoded
 * config to preferences, so the config is read again from there.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.h5command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportH5UrlConfig;
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType;
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class H5ReportControllerTest {

    /** The report a page runs: records starts and stops and stays active until stopped. */
    private static class Command implements ReportCommand {
        /**
         * log keeps each call in order as text. active holds the entities started and not yet
         * stopped, and isActive reports from it back to the controller.
         */
        final List<String> log = new ArrayList<>();
        final Set<GameReportParamEntity> active = new HashSet<>();

        @Override
        public void onStart(GameReportParamEntity entity) {
            log.add("start " + entity.getBusinessId() + " " + entity.getDurType());
            active.add(entity);
        }

        @Override
        public void onStop(GameReportParamEntity entity) {
            log.add("stop " + entity.getBusinessId() + (entity.isCloseByNextGame() ? " next" : ""));
            active.remove(entity);
        }

        @Override
        public boolean isActive(GameReportParamEntity entity) {
            return active.contains(entity);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The config of the last fetch is read from the host's preferences (of the application the
        // process-wide AppFacade holds), and only while the process-wide map is empty.
        TestHost.install();
        // urlMap is private and static, so it is reached by reflection and read with get(null).
        Field urlMap = GameReportH5UrlConfig.class.getDeclaredField("urlMap");
        urlMap.setAccessible(true);
        ((Map<?, ?>) urlMap.get(null)).clear();
        AppFacade.getApplication().getSharedPreferences("game_report_h5_url_config", Context.MODE_PRIVATE)
                .edit().putString("data", StringCodec.encode("{\"/game/a\":\"1001\",\"/game/b\":\"1002\"}")).commit();
    }

    @Test
    public void aGamePageOfAConfiguredUrlIsReportedOnceAndTheNextGameClosesThePreviousReport() {
        H5ReportController controller = new H5ReportController();
        Command command = new Command();
        controller.startReport("https://h5.example/game/a/index.html", DurType.commonHalfH5, command);
        // The same path with a query string adds no second start to the log, so a report already
        // running is not started again.
        controller.startReport("https://h5.example/game/a/index.html?again=1", DurType.commonHalfH5, command);
        // /other has no entry in the config, so nothing is logged for it.
        controller.startReport("https://h5.example/other", DurType.customH5, command);
        // Starting /game/b first stops 1001 with closeByNextGame set (logged as next), then starts
        // 1002.
        controller.startReport("https://h5.example/game/b", DurType.customH5, command);
        controller.stopReport();
        // The second stopReport adds nothing to the log, since 1002 was stopped by the first one.
        controller.stopReport();

        assertEquals("[start 1001 commonHalfH5, stop 1001 next, start 1002 customH5, stop 1002]",
                command.log.toString());
        assertTrue(command.active.isEmpty());
    }
}
