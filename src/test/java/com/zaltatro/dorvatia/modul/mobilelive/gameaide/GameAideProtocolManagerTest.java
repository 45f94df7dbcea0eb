/*
 * Calls GameAideProtocolManager.fetchGameList against a FakeServer answer, with a callback that
 * stores a success and counts failures. The begin-live cache supplies room 31415, which the
 * request URL must carry. ConfigHelper's private static config is replaced by reflection to switch
 * the zombie game on. tearDown clears both and uninstalls the server.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gameaide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The star's game aide bar (GameAideRobotController.loadGameList): the room's game list comes
 * from the server, the zombie game only where it is configured, and each game's figures read
 * "name：value unit" with large values in 万.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAideProtocolManagerTest {

    private final FakeServer server = new FakeServer();
    /**
     * Set only by onSuccess, so it stays null after a failed load, which the refused-list test
     * checks.
     */
    private GameAideProtocolManager.GameListEntity loaded;
    /**
     * Counts onFail and onNetworkError alike, so the refused test expects one call of either.
     */
    private int failed;

    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        BeginLiveEntity live = new BeginLiveEntity();
        live.roomId = 31415;
        MobileLiveStaticCache.setBeginLive(live);
    }

    @After
    public void tearDown() throws Exception {
        MobileLiveStaticCache.setBeginLive(null);
        setConfig(null);
        server.uninstall();
    }

    /**
     * settle runs after the request is issued so the callback has fired before any assert reads
     * its results.
     */
    private void load(String answer) throws Exception {
        server.answer = answer;
        GameAideProtocolManager.fetchGameList(new NetworkCallbacks.ObjectCallback<GameAideProtocolManager.GameListEntity>() {
            @Override
            public void onSuccess(GameAideProtocolManager.GameListEntity result) {
                loaded = result;
            }

            @Override
            public void onFail(Integer code, String message) {
                failed++;
            }

            @Override
            public void onNetworkError() {
                failed++;
            }
        });
        server.settle();
    }

    /**
     * Two games: Racing with two metrics, the second carrying an unparsable textColor, and Zombies
     * with gameId 8 and no metrics.
     */
    private static final String GAMES = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"list\":["
            + "{\"name\":\"Racing\",\"gameId\":7,\"jumpType\":2,\"metricList\":["
            + "{\"metricName\":\"Players\",\"metricValue\":12345,\"metricUnit\":\"人\"},"
            + "{\"metricName\":\"Rounds\",\"metricValue\":88,\"metricUnit\":\"局\",\"textColor\":\"bad\"}]},"
            + "{\"name\":\"Zombies\",\"gameId\":8,\"jumpType\":1}]}}";

    @Test
    public void theRoomsGamesComeWithTheirFiguresAndTheZombieGameOnlyWhereConfigured() throws Exception {
        load(GAMES);
        assertEquals(1, server.sent.size());
        String url = server.sent.get(0).url().toString();
        assertTrue(url, url.contains("31415"));

        assertNotNull(loaded);
        List<GameAideProtocolManager.GameItem> games = loaded.getGameList();
        assertEquals(1, games.size());
        GameAideProtocolManager.GameItem racing = games.get(0);
        assertEquals("Racing", racing.getName());
        // 12345 reads as 1.2345 followed by 万 and the unit, while 88 below is shown unchanged.
        assertEquals("Players：1.2345万人", racing.getMetricList().get(0).getMetricTxt());
        assertEquals("Rounds：88局", racing.getMetricList().get(1).getMetricTxt());
        // The test expects 0xFFFFF444 in place of the unparsable "bad".
        assertEquals(0xFFFFF444, racing.getMetricList().get(1).getTextColorInt());

        // The same loaded entity is read again after the config change, so whether the zombie game
        // appears is decided when the list is read, not when it is parsed.
        JSONObject config = new JSONObject();
        config.put(FAConstantKey.fx_plant_zombies_appId.getKey(), "wx-zombie");
        setConfig(config);
        assertEquals(2, loaded.getGameList().size());
        assertEquals(8, loaded.getGameList().get(1).getGameId());
    }

    @Test
    public void aRefusedListReachesTheBarAsAFailure() throws Exception {
        load("{\"code\":100001,\"msg\":\"no games\",\"data\":null,\"times\":1}");
        assertEquals(1, failed);
        assertEquals(null, loaded);
    }
}
