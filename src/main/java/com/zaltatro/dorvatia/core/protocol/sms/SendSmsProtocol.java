/*
 * sendSms packs its arguments, the session user id and the current client time in milliseconds
 * into a JSON body. It then posts the body from HttpCore's cache executor using a verify client.
 * The raw network result goes to a ResponseHandler, whose onResult and onError post back through
 * HttpCore.sUiHandler before calling the caller's callback. A body that cannot be built fails at
 * once, on the calling thread, with -1 and an empty message.
 */
package com.zaltatro.dorvatia.core.protocol.sms;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.BaseUserProtocol;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the login server to send a verification code by SMS to a phone number. type names what the
 * code is for (2: binding the phone to the account). The answer goes to the callback on the main
 * thread.
 */
public class SendSmsProtocol extends BaseUserProtocol {

    private static final String URL = "https://login.example/v1/send_sms_code";

    /**
     * On success, code is the code field of the answer's data. On failure, the handler's error
     * code and message are passed on, or -1 and an empty message when the body could not be built.
     */
    public interface SendSmsCallback {
        void onSuccess(int code);

        void onFail(int code, String errMsg);
    }

    public SendSmsProtocol(Context context) {
        super(context);
    }

    public void sendSms(String phone, int type, final SendSmsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", type);
        // plat is sent as the fixed value 1.
        params.put("plat", 1);
        params.put("userid", SessionState.getUserId());
        params.put("clienttime_ms", System.currentTimeMillis());
        // The body is built before the background task starts, so an encoding failure ends the
        // call before any thread hop.
        final StringEntity entity;
        try {
            entity = new StringEntity(toJson(params), "UTF-8");
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(-1, "");
            }
            return;
        }
        // A null callback is allowed: the request is still sent and its result is dropped.
        final ResponseHandler handler = new ResponseHandler() {
            @Override
            protected void onResult(final JSONObject data) {
                if (callback != null) {
                    HttpCore.sUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data.optInt("code"));
                        }
                    });
                }
            }

            @Override
            protected void onError(final Integer code, final String msg) {
                if (callback != null) {
                    HttpCore.sUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(code, msg);
                        }
                    });
                }
            }
        };
        // The request runs off the calling thread. Only the callback calls are posted to the UI
        // handler.
        HttpCore.sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RequestBuilder client = HttpClientFactory.newVerifyClient();
                client.url(URL).entity(entity).method("POST");
                client.addHeader(new BasicHeader("Content-Type", "application/json"));
                client.execute(new ResponseCallback<byte[]>() {
                    @Override
                    public void onSuccess(NetResponse<byte[]> netResponse) {
                        // Both outcomes hand status, headers and body to the handler, so parsing
                        // into onResult or onError happens in ResponseHandler, not here.
                        handler.onSuccess(netResponse.statusCode, netResponse.headers, netResponse.data);
                    }

                    @Override
                    public void onFailure(NetResponse<byte[]> netResponse) {
                        handler.onFailure(netResponse.statusCode, netResponse.headers, netResponse.data, netResponse.error);
                    }
                });
            }
        });
    }
}
