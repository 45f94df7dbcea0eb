/*
 * Stamps outgoing live-room requests with session identifiers and picks identifiers back out of
 * responses. onSend gives each RoomGidAware request the session config's gid as its soctoken and,
 * when one is stored, the socks id from SocketSessionId as its socsid. onResponse looks at JSON
 * packets and at decoded SocketResponse content. For cmd 901 carrying an ErrorResponse, such as
 * the one AckProtocolStrategy attaches, the error's gid is saved through
 * SocketSessionId.setSocksId, so requests sent after that error carry it as socsid. The only state
 * shared between sending and receiving is what SocketSessionId holds, not fields of this class.
 */
package com.zaltatro.android.kuqun.socket.socket.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.socket.socket.SocketSessionId;
import com.zaltatro.android.kuqun.socket.socket.liveroom.LiveRoomSocketConnect;
import com.zaltatro.android.kuqun.socket.socket.liveroom.request.RoomGidAware;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketProto;
import com.zaltatro.android.kuqun.socket.socket.proto.message.ErrorResponse;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandler;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandlerAdapter;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.session.SocketSession;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomChannel extends ChannelHandlerAdapter {
    private LiveRoomSocketConnect liveRoom;

    public LiveRoomChannel(LiveRoomSocketConnect liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public void onConnected(ChannelHandler.ChannelType type, SocketSession session) {
        super.onConnected(type, session);
    }

    @Override
    public void onError(ChannelHandler.ChannelType type, SocketSession session, Exception e) {
        super.onError(type, session, e);
    }

    @Override
    public void onDisconnected(ChannelHandler.ChannelType type, SocketSession session, int code) {
        super.onDisconnected(type, session, code);
    }

    @Override
    public void onSent(ChannelHandler.ChannelType type, SocketSession session, SocketRequest request) {
        super.onSent(type, session, request);
    }

    @Override
    public void onSend(ChannelHandler.ChannelType type, SocketSession session, SocketRequest request) {
        if (request instanceof RoomGidAware) {
            // Without a session config no soctoken is set, but the socsid step below still runs.
            if (session.getConfig() != null) {
                ((RoomGidAware) request).setSoctoken(session.getConfig().getGid());
            }
            // An empty or missing socks id leaves the request's socsid as it was rather than
            // clearing it.
            String socksId = SocketSessionId.getSocksId();
            if (!TextUtils.isEmpty(socksId)) {
                ((RoomGidAware) request).setSocsid(socksId);
            }
        }
        super.onSend(type, session, request);
    }

    @Override
    public void onResponse(ChannelHandler.ChannelType type, SocketSession session, SocketPacket response) {
        if (response instanceof JsonSocketPacket) {
            // Any exception while reading the JSON returns before super.onResponse, so this
            // handler does not pass that packet on.
            try {
                JSONObject jsonObject = ((JsonSocketPacket) response).getJson();
                int cmd = jsonObject.optInt("cmd");
                int rpt = jsonObject.optInt("rpt");
                String gid = jsonObject.optString("gid", (String) null);
                this.handleGid(rpt, gid);
            } catch (Exception e) {
                return;
            }
        } else if (response instanceof SocketResponse) {
            SocketResponse kugouResponse = (SocketResponse) response;
            Object content = kugouResponse.getContent();
            int cmd = kugouResponse.getCmd();
            // Content is a PacketMessage or ErrorResponse only once something such as
            // AckProtocolStrategy has set it; a SocketResponse whose content is neither skips both
            // checks and is passed on unchanged.
            if (content instanceof SocketProto.PacketMessage) {
                SocketProto.PacketMessage message = (SocketProto.PacketMessage) content;
                this.handleGid(message.flagsValue, String.valueOf(message.sessionId));
            }
            // Both checks are needed, because 901 is the command whose protobuf body
            // AckProtocolStrategy decodes into an ErrorResponse rather than a PacketMessage.
            if (cmd == 901 && content instanceof ErrorResponse) {
                this.handleErrorResponse((ErrorResponse) content);
            }
        }
        super.onResponse(type, session, response);
    }

    private void handleGid(int rpt, String gid) {
        if (rpt == 1) {
            TextUtils.isEmpty(gid);
        }
    }

    private void handleErrorResponse(ErrorResponse errorResponse) {
        if (errorResponse == null) {
            return;
        }

        int type = errorResponse.type;
        int code = errorResponse.code;
        long seq = errorResponse.seq;
        int rpt = errorResponse.rpt;
        String gid = errorResponse.gid;
        String content = errorResponse.json;
        // A missing or malformed json string leaves jsonObject null instead of failing, and the
        // gid is still reported.
        JSONObject jsonObject = null;
        if (content != null) {
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
            }
        }
        reportRoomEvent(type, code, seq, rpt, gid, jsonObject);
    }

    /**
     * A non-empty gid replaces the stored socks id, which onSend then copies into socsid; an empty
     * or null gid keeps the previous one.
     */
    private void reportRoomEvent(int type, int code, long seq, int rpt, String gid, JSONObject jsonObject) {
        if (!TextUtils.isEmpty(gid)) {
            SocketSessionId.setSocksId(gid);
        }
    }
}
