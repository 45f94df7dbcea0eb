/*
 * Chat message to a named receiver that also sends the receiver's level, with an empty session id.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request;

import org.json.JSONException;
import org.json.JSONObject;

public class RichLevelChatRequest extends ChatMessageRequest {
    private int receiverRichLevel;

    public RichLevelChatRequest(String nickname, int richLevel, String receiverId, String receiverName, int receiverRichLevel, String chatMsg, int secret) {
        super(nickname, richLevel, receiverId, receiverName, secret, chatMsg, "");
        this.receiverRichLevel = receiverRichLevel;
    }

    @Override
    protected JSONObject buildJsonBody() {
        // receiverrichlevel is added to the JSON body only; the protobuf form inherited from
        // ChatMessageRequest does not include it.
        JSONObject buildJsonBody = super.buildJsonBody();
        try {
            buildJsonBody.put("receiverrichlevel", this.receiverRichLevel);
        } catch (JSONException e) {
        }
        return buildJsonBody;
    }
}
