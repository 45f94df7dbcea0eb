/*
 * Builds one POST per call from the signed-in user's id and token plus the dynamic's fields. The
 * answer is handed, as it comes, to the caller's ResponseCallback.
 */
package com.zaltatro.dorvatia.modul.dynamics.protocol;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicRedPacketEntity;

/**
 * Publishes a red-packet dynamic: its text, the request id and the red packet's data (as json).
 */
public class DynamicRedPacketProtocol {

    private final Class<?> pageClass;

    /** pageClass: the page that sends the request. */
    public DynamicRedPacketProtocol(Class<?> pageClass) {
        this.pageClass = pageClass;
    }

    /**
     * A null content, requestId or redPacket is sent as an empty string rather than left out. A
     * given redPacket is serialized with a fresh Gson, so all its fields travel as one JSON text
     * value.
     */
    public void sendRedPacket(String content, String requestId, DynamicRedPacketEntity redPacket, ResponseCallback<Object> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/redpacket/publish")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("content", content == null ? "" : content)
                .param("requestId", requestId == null ? "" : requestId)
                .param("redPacket", redPacket == null ? "" : new Gson().toJson(redPacket))
                .execute(callback);
    }
}
