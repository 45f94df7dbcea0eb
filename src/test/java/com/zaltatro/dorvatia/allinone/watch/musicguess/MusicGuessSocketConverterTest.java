/*
 * Checks how the room socket turns music-guess messages into entities. body builds a TankGameBody
 * whose type tells how content is encoded: these tests use 1 for protobuf bytes and 0 for UTF-8
 * JSON. convert sends a response through the whole LiveRoomSocketConverter, so routing by command
 * number is tested along with the parsing. Direct calls to the MusicGuessSocketConverter methods
 * test one message's parsing on its own, including bodies that fail.
 */
package com.zaltatro.dorvatia.allinone.watch.musicguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto.TankGameBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.ChatTipsProto;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.DialogCallback;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.GameStatusProto;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.RoomContentProto;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.TypedChatTipsProto;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomSocketConverter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MusicGuessChatTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.musicguess.entity.MusicGuessGameStatusChangeEntity;
import com.zaltatro.dorvatia.allinone.watch.musicguess.entity.MusicGuessH5ContentEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The room socket's music-guess messages (cmds 401611-401615), as the room converter turns them into entities. */
@RunWith(RobolectricTestRunner.class)
public class MusicGuessSocketConverterTest {

    @Before
    public void setUp() {
        // The H5 converters ask AppLog whether to log, which reads the host's context.
        TestHost.install();
    }

    /**
     * Other body types exist only as a negative case: type 7 is used below to show that such a
     * body gives null.
     */
    private static TankGameBody body(int type, byte[] content) {
        TankGameBody body = new TankGameBody();
        body.type = type;
        body.content = content;
        return body;
    }

    /**
     * The response is created with an empty payload and then given the already-built body through
     * setContent. Only the command number and that body decide what comes out.
     */
    private static Object convert(int cmd, TankGameBody body) {
        SocketResponse response = new SocketResponse(cmd, 0, new byte[0], 0L);
        response.setContent(body);
        return new LiveRoomSocketConverter().convert(response);
    }

    @Test
    public void roomChatTipOfProtobufBodyKeepsItsOwnTypeAndFields() {
        ChatTipsProto proto = new ChatTipsProto();
        proto.title = "Guess the song";
        proto.subTitle = "Round 2";
        proto.buttonText = "Join";
        proto.type = 3;
        proto.roomId = 1001L;
        proto.starKugouId = 77L;
        proto.jumpType = 2;
        proto.showArrow = true;

        // The cast below throws a ClassCastException if command 401611 is routed to a different
        // entity.
        Object result = convert(401611, body(1, MessageNano.toByteArray(proto)));

        MusicGuessChatTipsMsg msg = (MusicGuessChatTipsMsg) result;
        assertEquals("Guess the song", msg.title);
        assertEquals("Round 2", msg.subTitle);
        assertEquals("Join", msg.buttonText);
        assertEquals(3, msg.type);
        assertEquals(1001L, msg.roomId);
        assertEquals(77L, msg.starKugouId);
        assertEquals(2, msg.jumpType);
        assertTrue(msg.showArrow);
        // With every field filled, the tip counts as valid.
        assertFalse(msg.isDataInvalid());
    }

    @Test
    public void chatTipOfJsonBodyIsParsedFromUtf8Text() {
        // The title is non-ASCII, so the test shows that the content is decoded as UTF-8.
        // extParams is filled only in this JSON case.
        String json = "{\"type\":4,\"title\":\"猜歌\",\"roomId\":12,\"jumpType\":3,\"extParams\":\"u=1\"}";
        MusicGuessChatTipsMsg msg = MusicGuessSocketConverter.convertToChatTipsMsg(
                body(0, json.getBytes(StandardCharsets.UTF_8)));

        assertEquals(4, msg.type);
        assertEquals("猜歌", msg.title);
        assertEquals(12L, msg.roomId);
        assertEquals(3, msg.jumpType);
        assertEquals("u=1", msg.extParams);
    }

