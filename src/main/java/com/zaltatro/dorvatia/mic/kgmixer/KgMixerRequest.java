package com.zaltatro.dorvatia.mic.kgmixer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message to the mixer server, kept until its ACK arrives: the JSON message, its id and send
 * time, its type, and how often it was sent. A message that needs no ACK is sent once.
 */
class KgMixerRequest {
    final JSONObject message;
    final long messageId;
    long deliveryTime;
    int type;
    boolean needAck = true;
    /** How many times the message was sent. */
    int requestTimes = 1;
    /** The separate head some requests send with the message; null for most. */
    JSONObject head;

    KgMixerRequest(JSONObject message, long messageId, long deliveryTime) {
        this.message = message;
        this.messageId = messageId;
        this.deliveryTime = deliveryTime;
    }

    /** Marks a resend at time: counts it and stamps the message with the new send time. */
    void updateRequest(long time) throws JSONException {
        requestTimes++;
        deliveryTime = time;
        if (message != null) {
            message.put("deliveryTime", time);
        }
    }
}
