/*
 * Checks MvStatusParser.parseMvStatus, which reads a socket message with outer cmd 370 into an
 * MvStatusInfo. The fields come from the inner content and its data object. A start status takes
 * the room id from the outer message, while a finish status takes it from data. Another outer cmd
 * yields an object with a null cmd, and empty text, non-JSON text or a message without content
 * yields null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;

import org.junit.Test;

public class MvStatusParserTest {

    @Test
    public void startTakesTheRoomFromTheMessageAndFinishTakesTheMvFromData() {
        MvStatusInfo start = MvStatusParser.parseMvStatus("{\"cmd\":370,\"roomid\":88,\"content\":{\"cmd\":\"start\","
                + "\"countdownTime\":5,\"overtime\":60,\"data\":{\"starid\":1,\"userid\":2,\"roomid\":99}}}");
        assertEquals("start", start.cmd);
        // For start, the outer roomid 88 wins over data's 99; starid fills actorUserId and userid
        // fills directorUserId.
        assertEquals(88L, start.roomId);
        assertEquals(1L, start.actorUserId);
        assertEquals(2L, start.directorUserId);
        assertEquals(5, start.countdownTime);
        assertEquals(60, start.overTime);

        MvStatusInfo finish = MvStatusParser.parseMvStatus("{\"cmd\":370,\"roomid\":88,\"content\":{\"cmd\":\"finish\","
                + "\"data\":{\"actoruserid\":3,\"directoruserid\":4,\"roomid\":99,\"title\":\"t\",\"id\":7,"
                + "\"duration\":30,\"hashvalue\":\"h\",\"songid\":11,\"rvid\":12}}}");
        // For finish, data's roomid 99 is used, the named id fields map directly, and rvid fills
        // videoId.
        assertEquals(99L, finish.roomId);
        assertEquals(3L, finish.actorUserId);
        assertEquals(4L, finish.directorUserId);
        assertEquals(7L, finish.mvId);
        assertEquals(30, finish.duration);
        assertEquals("h", finish.hash);
        assertEquals(11L, finish.songId);
        assertEquals(12L, finish.videoId);
    }

    @Test
    public void otherCommandsGiveAnEmptyStatusAndBrokenMessagesGiveNothing() {
        // Outer cmd 371 is not the status command; an object still comes back, but it is left
        // empty.
        assertNull(MvStatusParser.parseMvStatus("{\"cmd\":371,\"content\":{\"cmd\":\"start\"}}").cmd);
        assertNull(MvStatusParser.parseMvStatus(""));
        assertNull(MvStatusParser.parseMvStatus("{\"cmd\":370}"));
        assertNull(MvStatusParser.parseMvStatus("not json"));
    }
}
