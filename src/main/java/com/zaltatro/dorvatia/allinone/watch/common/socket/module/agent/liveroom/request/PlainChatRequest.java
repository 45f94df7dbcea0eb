/*
 * Chat message with a fixed receiver id "0", an empty receiver name and secret 0.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request;

public class PlainChatRequest extends ChatMessageRequest {
    public PlainChatRequest(String nickname, int richLevel, String chatMsg, String sessionId) {
        super(nickname, richLevel, "0", "", 0, chatMsg, sessionId);
    }
}
