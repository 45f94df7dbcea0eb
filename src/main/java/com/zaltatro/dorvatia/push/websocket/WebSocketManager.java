package com.zaltatro.dorvatia.push.websocket;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Subscriptions of message types on the push long link. A type is subscribed as its tag, or as
 * "type_targetId" when it concerns one target; the long link (PushManager) sends the request.
 */
public class WebSocketManager {

    private static final String TAG = "WebSocketManager";

    private static final WebSocketManager INSTANCE = new WebSocketManager();

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    private WebSocketManager() {
    }

    /**
     * Subscribes to the message type (cancel false) or ends the subscription (cancel true);
     * targetId 0 means the type as a whole.
     */
    public void subscribe(int msgType, boolean cancel, long targetId) {
        String topic = targetId == 0L ? String.valueOf(msgType) : msgType + "_" + targetId;
        AppLog.debug(TAG, (cancel ? "unsubscribe " : "subscribe ") + topic);
        if (cancel) {
            PushManager.getInstance().unsubscribe(topic, null);
        } else {
            PushManager.getInstance().subscribe(topic, null);
        }
    }
}
