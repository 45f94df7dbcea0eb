/*
 * Runs one WebSocket connection and moves its work onto a private HandlerThread. Client callbacks
 * post messages 1 (pong), 2 (open result), 3 (payload) and 4 (close), public methods post 6
 * (close) and 7 (connect), and MessageHandler handles each one on that thread. Only setState
 * replaces the SocketState, whose integer code drives the logic, and it reports transitions to
 * StateHandler and the ChangeVoiceListener. Every new client gets an incremented connectionId, and
 * open, pong, message and close callbacks from an older client are dropped. The constructor starts
 * the receive thread, which keeps running until release is called.
 */
package com.zaltatro.yusheng.allinone.websocket.socket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import org.java_websocket.WebSocket;
import com.zaltatro.yusheng.allinone.websocket.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import com.zaltatro.yusheng.allinone.websocket.socket.request.ReconnectRequest;
import com.zaltatro.yusheng.allinone.websocket.socket.state.StateHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeVoiceSocket {
    /**
     * This is the single config: getConfig returns it whatever its argument, so every queued
     * connect uses this object, and its type is what listener.onConnect receives.
     */
    private SocketConfig config = null;

    /**
     * Starts at 1 and is incremented before each new client takes it, so the first client's id is
     * 2, and callbacks whose client id differs from it are treated as stale.
     */
    private int connectionId = 1;

    private WebSocketClient client = null;
    private HandlerThread receiveThread = null;
    private Handler handler = null;
    private ConnectionManager callbacks = null;
    private StateHandler stateHandler = null;
    private SocketState state = new ClosedState();
    private boolean pendingReconnect = false;
    private boolean reconnectEnabled = false;
    private Handler mainHandler;
    ChangeVoiceListener listener = null;

    private FileOutputStream logStream = null;

    /**
     * Set from a close detail in handleClose and reset to null right after callbacks.onClose, so
     * it carries an error into a single close report.
     */
    private Exception lastError = null;

    public ChangeVoiceSocket(SocketConfig config) {
        this.config = config;
        init();
    }

    private void init() {
        receiveThread = new HandlerThread("ChangeVoice-receive");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive, and the handler needs that looper.
        receiveThread.start();
        handler = new MessageHandler(receiveThread.getLooper());
        callbacks = new com.zaltatro.yusheng.allinone.websocket.socket.ConnectionManager();
        stateHandler = new StateHandler();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private Context getAppContext() {
        return AppContext.getInstance();
    }

    /**
     * Handles message 5. With status 1 it does nothing. A forced request with reason 1 sets
     * pendingReconnect and skips the status-4 check, while any other request is ignored when
     * status is 4. It then reconnects only when the network is up and status is not 3, and only if
     * setState accepts the ConnectingState, in which case disconnect(false) queues a fresh
     * connect. Without network it moves to ErrorState(2, false). For example, status 4 with an
     * unforced request returns early, but the same status with forced reason 1 reconnects.
     */
    private void handleStart(Message msg) {
        if (getStatus() == 1) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logWarn("ChangeVoiceSocket",
                        " MsgSocket.handleStart -- 收到网络恢复消息，但是现在没人用游戏长链，状态:ClosedState");
            }
            return;
        } else {
            ReconnectRequest request = (ReconnectRequest) msg.obj;
            if (request.forced && request.reason == 1) {
                pendingReconnect = true;
            } else {
                if (getStatus() == 4) {
                    if (KgLog.isDebugEnabled()) {
                        KgLog.logWarn("ChangeVoiceSocket",
                                " MsgSocket.handleStart -- 收到网络恢复消息，但是现在状态不需要重连:ConnectedState");
                    }
                    return;
                }
            }
        }

        if (NetworkUtils.isNetworkAvailableWithContext(getAppContext())) {
            if (getStatus() != 3) {
                if (setState(new ConnectingState(0, true))) {
                    this.disconnect(false);
                }
            }
        } else {
            setState(new ErrorState(2, false));
        }
    }

    private void handleClose(Message msg) {
        CloseDetail closeDetail = (CloseDetail) msg.obj;
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("ChangeVoiceSocket", " MsgSocket.handleOnClose -- getStatus():" + getStatus()
                    + " closeDetail:" + closeDetail);
        }

        // The client field is replaced by each connect, so a close from a superseded client is
        // ignored here.
        if (client != closeDetail.client) {
            return;
        }

        // Closes are reported only while the status is 3 or 4, and in any other state they are
        // dropped without a callback.
        if (getStatus() != 3 && getStatus() != 4) {
            return;
        }

        int code = closeDetail.code;
        String reason = closeDetail.reason;
        boolean remote = closeDetail.remote;
        lastError = closeDetail.error != null ? closeDetail.error : lastError;

        String describedError = CloseReasons.describe(code);
        String defaultError = describedError;
        if (TextUtils.isEmpty(defaultError)) {
            defaultError = reason;
        }

        String errMsg = defaultError;

        try {
            // For a normal close (1000) the raw reason wins when it is present. For any other
            // code, a non-empty reason is parsed as JSON and its error field is used, with the
            // CloseReasons text (else the reason) as the default. For example, code 1006 with
            // reason {"error":"kicked"} yields kicked.
            if (code == 1000) {
                errMsg = TextUtils.isEmpty(reason) ? describedError : reason;
            } else if (TextUtils.isEmpty(reason) == false) {
                JSONObject obj = null;
                obj = new JSONObject(reason);
                errMsg = obj.optString("error", defaultError);
            }
        } catch (JSONException e) {
            // This is reached only after parsing a non-empty reason, so reason is not null here. A
            // reason that mentions html in any case gets code 40002 and keeps its raw text, while
            // other unparsable reasons keep the default message.
            String lowercase = reason.toLowerCase();
            if (!TextUtils.isEmpty(lowercase) && lowercase.contains("html")) {
                code = 40002;
                errMsg = reason;
            }
        } finally {
            // Runs on every path, so a 250-character message is cut to its first 100 characters.
            if (errMsg != null && errMsg.length() > 100)
                errMsg = errMsg.substring(0, 100);
        }

        callbacks.onClose(this, code, errMsg, remote, lastError);
        lastError = null;
    }

    public int getStatus() {
        return state.getCode();
    }

    /**
     * @return false if the change was refused
     */
    public boolean setState(SocketState state) {
        // 状态为1时只允许切换为状态2
        if (this.state != null && this.state.getCode() == 1 && state.getCode() != 2) {
            // While the current code is 1, the only accepted next code is 2; even another code-1
            // state is refused, and handleStart checks this false result.
            return false;
        }

        // Callbacks fire only when the code changes, and a state with the same code just replaces
        // the object silently. Codes 1, 3, 4 and 6 have callbacks, and any other code only swaps
        // the state.
        if (this.state != null && this.state.getCode() != state.getCode()) {
            this.state = state;
            switch (state.getCode()) {
                case 1:
                    stateHandler.onConnecting(state);
                    break;
                case 6:
                    if (listener != null) {
                        listener.onConnect(false, config.type);
                    }
                    stateHandler.onDisconnected(state);
                    break;
                case 3:
                    stateHandler.onDisconnected(state);
                    break;
                case 4:
                    if (listener != null) {
                        listener.onConnect(true, config.type);
                    }
                    stateHandler.onConnected(state);
                    break;
            }
        } else {
            this.state = state;
        }
        return true;
    }

    /**
     * Handles message 2. A missing status counts as 0 and so as failure. Status 1 makes the state
     * connected and resets the retry count, and any other value becomes the ErrorState code.
     * onOpen posts status 1.
     */
    private void handleConnectResult(JSONObject obj, long latency) {
        if (obj == null) {
            return;
        }
        int status = obj.optInt("status");
        String error = obj.optString("error");

        if (status != 1 && KgLog.isDebugEnabled()) {
            KgLog.logWarn("ChangeVoiceSocket", " hongry_socket,connectedFirst -- error:" + error);
        }

        if (status == 1) {
            setState(new ConnectedState(null));
            callbacks.resetRetry();
        } else {
            setState(new ErrorState(status, false));
        }
    }

    private boolean checkPong(Framedata framedata) {
        return true;
    }

    private void handlePong(int pongNum) {

    }

    /**
     * Forwards a payload only when a listener exists and its shouldReconnect accepts the tag.
     * onMessage posts payloads with obtainMessage(what, obj), which leaves arg1 at 0, so the tag
     * seen here is 0.
     */
    private void dispatchMessage(int tag, Payload payload) {
        if (listener != null && listener.shouldReconnect(tag)) {
            listener.onMessage(tag, payload);
        }
    }

    /**
     * Handles message 7. callbacks.prepare must run first, nothing happens unless
     * callbacks.isReady afterwards, and the URL also comes from callbacks.
     */
    private void connect(SocketConfig newConfig) {
        callbacks.prepare(newConfig);

        if (!callbacks.isReady()) {
            return;
        }

        try {
            String url = callbacks.getUrl();

            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("ChangeVoiceSocket", "socket.connect -- beUrl:" + url);
            }

            if (client != null) {
                closeSocket();
            }

            client = new WebSocketClient(new URI(url)) {

                // Holds the last exception from onError for this client. It rides along in this
                // client's close detail and is cleared on open.
                private Exception e;

                @Override
                public void onOpen(ServerHandshake handshake) {
                    if (this.getClientId() != connectionId) {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.logWarn("hongry_socket",
                                    "onOpen - 收到了非当前回调：最新:" + connectionId + " getClientId():" + this.getClientId());
                        }
                        return;
                    }

                    if (KgLog.debugEnabled) {
                        KgLog.logInfoDual("ChangeVoiceSocket", "hongry_socket,onOpen : " + handshake.getHttpStatusMessage());
                    }

                    e = null;

                    try {
                        Message msg = new Message();

                        msg.what = 2;

                        JSONObject obj = new JSONObject();
                        obj.put("status", 1);
                        msg.obj = new ConnectResult(obj, 0, this);

                        handler.sendMessage(msg);
                    } catch (JSONException e1) {
                        //
                    }
                }

                @Override
                public void onWebsocketPong(WebSocket connection, Framedata framedata) {
                    if (this.getClientId() != connectionId) {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.logWarn("torahlog MsgSocket",
                                    "onOpen - 收到了非当前回调：最新:" + connectionId + " getClientId():" + this.getClientId());
                        }
                        return;
                    }

                    if (checkPong(framedata)) {
                        if (KgLog.debugEnabled) {
                            KgLog.logInfoDual("ChangeVoiceSocket",
                                    "onWebsocketPong ：Pong包返回：" + framedata.toString());
                        }
                        Message msg = Message.obtain(handler, 1);
                        try {
                            // The pong payload is read as a decimal number, so payload 17 gives
                            // arg1 17. A non-numeric payload leaves arg1 at 0, and the message is
                            // still sent.
                            String data = new String(framedata.getPayloadData().array());
                            msg.arg1 = Integer.valueOf(data);
                        } catch (Exception e) {
                            KgLog.ignoreThrowable(e);
                        }
                        msg.obj = this;
                        msg.sendToTarget();
                    }
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onMessage(ByteBuffer bytes) {
                    if (this.getClientId() != connectionId) {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.logWarn("torahlog MsgSocket",
                                    "onOpen - 收到了非当前回调：最新:" + connectionId + " getClientId():" + this.getClientId());
                        }
                        return;
                    }

                    try {
                        int dataLength = bytes.remaining();
                        byte[] dataBytes = new byte[dataLength];
                        bytes.get(dataBytes);

                        // A frame is a 4-byte big-endian JSON length, then the UTF-8 JSON, then
                        // optional binary data, and frames of 4 bytes or fewer are dropped. For
                        // example, a 10-byte frame whose header gives 4 has its JSON at bytes 4 to
                        // 7 and 2 trailing data bytes.
                        if (dataLength > 4) {
                            // 前4字节为大端序的 JSON 长度，其后为 JSON，剩余部分为二进制数据
                            int jsonLen =
                                    (dataBytes[0] & 0xFF) << 24 | (dataBytes[1] & 0xFF) << 16 | (dataBytes[2] & 0xFF) << 8
                                            | (dataBytes[3] & 0xFF);

                            if (KgLog.isDebugEnabled()) {
                                KgLog.logInfoDual("ChangeVoiceSocket",
                                        "onMessage : jsonLen = " + jsonLen + ",dataLen:" + (dataLength - 4 - jsonLen));
                            }

                            int dataLen = dataLength - 4 - jsonLen;

                            // Drops a zero or negative length (a header with the top bit set is
                            // negative) and a length longer than the frame: a header of 20 in a
                            // 10-byte frame gives dataLen -14.
                            if (jsonLen <= 0 || dataLen < 0) {
                                return;
                            }

                            byte[] jsonDataBytes = new byte[jsonLen];

                            System.arraycopy(dataBytes, 4, jsonDataBytes, 0, jsonDataBytes.length);

                            String data_s = new String(jsonDataBytes, "UTF-8");

                            if (KgLog.isDebugEnabled()) {
                                KgLog.logInfoDual("ChangeVoiceSocket", "onMessage : data_s = " + data_s);
                            }

                            byte[] dataTemp = null;
                            if (dataLen > 0) {
                                dataTemp = new byte[dataLen];
                                System.arraycopy(dataBytes, dataLength - dataLen, dataTemp, 0, dataTemp.length);
                            }

                            handler.obtainMessage(3, new Payload(data_s, dataTemp)).sendToTarget();
                        }
                    } catch (UnsupportedEncodingException e) {
                        //
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {

                    if (KgLog.debugEnabled) {
                        KgLog.logInfoDual("ChangeVoiceSocket",
                                "hongry_socket,onClose ：" + reason + " code:" + code + " remote:" + remote);
                    }

                    if (this.getClientId() != connectionId) {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.logWarn("hongry_socket",
                                    "onOpen - 收到了非当前回调：最新:" + connectionId + " getClientId():" + this.getClientId());
                        }
                        return;
                    }

                    long latency = 0;

                    CloseDetail closeDetail = new CloseDetail(code, reason, remote, latency, e, this);

                    Message msg = Message.obtain(handler, 4);

                    msg.obj = closeDetail;

                    msg.sendToTarget();
                }

                @Override
                public void onError(Exception ex) {
                    if (KgLog.debugEnabled) {
                        KgLog.logInfoDual("ChangeVoiceSocket", "hongry_socket,onerror:" + ex);
                    }

                    // Only records the error and posts nothing, so it reaches handleClose only
                    // through a later onClose of this client.
                    this.e = ex;
                }
            };

            // 记录本次连接的 id，用于过滤旧连接的回调
            client.setClientId(++connectionId);
            client.setConnectionLostTimeout(0);
            client.connect();
        } catch (URISyntaxException e) {
            KgLog.logThrowable("ChangeVoiceSocket", e);
            System.out.println(e.getMessage());
        }
    }

    /**
     * Starts a reconnect. A status of 2 is moved to ConnectingState, StateHandler gets the current
     * state, and a connect (message 7) with the same config replaces any queued one. connect then
     * closes the old client first. resetRetryCount also clears the retry counter in callbacks.
     */
    public void disconnect(boolean resetRetryCount) {
        if (getStatus() == 2) {
            setState(new ConnectingState(0, true));
        }

        stateHandler.dispatchState(state);

        handler.removeMessages(7);
        handler.sendMessage(handler.obtainMessage(7, getConfig(false)));

        if (resetRetryCount) {
            callbacks.resetRetry();
        }
    }

    /**
     * Returns config.type, the value passed to listener.onConnect, not the state code from
     * getStatus.
     */
    public int getStateCode() {
        return config.type;
    }

    /**
     * Replaces any queued connect with one that runs after delay milliseconds. For example,
     * reconnectAfter(3000) followed by disconnect(false) drops the delayed connect and connects at
     * once.
     */
    public void reconnectAfter(long delay) {
        handler.removeMessages(7);
        handler.sendMessageDelayed(handler.obtainMessage(7, getConfig(false)), delay);
    }


    private SocketConfig getConfig(boolean regenerate) {
        return config;
    }

    public void closeNormally() {
        // Any refusal from setState is ignored, and message 6 is sent either way, so the socket is
        // closed on the receive thread.
        setState(new CloseState(1000, CloseReasons.describe(1000), false));
        reconnectEnabled = false;
        handler.sendEmptyMessage(6);
    }

    private void closeSocket() {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("torahlog", "hongry_socket,realClose --:");
        }

        try {
            if (client != null) {
                // Both callers run on the receive thread, which this call holds until the close
                // finishes. The client field is not cleared, so later messages still see a
                // non-null client.
                client.closeBlocking();
            }
        } catch (InterruptedException e) {
            KgLog.logThrowable("ChangeVoiceSocket", e);
        }
    }

    public void release() {
        // Queued messages are cleared first so no pending connect runs. closeNormally then queues
        // message 6, and quitSafely still lets that already-queued message run before the looper
        // stops.
        handler.removeCallbacksAndMessages(null);
        closeNormally();
        receiveThread.quitSafely();

        if (logStream != null) {
            try {
                logStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean sendBytes(byte[] sendData) {
        // Sends on the caller's thread, not through the handler, and returns false without queuing
        // anything when there is no open client.
        if (client != null && client.isOpen()) {
            client.send(sendData);
        } else {
            if (KgLog.isDebugEnabled()) {
                KgLog.logWarn("ChangeVoiceSocket", " MsgSocket.sendToSocket -- 没有发送，因为没有连接.");
            }
            return false;
        }

        return true;
    }

    public boolean isConnected() {
        if (client != null && client.isOpen()) {
            return true;
        } else {
            return false;
        }
    }

    public void setListener(ChangeVoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the receive thread. Cases 1 to 5 need an existing client, and cases 1 and 2 also
     * check that the message came from the current one. Cases 6 and 7 skip that check because they
     * close or build the client.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (client != null && msg.obj == client) {
                        ChangeVoiceSocket.this.handlePong(msg.arg1);
                    }
                    break;
                case 2:
                    ConnectResult connectResult = (ConnectResult) msg.obj;
                    if (client == null || client != connectResult.client) {
                        return;
                    }
                    handleConnectResult(connectResult.object, connectResult.latency);
                    break;
                case 3:
                    if (client == null) {
                        return;
                    }
                    ChangeVoiceSocket.this.dispatchMessage(msg.arg1, (Payload) msg.obj);
                    break;
                case 4:
                    if (client == null) {
                        return;
                    }
                    handleClose(msg);
                    break;
                case 5:
                    if (client == null) {
                        return;
                    }
                    handleStart(msg);
                    break;
                case 6:
                    closeSocket();
                    break;
                case 7:
                    connect((SocketConfig) msg.obj);
                    break;
            }
        }
    }

    public static int fixedResultCode(int code, String reason, boolean remote, Exception e) {
        return 0;
    }

    /**
     * Holds one binary frame split apart: text is the UTF-8 JSON section, and data is the trailing
     * bytes, or null when there are none.
     */
    public class Payload {
        public String text;
        public byte[] data;

        public Payload(String text, byte[] data) {
            this.text = text;
            this.data = data;
        }
    }
}
