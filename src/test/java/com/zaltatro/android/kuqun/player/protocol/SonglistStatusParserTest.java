/*
 * Feeds raw UTF-8 bodies to SonglistStatusParser and reads back a fresh RequestStatus filled by
 * getResponseData. A status 1 reply copies data.next and the fields of data.msg. A refused reply
 * keeps only status, errcode and error. A non-JSON body leaves the defaults.
 */
package com.zaltatro.android.kuqun.player.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The group room's song list / chat setting replies: the client hands the body to the parser and
 * the caller has it fill a RequestStatus (as ChatSettingApi does).
 */
@RunWith(RobolectricTestRunner.class)
public class SonglistStatusParserTest {

    private static RequestStatus parse(String body) {
        SonglistStatusParser parser = new SonglistStatusParser();
        // setContent must come before getResponseData, which reads the bytes given here.
        parser.setContent(body.getBytes(StandardCharsets.UTF_8));
        RequestStatus status = new RequestStatus();
        parser.getResponseData(status);
        return status;
    }

    @Test
    public void aSuccessfulReplyFillsTheNextSongAndTheMessageItCarries() {
        // data.msg's tag, msgid and addtime land in tag, msgId and addTime, with addtime kept as a
        // long.
        RequestStatus status = parse("{\"status\":1,\"errcode\":0,\"data\":{\"next\":\"song-9\","
                + "\"msg\":{\"tag\":\"playlist\",\"msgid\":\"m-1\",\"addtime\":1700000123}}}");
        assertEquals(1, status.status);
        assertEquals("song-9", status.next);
        assertEquals("playlist", status.tag);
        assertEquals("m-1", status.msgId);
        assertEquals(1700000123L, status.addTime);
    }

    @Test
    public void aRefusedOrBrokenReplyKeepsOnlyTheErrorAndNoData() {
        RequestStatus refused = parse("{\"status\":0,\"errcode\":302,\"error\":\"no right\","
                + "\"data\":{\"next\":\"song-9\"}}");
        assertEquals(0, refused.status);
        assertEquals(302, refused.errorCode);
        assertEquals("no right", refused.errorMsg);
        // The refused reply carries data.next, yet next stays null: data is read only on status 1.
        assertNull(refused.next);

        // Not JSON: status stays 0 and errorMsg null, with no exception out of the parser.
        RequestStatus broken = parse("<html>");
        assertEquals(0, broken.status);
        assertNull(broken.errorMsg);
    }
}
