package com.zaltatro.dorvatia.allinone.common.socket.common.filter;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.BinarySocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;
import com.zaltatro.dorvatia.allinone.common.socket.common.SocketProtocol;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChatMsgProto;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes the frames of the room protocol: a text frame holding a JSON object becomes a
 * JsonSocketPacket, a binary frame a SocketResponse (cmd, code and body split off its header, the
 * body decoded as the message envelope).
 * Text that is no JSON object passes unchanged; a binary frame shorter than the header is dropped.
 */
public class FxProtocolFilter implements SocketChannel.Filter {

    private static final int CMD_RELAYED_CHAT = 400305;
    private static final int CMD_RELAYED_GIFT = 400306;

    @Override
    public SocketPacket filter(SocketChannel channel, SocketPacket packet) {
        if (packet instanceof JsonSocketPacket) {
            JsonSocketPacket jsonPacket = (JsonSocketPacket) packet;
            if (jsonPacket.getJson() == null) {
                jsonPacket.setJson(parseJson(jsonPacket.getText()));
            }
            return jsonPacket.getJson() != null ? jsonPacket : packet;
        }
        if (packet instanceof TextSocketPacket) {
            TextSocketPacket textPacket = (TextSocketPacket) packet;
            JSONObject json = parseJson(textPacket.getText());
            if (json == null) {
                return packet;
            }
            JsonSocketPacket jsonPacket = new JsonSocketPacket(textPacket.getText(), textPacket.getTime());
            jsonPacket.setJson(json);
            return jsonPacket;
        }
        if (packet instanceof BinarySocketPacket) {
            byte[] frame = ((BinarySocketPacket) packet).getData();
            if (frame == null || frame.length < SocketProtocol.HEADER_LENGTH) {
                return null;
            }
            SocketResponse response = new SocketResponse(SocketProtocol.readCmd(frame), SocketProtocol.readCode(frame),
                    SocketProtocol.readBody(frame), packet.getTime());
            response.setContent(decodeBody(response.getCmd(), response.getBody()));
            return response;
        }
        return packet;
    }

    /**
     * The body of a room message is its envelope: a ChatMsgBody for the relayed chat and gift
     * messages (400305 and 400306), a TankGameBody for every other cmd. A body that is no such
     * message leaves the content null.
     */
    private static Object decodeBody(int cmd, byte[] body) {
        if (body == null || body.length == 0) {
            return null;
        }
        try {
            if (cmd == CMD_RELAYED_CHAT || cmd == CMD_RELAYED_GIFT) {
                return ChatMsgProto.ChatMsgBody.parseFrom(body);
            }
            return TankGameProto.TankGameBody.parseFrom(body);
        } catch (InvalidProtocolBufferNanoException e) {
            return null;
        }
    }

    private static JSONObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (!trimmed.startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(trimmed);
        } catch (JSONException e) {
            return null;
        }
    }
}
