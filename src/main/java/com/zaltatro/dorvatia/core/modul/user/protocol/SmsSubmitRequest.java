/*
 * Submits a phone number and an integer status for the current user. It sends a POST with a
 * form-urlencoded content type, built on a default HttpClientFactory client, and the answer comes
 * back through a string callback.
 */
package com.zaltatro.dorvatia.core.modul.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.message.BasicHeader;

public class SmsSubmitRequest extends BaseHttpRequest {

    public SmsSubmitRequest(Context context) {
        super(context);
    }

    public void submitSms(String phoneNumber, int status, BaseStringCallback callback) {
        // phoneNumber and status are passed through unchecked, alongside the global user's id and
        // token. HttpRequestType.SMS_SUBMIT is the config key.
        HttpClientFactory.newDefaultClient()
                .url("https://acshow.example/mfx-live/sms/submit")
                .param("kugouId", GlobalUser.getKugouId())
                .param("phone", phoneNumber)
                .param("status", status)
                .param("token", GlobalUser.getToken())
                .header(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
                .configKey(HttpRequestType.SMS_SUBMIT)
                .post()
                .request(callback);
    }
}
