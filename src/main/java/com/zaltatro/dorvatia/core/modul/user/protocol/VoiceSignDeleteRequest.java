/*
 * Deletes the user's voice signature by posting sourceType=voiceSign to a fixed endpoint. The
 * request goes through a default HttpClientFactory client and reports to a ResponseCallback.
 */
package com.zaltatro.dorvatia.core.modul.user.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class VoiceSignDeleteRequest {

    public void requestDeleteVoiceSign(ResponseCallback callback) {
        // Unlike the SMS requests, no user id or token is added here; only sourceType is sent.
        HttpClientFactory.newDefaultClient()
                .url(getDeleteVoiceSignUrl())
                .configKey(HttpRequestType.DELETE_VOICE_SIGN)
                .param("sourceType", "voiceSign")
                .post()
                .request(callback);
    }

    private String getDeleteVoiceSignUrl() {
        return "http://mo.service.example/mfx-user/user/delUserVoiceSign";
    }
}
