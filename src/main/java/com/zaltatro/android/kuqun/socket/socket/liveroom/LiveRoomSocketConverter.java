/*
 * Turns a received socket packet into a result object. convert delegates to parseResponse and maps
 * any Throwable to a logged null, so callers must expect null. parseResponse accepts only
 * SocketResponse packets and then inspects whether the body is a PacketMessage.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketProto;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;

public class LiveRoomSocketConverter
{

    private Gson gson;

    public LiveRoomSocketConverter() {
        gson = new Gson();
    }

    public Object convert(SocketPacket packet)
    {
        // Catching Throwable also covers errors, not just exceptions, during parsing.
        try
        {
            return parseResponse(packet);

        } catch (Throwable e)
        {
            Logger.error("LiveRoomSocketConverter", "convert error:" + e);
            return null;
        }
    }

    private Object parseResponse(SocketPacket packet)
    {
        // Packets that are not responses, including null, yield null without touching the body.
        if (!(packet instanceof SocketResponse)) {
            return null;
        }

        SocketResponse protocol = (SocketResponse) packet;
        Object bodyObj = protocol.getBody();

        if (bodyObj instanceof SocketProto.PacketMessage)
        {
            SocketProto.PacketMessage liveRoomResponse = (SocketProto.PacketMessage) bodyObj;
            return null;
        }
        return null;
    }
}
