/*
 * Queries SMS status for the current user with a form-style POST carrying the global user's id and
 * token. The request goes through a client from HttpClientFactory, and the result reaches the
 * callback as a string.
 */
package com.zaltatro.dorvatia.core.modul.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.message.BasicHeader;

public class SmsStatusRequest extends BaseHttpRequest {

    public SmsStatusRequest(Context context) {
        super(context);
    }

    public void requestSmsStatus(BaseStringCallback callback) {
        // The URL is hard-coded, while HttpRequestType.SMS_STATUS is handed to the client as its
        // config key. request() sends the call and reports to the callback.
        HttpClientFactory.newDefaultClient()
                .url("https://acshow.example/mfx-live/sms/status")
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .header(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
                .configKey(HttpRequestType.SMS_STATUS)
                .post()
                .request(callback);
    }
}
