/*
 * Posts roomId and the current user's kugouId to the flow service's chat task endpoint, handing
 * the callback the request's result unchanged.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reports of the chat task: the viewer's first chat message in a room.
 */
public class ChatTaskApi {

    /**
     * Nothing here checks roomId or the login; kugouId is read from GlobalUser at each call.
     */
    public static void reportFirstChat(long roomId, ResponseCallback<?> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/flow/fx_flow_activity/chat_task/report_first_chat")
                .post()
                .param("roomId", roomId)
                .param("kugouId", GlobalUser.getKugouId())
                .execute(callback);
    }
}
