/*
 * Checks that SingerInfoParser turns a JSON reply body into a SingerInfoApi.SingerInfoResponse. A
 * status 1 reply with a full data object sets isSuccess and fills singerInfo. A status 0 reply
 * leaves isSuccess false and copies errcode and error into errorCode and errorMessage. A status 1
 * reply whose data lacks fields is not a success.
 */
package com.zaltatro.framework.netmusic.bills.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SingerInfoParserTest {

    /**
     * Builds a fresh parser and response for each body, so no state carries over between cases;
     * the body goes in as UTF-8 bytes, which keeps the non-ASCII singer name intact for the name
     * assert.
     */
    private static SingerInfoApi.SingerInfoResponse parse(String body) {
        SingerInfoParser parser = new SingerInfoParser();
        parser.setContent(body.getBytes(StandardCharsets.UTF_8));
        SingerInfoApi.SingerInfoResponse response = new SingerInfoApi.SingerInfoResponse();
        parser.parseResponse(response);
        return response;
    }

    @Test
    public void aSingerReplyFillsTheInfoAServerErrorCarriesItsCodeAndAnIncompleteOneFails() {
        SingerInfoApi.SingerInfoResponse ok = parse("{\"status\":1,\"data\":{\"singerid\":88,\"singername\":\"周\","
                + "\"intro\":\"i\",\"songcount\":12,\"albumcount\":3,\"mvcount\":4,\"has_long_intro\":1,"
                + "\"profile\":\"p\",\"year_listener\":900}}");
        assertTrue(ok.isSuccess);
        assertEquals(88L, ok.singerInfo.singerId);
        assertEquals("周", ok.singerInfo.singerName);
        assertEquals(12, ok.singerInfo.songCount);
        assertEquals(4, ok.singerInfo.mvCount);
        assertEquals(900L, ok.singerInfo.yearAudience);
        // The reply has no image field, so imgurl is left null.
        assertNull(ok.singerInfo.imgurl);

        SingerInfoApi.SingerInfoResponse refused = parse("{\"status\":0,\"errcode\":20010,\"error\":\"no singer\"}");
        assertFalse(refused.isSuccess);
        assertEquals(20010, refused.errorCode);
        assertEquals("no singer", refused.errorMessage);

        // Data holding only singerid and singername counts as a failure, and so does an empty data
        // object, even though status is 1.
        assertFalse(parse("{\"status\":1,\"data\":{\"singerid\":88,\"singername\":\"x\"}}").isSuccess);
        assertFalse(parse("{\"status\":1,\"data\":{}}").isSuccess);
    }
}
