/*
 * Checks that SchemeUtils turns a route and an argument map into a link and reads them back:
 * getPath gives the route with a leading slash, and getParams gives every argument as a string.
 */
package com.kg.flutterpig.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SchemeUtilsTest {

    @Test
    public void aFlutterPageLinkGivesBackItsRouteAndItsArgumentsAsStrings() {
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("roomId", 5);
        args.put("vip", true);
        // An ampersand and a space, so the round trip must escape them rather than split the value
        // at the ampersand.
        args.put("name", "a&b c");

        Uri link = Uri.parse(SchemeUtils.getUrl("home/room", args));
        assertEquals("/home/room", SchemeUtils.getPath(link));

        Map<String, Object> expected = new HashMap<>();
        expected.put("roomId", "5");
        expected.put("vip", "true");
        expected.put("name", "a&b c");
        assertEquals(expected, SchemeUtils.getParams(link));

        Uri bare = Uri.parse(SchemeUtils.getUrl("me"));
        assertEquals("/me", SchemeUtils.getPath(bare));
        // A link built without arguments yields an empty map, not null.
        assertEquals(new HashMap<String, Object>(), SchemeUtils.getParams(bare));
    }
}
