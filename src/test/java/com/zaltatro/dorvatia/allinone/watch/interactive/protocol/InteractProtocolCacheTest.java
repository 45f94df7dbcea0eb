/*
 * Checks how InteractProtocolCache decides which rule ids may carry a prize push. The test seeds
 * the singleton's rule map with id and type pairs parsed through Gson, and sets a list of
 * supported types into ConfigHelper's static config by reflection. It then asks isRuleAllowed and
 * getRuleTypeCode about known, unknown and null ids. tearDown clears both the shared map and the
 * config, so neither leaks into other tests.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InteractProtocolCacheTest {

    /**
     * Overwrites ConfigHelper's private static config field; passing null clears it.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    /**
     * Parses a JSON object holding only id and ruleType into RespGetRuleResource and stores it in
     * the shared map under that same id.
     */
    private static void rule(String id, int type) {
        InteractProtocolCache.instance.getRuleResourceById().put(id,
                new Gson().fromJson("{\"id\":\"" + id + "\",\"ruleType\":" + type + "}", RespGetRuleResource.class));
    }

    @Before
    public void setUp() throws Exception {
        // The server config names the rule types whose prize pushes the room shows.
        TestHost.install();
        // Type 7 is listed and types 3 and 1 are not; the assertions below depend on this list.
        setConfig(new JSONObject("{\"fx_room_interactive_game_supported_rule_types\":\"7,x,8\"}"));
    }

    @After
    public void tearDown() throws Exception {
        InteractProtocolCache.instance.getRuleResourceById().clear();
        setConfig(null);
    }

    @Test
    public void aPrizePushIsShownOnlyForARuleOfASupportedTypeAndTheChatLineTakesTheTypesCode() {
        rule("5", 7);
        rule("6", 3);
        rule("9", 1);
        InteractProtocolCache cache = InteractProtocolCache.instance;
        // The chat adds a prize push when this answers false.
        assertFalse(cache.isRuleAllowed(5L));
        // Rule 6 has type 3, which is not listed, so it answers true, as do the id 404 that has no
        // rule and null.
        assertTrue(cache.isRuleAllowed(6L));
        assertTrue(cache.isRuleAllowed(404L));
        assertTrue(cache.isRuleAllowed(null));

        // Type 1 gives code 3 and type 7 gives code 5, while type 3, a null id or an id without a
        // rule gives null.
        assertEquals(Integer.valueOf(3), cache.getRuleTypeCode(9L));
        assertEquals(Integer.valueOf(5), cache.getRuleTypeCode(5L));
        assertNull(cache.getRuleTypeCode(6L));
        assertNull(cache.getRuleTypeCode(null));
    }
}
