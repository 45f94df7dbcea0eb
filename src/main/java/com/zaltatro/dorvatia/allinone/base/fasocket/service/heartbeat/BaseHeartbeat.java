package com.zaltatro.dorvatia.allinone.base.fasocket.service.heartbeat;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.TextRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;

import org.json.JSONObject;

/**
 * A heartbeat sent every interval ms on a channel. By default the request is the request cmd as
 * text, and a reply is a text frame equal to the response cmd or a JSON frame whose "cmd" is it.
 */
public class BaseHeartbeat {
    private String requestCmd;
    private String responseCmd;
    private final long interval;

    public BaseHeartbeat(String cmd, long interval) {
        this.requestCmd = cmd;
        this.responseCmd = cmd;
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public String getRequestCmd() {
        return requestCmd;
    }

    public void setRequestCmd(String requestCmd) {
        this.requestCmd = requestCmd;
    }

    public String getResponseCmd() {
        return responseCmd;
    }

    public void setResponseCmd(String responseCmd) {
        this.responseCmd = responseCmd;
    }

    public SocketRequest createRequest() {
        return new TextRequest(requestCmd);
    }

    public boolean isHeartbeatResponse(SocketPacket socketPacket) {
        if (socketPacket instanceof JsonSocketPacket) {
            JSONObject json = ((JsonSocketPacket) socketPacket).getJson();
            return json != null && responseCmd != null && responseCmd.equals(json.optString("cmd"));
        }
        if (socketPacket instanceof TextSocketPacket) {
            return responseCmd != null && responseCmd.equals(((TextSocketPacket) socketPacket).getText());
        }
        return false;
    }
}
