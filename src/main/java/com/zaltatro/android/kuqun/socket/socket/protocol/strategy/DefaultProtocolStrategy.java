/*
 * Converts text packets into JSON packets for the default protocol and passes every other packet
 * type on as it came.
 */
package com.zaltatro.android.kuqun.socket.socket.protocol.strategy;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandler;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandlerAdapter;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.session.SocketSession;
import com.zaltatro.dorvatia.util.FxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultProtocolStrategy extends ChannelHandlerAdapter {
    @Override
    public void onResponse(ChannelHandler.ChannelType type, SocketSession session, SocketPacket response) {
        if (response instanceof TextSocketPacket) {
            String content = ((TextSocketPacket) response).getText();

            try {
                JSONObject jsonObject = new JSONObject(content);

                // Unlike AckProtocolStrategy, the whole text becomes the packet's JSON: no
                // envelope is unwrapped, and no ack or dedup takes place.
                JsonSocketPacket rootResponse = new JsonSocketPacket(content, response.getTime());
                rootResponse.setJson(jsonObject);
                response = rootResponse;
            } catch (JSONException e) {
                // Text that is not a JSON object is logged and dropped, because returning here
                // skips super.onResponse and nothing further sees the packet.
                FxLog.e("DefaultProtocolStrategy", "onResponse is error, it will filter this response, exception is:" + e);
                return;
            }
        }

        super.onResponse(type, session, response);
    }
}
