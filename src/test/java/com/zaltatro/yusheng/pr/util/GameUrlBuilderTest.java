/*
 * Checks how GameUrlBuilder appends sorted parameters to a page URL with or without an existing
 * query, and what a null URL gives.
 */
package com.zaltatro.yusheng.pr.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class GameUrlBuilderTest {

    @Test
    public void gameParamsJoinThePageUrlInKeyOrderWithOneSeparator() {
        // A TreeMap gives key order, so gameId comes before roomId.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("roomId", 88);
        params.put("gameId", "cat");

        assertEquals("https://g.example/play?gameId=cat&roomId=88",
                GameUrlBuilder.buildUrl("https://g.example/play", params));
        // An existing query gets one "&" before the new parameters, and a trailing "&" is not
        // doubled.
        assertEquals("https://g.example/play?v=2&gameId=cat&roomId=88",
                GameUrlBuilder.buildUrl("https://g.example/play?v=2", params));
        assertEquals("https://g.example/play?v=2&gameId=cat&roomId=88",
                GameUrlBuilder.buildUrl("https://g.example/play?v=2&", params));

        // A null page URL gives an empty string, not null.
        assertEquals("", GameUrlBuilder.buildUrl(null, params));
    }
}
