package com.zaltatro.dorvatia.allinone.common.socket.common.filter;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.BinarySocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;
import com.zaltatro.dorvatia.allinone.common.socket.common.SocketProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes the frames of the room protocol: a text frame holding a JSON object becomes a
 * JsonSocketPacket, a binary frame a SocketResponse (cmd, code and body split off its header).
 * Text that is no JSON object passes unchanged; a binary frame shorter than the header is dropped.
 */
public class FxProtocolFilter implements SocketChannel.Filter {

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
            return new SocketResponse(SocketProtocol.readCmd(frame), SocketProtocol.readCode(frame),
                    SocketProtocol.readBody(frame), packet.getTime());
        }
        return packet;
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
