/*
 * Packages one close event of a WebSocketClient so its onClose callback can pass it, as a Message
 * object, to handleClose on the receive thread.
 */
package com.zaltatro.yusheng.allinone.websocket.socket;

import com.zaltatro.yusheng.allinone.websocket.java_websocket.client.WebSocketClient;

public class CloseDetail {
    public int code;
    public String reason;
    public boolean remote;
    public long latency;
    public Exception error;
    /**
     * The client that closed. handleClose compares it by identity with the current client and
     * drops the event on mismatch.
     */
    public WebSocketClient client;

    public CloseDetail(int code, String reason, boolean remote, long latency, Exception error,
            WebSocketClient client) {
        super();
        this.code = code;
        this.reason = reason;
        this.remote = remote;
        this.latency = latency;
        this.error = error;
        this.client = client;
    }

    @Override
    public String toString() {
        return "CloseDetail{" + "code=" + code + ", reason='" + reason + '\'' + ", remote=" + remote + ", latency="
                + latency + ", e=" + error + ", client=" + client + '}';
    }
}