    @Test
    public void brokenBodiesGiveNullInsteadOfThrowing() {
        // These bytes parse as none of the protobuf messages. Each converter must catch the
        // failure and return null instead of throwing.
        byte[] garbage = {(byte) 0xff, (byte) 0xff, (byte) 0xff};
        assertNull(MusicGuessSocketConverter.convertToChatTipsMsg(body(1, garbage)));
        assertNull(MusicGuessSocketConverter.convertToTypedChatTipsMsg(body(1, garbage)));
        assertNull(MusicGuessSocketConverter.convertToGameStatusChangeEntity(body(1, garbage)));
        assertNull(MusicGuessSocketConverter.convertToAllStationMsg(body(1, garbage)));
        assertNull(MusicGuessSocketConverter.convertToRoomMsg(body(1, garbage)));
        // JSON that is not an object: the chat tip parse fails and the converter answers null.
        assertNull(MusicGuessSocketConverter.convertToChatTipsMsg(
                body(0, "not json".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void typedChatTipIsAlwaysTypeFive() {
        TypedChatTipsProto proto = new TypedChatTipsProto();
        proto.title = "Typed";
        proto.icon = "http://icon";
        proto.roomId = 9L;

        MusicGuessChatTipsMsg msg = (MusicGuessChatTipsMsg) convert(401612, body(1, MessageNano.toByteArray(proto)));

        assertEquals(5, msg.type);
        assertEquals("Typed", msg.title);
        assertEquals("http://icon", msg.icon);
        assertEquals(9L, msg.roomId);
    }

    @Test
    public void gameStatusOfProtobufAndJsonBodies() {
        GameStatusProto proto = new GameStatusProto();
        proto.playId = "p1";
        proto.roundId = "r7";
        proto.starKugouId = 55L;
        // type 1 makes isGamePlaying true and toast 1 makes needToast true. The JSON case below,
        // with type 2 and no toast, makes both false.
        proto.type = 1;
        proto.toast = 1;
        proto.toastText = "Game on";

        MusicGuessGameStatusChangeEntity status =
                (MusicGuessGameStatusChangeEntity) convert(401613, body(1, MessageNano.toByteArray(proto)));
        assertEquals("p1", status.getPlayId());
        assertEquals("r7", status.getRoundId());
        assertEquals(55L, status.getStarKugouId());
        assertTrue(status.isGamePlaying());
        assertTrue(status.needToast());
        assertEquals("Game on", status.getToastText());

        MusicGuessGameStatusChangeEntity fromJson = MusicGuessSocketConverter.convertToGameStatusChangeEntity(
                body(0, "{\"playId\":\"p2\",\"roundId\":\"r1\",\"type\":2}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("p2", fromJson.getPlayId());
        assertFalse(fromJson.isGamePlaying());
        assertFalse(fromJson.needToast());

        // The proto bytes are valid, but body type 7 is neither protobuf nor JSON, so the answer
        // is null.
        assertNull(MusicGuessSocketConverter.convertToGameStatusChangeEntity(body(7, MessageNano.toByteArray(proto))));
    }

    @Test
    public void allStationAndRoomH5ContentComeFromTheirOwnMessages() {
        // Code and content are passed through as they are. Command 401614 reads a DialogCallback
        // and 401615 reads a RoomContentProto, so each entity comes from its own message class.
        DialogCallback allStation = new DialogCallback();
        allStation.code = 2;
        allStation.content = "{\"all\":1}";
        RoomContentProto room = new RoomContentProto();
        room.code = 3;
        room.content = "{\"room\":1}";

        MusicGuessH5ContentEntity a = (MusicGuessH5ContentEntity) convert(401614, body(1, MessageNano.toByteArray(allStation)));
        MusicGuessH5ContentEntity r = (MusicGuessH5ContentEntity) convert(401615, body(1, MessageNano.toByteArray(room)));

        assertEquals(2, a.getCode());
        assertEquals("{\"all\":1}", a.getContent());
        assertEquals(3, r.getCode());
        assertEquals("{\"room\":1}", r.getContent());
    }
}
