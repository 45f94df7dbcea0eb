/*
 * Checks how RecommendRoomExpoCache records exposed rooms and turns them into the expo parameter
 * of the next list request. Setup writes ConfigHelper's static config with a cap of 3, then swaps
 * a fresh instance into the private InstanceHolder through reflection. Teardown empties the cache
 * and clears the config. The parameter groups room ids by page as "page:newest,older#", and
 * removing the rooms of one source type drops their page's group.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendRoomExpoEntity;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RecommendRoomExpoCacheTest {

    /**
     * Writes ConfigHelper's private static config field directly; passing null clears it.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        // The server config caps how many exposed rooms the next list request names.
        setConfig(new JSONObject("{\"fx_all_expo_star_list_max_count\":3}"));
        // A new start of the app: the cache reads its cap when it is made.
        Class<?> holder = Class.forName(RecommendRoomExpoCache.class.getName() + "$InstanceHolder");
        Field instance = holder.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<RecommendRoomExpoCache> constructor = RecommendRoomExpoCache.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Without this fresh instance, getInstance() would keep a cache built under whatever
        // config an earlier test left behind.
        instance.set(null, constructor.newInstance());
    }

    @After
    public void tearDown() throws Exception {
        RecommendRoomExpoCache.getInstance().clearExpoRooms();
        setConfig(null);
    }

    @Test
    public void theNextListRequestNamesTheNewestExposedRoomsGroupedByPageUntilTheirPageIsRefreshed() {
        RecommendRoomExpoCache cache = RecommendRoomExpoCache.getInstance();
        cache.addExpoRoom(new RecommendRoomExpoEntity("100", "r1", RecommendRoomExpoCache.SOURCE_TYPE_1));
        cache.addExpoRoom(new RecommendRoomExpoEntity("100", "r2", RecommendRoomExpoCache.SOURCE_TYPE_1));
        // A repeated r2 adds no second entry.
        cache.addExpoRoom(new RecommendRoomExpoEntity("100", "r2", RecommendRoomExpoCache.SOURCE_TYPE_1));
        // A room with an empty page id never shows in the parameter.
        cache.addExpoRoom(new RecommendRoomExpoEntity("", "r5", RecommendRoomExpoCache.SOURCE_TYPE_1));
        // Newest first: r2 comes before r1, and the page group ends with "#".
        assertEquals("100:r2,r1#", cache.buildExpoRoomParam());

        cache.addExpoRoom(new RecommendRoomExpoEntity("900", "r3", RecommendRoomExpoCache.SOURCE_TYPE_3));
        cache.addExpoRoom(new RecommendRoomExpoEntity("900", "r4", RecommendRoomExpoCache.SOURCE_TYPE_3));
        String both = cache.buildExpoRoomParam();
        // Under the cap of 3 only r4, r3 and r2 are named, and r1 drops out. The order of the
        // groups is not fixed, so only the length and the presence of both groups are checked.
        assertEquals(both, "900:r4,r3#100:r2#".length(), both.length());
        assertEquals(true, both.contains("900:r4,r3#") && both.contains("100:r2#"));

        cache.removeType3Rooms();
        // Dropping page 900's rooms frees room under the cap, so r1 is named again.
        assertEquals("100:r2,r1#", cache.buildExpoRoomParam());
        cache.removeType1Rooms();
        assertEquals("", cache.buildExpoRoomParam());
    }
}
