/*
 * Points the voice-null report host config key at a loopback endpoint and sets the group id to
 * 3105, which is also the id passed to checkRoomPool. The test then drives one enabled round of
 * RoomPoolHelper with three voiced checks and decodes the form body the endpoint captured. setUp
 * and tearDown keep that order so the singleton's group id goes back to 0 and the endpoint closes
 * after every test.
 */
package com.zaltatro.android.kuqun.kuqunchat.roompool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The room pool check of a live room (RoomPoolHelper, run once per round by the live timer): the
 * round's detect levels are reported to the room stats address as scene 4, once per round.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPoolReportTest {

    /**
     * Holds the method, URI, body and request count of what the helper sent.
     */
    private KuqunLoopbackServer endpoint;

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        endpoint.point(KuqunConfigKeys.VOICE_NULL_REPORT_HOST, "/api/v1/liveroom/rpt_stats");
        GroupStatusManager.getInstance().setGroupId(3105);
    }

    @After
    public void tearDown() throws Exception {
        GroupStatusManager.getInstance().setGroupId(0);
        endpoint.close();
    }

    /**
     * Splits the body on "&" and each pair only on its first "=", so a value that itself contains
     * "=" stays whole. A pair with no "=" maps to an empty value, for example "a=1&b" gives a→"1"
     * and b→"".
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    @Test
    public void aVoicedRoundIsReportedWithItsDetectLevelsOncePerRound() throws Exception {
        RoomPoolHelper helper = new RoomPoolHelper(60 * 1000);
        helper.setEnabled(true);
        helper.onVoiceCheck(true);
        helper.onVoiceCheck(true);
        helper.onVoiceCheck(true);

        // The first check of the round returns true and sends the report.
        assertTrue(helper.checkRoomPool(3105L));

        assertEquals("POST", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v1/liveroom/rpt_stats?"));
        Map<String, String> fields = form(endpoint.body);
        assertEquals("3105", fields.get("roomid"));
        assertEquals("4", fields.get("stats"));
        // The data field is JSON text carried inside a form field, so it is parsed a second time
        // here.
        JSONObject levels = new JSONObject(fields.get("data"));
        assertEquals(0, levels.getInt("detect_level1"));
        assertEquals(0, levels.getInt("detect_level2_in"));
        assertEquals(0, levels.getInt("detect_level2_out"));
        // No chat messages in the round: too few messages to join the best pool.
        assertEquals(8, levels.getInt("detect_level3_in"));

        // A second check in the same round returns false, and the endpoint count stays at 1, so
        // nothing more was posted.
        assertFalse(helper.checkRoomPool(3105L));
        assertEquals(1, endpoint.count);
    }
}
