package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.filter;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.monitor.LiveRoomSocketMonitor;

import org.json.JSONObject;

/**
 * Business step of the room socket, after FxProtocolFilter has decoded the frame. It passes every
 * packet on unchanged and reads the replies to this client's own requests:
 * <ul>
 * <li>the reply to the enter-room request (cmd 201 / 2201 carrying a result code) is the login
 * result the monitor reports; a successful JSON reply that carries a session id ("sid") gives the
 * agent the id its next enter-room request sends;</li>
 * <li>a chat message (cmd 501) carrying the seq of a sent message is that message's return, or,
 * with a non-zero code, its failure.</li>
 * </ul>
 * There is no server schema in the tree: the keys read are the ones the requests send ("cmd",
 * "seq", "sid") plus the result "code" the binary header carries.
 */
public class LiveRoomBusinessFilter implements SocketChannel.Filter {

    private static final int CMD_ENTER_ROOM = 201;
    private static final int CMD_ENTER_ROOM_V2 = 2201;
    private static final int CMD_CHAT = 501;

    /** Monitor protocol ids: 1 login (enter room), 2 a sent chat message. */
    private static final int PROTOCOL_LOGIN = 1;
    private static final int PROTOCOL_CHAT = 2;

    private final LiveRoomSocketMonitor monitor;
    private final LiveRoomSocketAgent agent;

    public LiveRoomBusinessFilter(LiveRoomSocketMonitor monitor, LiveRoomSocketAgent agent) {
        this.monitor = monitor;
        this.agent = agent;
    }

    @Override
    public SocketPacket filter(SocketChannel channel, SocketPacket packet) {
        if (packet instanceof JsonSocketPacket) {
            JSONObject json = ((JsonSocketPacket) packet).getJson();
            if (json != null) {
                int cmd = json.optInt("cmd");
                boolean hasCode = json.has("code");
                int code = json.optInt("code");
                long seq = json.optLong("seq");
                if (isEnterRoom(cmd) && hasCode) {
                    onEnterRoomResult(code, json.optString("sid", null));
                } else if (cmd == CMD_CHAT && seq > 0) {
                    onChatResult(seq, code);
                }
            }
        } else if (packet instanceof SocketResponse) {
            SocketResponse response = (SocketResponse) packet;
            if (isEnterRoom(response.getCmd())) {
                onEnterRoomResult(response.getCode(), null);
            }
        }
        return packet;
    }

    private static boolean isEnterRoom(int cmd) {
        return cmd == CMD_ENTER_ROOM || cmd == CMD_ENTER_ROOM_V2;
    }

    private void onEnterRoomResult(int code, String sid) {
        if (monitor != null) {
            monitor.onResult(true, 0L, code, PROTOCOL_LOGIN);
        }
        if (code == 0 && !TextUtils.isEmpty(sid) && agent != null) {
            agent.setSessionId(sid);
        }
    }

    private void onChatResult(long seq, int code) {
        if (monitor == null) {
            return;
        }
        if (code == 0) {
            monitor.onReturn(seq);
        } else {
            monitor.onResult(false, seq, code, PROTOCOL_CHAT);
        }
    }
}
