/*
 * Turns socket packets for a live room into SocketMessage objects and hands them one at a time to
 * the subclass's handleMessage. putToResponseQueue normalises incoming responses, which arrive
 * either as a JSON packet or as a decoded SocketResponse. It then places each one in the base
 * response queue or, for room commands, in a separate pending queue. processNext drains requests
 * first, then ordinary responses, then pending room commands, and triggers itself again after each
 * message, so the three queues share one consumer. reset clears the pending queue along with the
 * base state.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.processor;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.socket.SocketCmdLists;
import com.zaltatro.dorvatia.allinone.common.socket.common.processor.BaseSocketProcessor;
import com.zaltatro.dorvatia.allinone.common.socket.common.request.MessageRequest;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChatMsgProto;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.CommonMsgProto;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomSocketConverter;
import com.zaltatro.dorvatia.allinone.watch.common.socket.queue.MessageQueue;

import org.json.JSONObject;

public abstract class LiveRoomSocketProcessor extends BaseSocketProcessor {
    /**
     * Holds only room-command messages; processNext reads it last and reset clears it.
     */
    private MessageQueue pendingResponses = new MessageQueue();
    /**
     * Turns tank-game and chat responses into payload objects; a null result means the converter
     * does not know the cmd.
     */
    private LiveRoomSocketConverter responseFactory = new LiveRoomSocketConverter();

    protected abstract void handleMessage(SocketMessage socketMessage);

    @Override
    public void reset() {
        super.reset();
        this.pendingResponses.clear();
    }

    @Override
    public void putToRequestQueue(Object obj) {
        if ((obj instanceof MessageRequest) && (((MessageRequest) obj).getMessage() instanceof SocketMessage)) {
            super.putToRequestQueue(((MessageRequest) obj).getMessage());
        }
    }

    @Override
    protected void putToResponseQueue(Object obj) {
        // Only JsonSocketPacket and SocketResponse are accepted. Any other object is logged and
        // dropped.
        if ((obj instanceof JsonSocketPacket) || (obj instanceof SocketResponse)) {
            try {
                String text = null;
                int cmd;
                int roomId;
                long senderId;
                Object content;
                SocketResponse socketResponse;
                // JSON packets carry the raw text and read cmd and roomid with optInt, which gives
                // 0 for a missing key, so a packet without roomid ends up with room 0. They get no
                // payload and no response object.
                if (obj instanceof JsonSocketPacket) {
                    JsonSocketPacket jsonResponse = (JsonSocketPacket) obj;
                    JSONObject json = jsonResponse.getJson();
                    cmd = json.optInt("cmd");
                    text = jsonResponse.getText();
                    roomId = json.optInt("roomid");
                    senderId = JsonUtils2.optLong(json, "senderid");
                    socketResponse = null;
                    content = null;
                } else {
                    cmd = ((SocketResponse) obj).getCmd();
                    Object body = ((SocketResponse) obj).getContent();
                    socketResponse = (SocketResponse) obj;
                    // Tank-game and chat bodies are converted and supply the room and sender ids;
                    // a cmd the converter does not know keeps the decoded body as its payload. A
                    // common body passes through unconverted with both ids 0. Any other body is
                    // logged and dropped.
                    if (body instanceof TankGameProto.TankGameBody) {
                        content = this.responseFactory.convert((SocketResponse) obj);
                        if (content == null) {
                            content = body;
                        }
                        roomId = ((TankGameProto.TankGameBody) body).roomId;
                        senderId = ((TankGameProto.TankGameBody) body).senderId;
                    } else if (body instanceof ChatMsgProto.ChatMsgBody) {
                        content = this.responseFactory.convert((SocketResponse) obj);
                        if (content == null) {
                            content = body;
                        }
                        roomId = ((ChatMsgProto.ChatMsgBody) body).roomId;
                        senderId = ((ChatMsgProto.ChatMsgBody) body).senderId;
                    } else if (body instanceof CommonMsgProto.CommonMsgBody) {
                        content = body;
                        senderId = 0L;
                        roomId = 0;
                    } else {
                        AppLogger.d("socket", "LiveRoomSocketProcessor", "PutToResponseQueue, unexpected content: " + body);
                        return;
                    }
                }
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.cmd = cmd;
                socketMessage.setContent(text);
                socketMessage.payload = content;
                socketMessage.roomId = roomId;
                socketMessage.senderId = senderId;
                // The decoded SocketResponse is kept (null for JSON packets) so handlers can read
                // fields beyond cmd, the ids and the payload.
                socketMessage.response = socketResponse;
                // Room commands wait in their own queue and are handled after all other messages.
                if (isRoomCmd(socketMessage.cmd)) {
                    this.pendingResponses.offer(socketMessage);
                    notifyProcess();
                    return;
                }
                super.putToResponseQueue(socketMessage);
            } catch (Throwable th) {
                AppLogger.d("socket", "LiveRoomSocketProcessor", "PutToResponseQueue, fail to process response: " + th);
                th.printStackTrace();
            }
        } else {
            AppLogger.d("socket", "LiveRoomSocketProcessor", "PutToResponseQueue, unexpected response: " + obj);
        }
    }

    /**
     * Linear scan of SocketCmdLists.ROOM_CMDS; duplicates in the list do not change the result.
     */
    private boolean isRoomCmd(int cmd) {
        for (int roomCmd : SocketCmdLists.ROOM_CMDS) {
            if (roomCmd == cmd) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void processNext() {
        SocketMessage socketMessage;
        if (this.isRunning.get()) {
            // Priority is requests, then ordinary responses, then room commands, so a room command
            // waits while either of the other queues has items.
            if (!this.requestQueue.isEmpty()) {
                socketMessage = (SocketMessage) this.requestQueue.poll();
            } else if (!this.responseQueue.isEmpty()) {
                socketMessage = (SocketMessage) this.responseQueue.poll();
            } else if (!this.pendingResponses.isEmpty()) {
                socketMessage = this.pendingResponses.poll();
            } else {
                socketMessage = null;
            }
            if (socketMessage != null) {
                handleMessage(socketMessage);
                notifyProcess();
            }
        }
    }
}
