/*
 * Fetches the voice signature tip with a parameterless POST to a fixed endpoint. The request is
 * keyed by HttpRequestType.VOICE_SIGN_TIP and answered through a ResponseCallback.
 */
package com.zaltatro.dorvatia.core.modul.user.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class VoiceSignTipRequest {

    public void requestVoiceSignTip(ResponseCallback callback) {
        // The URL comes from a private getter, so changing the endpoint only touches
        // getVoiceSignTipUrl.
        HttpClientFactory.newDefaultClient()
                .url(getVoiceSignTipUrl())
                .configKey(HttpRequestType.VOICE_SIGN_TIP)
                .post()
                .request(callback);
    }

    private String getVoiceSignTipUrl() {
        return "http://mo.service.example/mfx-user/user/getVoiceSignTip";
    }
}
