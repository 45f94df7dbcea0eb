/*
 * Runs a gift module request through the app's RequestBuilder and reports the outcome to the
 * module's callback. The method follows isGet. params are added for GET and POST alike, while a
 * body and its content type go out only on POST. A success that carries no body is reported as a
 * failure.
 */
package com.zaltatro.android.common.gift;

import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.gift.agent.IGfitNetAgent;

import java.util.Map;

/**
 * 礼物下载模块的网络请求：GET 时 params 作为查询参数，POST 时发送 body（contentType 为其类型）。
 */
public class GiftNetAgentImpl implements IGfitNetAgent {

    @Override
    public void request(String url, boolean isGet, Map<String, Object> params, String body, String contentType,
                        final IGfitNetAgentCallBack callBack) {
        RequestBuilder builder = new RequestBuilder(AppContext.getContext()).url(url).method(isGet ? "GET" : "POST");
        if (params != null) {
            builder.params(params);
        }
        // contentType is set only together with a non-empty body, and on GET both are ignored.
        if (!isGet && !TextUtils.isEmpty(body)) {
            builder.entity(body);
            if (!TextUtils.isEmpty(contentType)) {
                builder.contentType(contentType);
            }
        }
        builder.execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                // With no callback, the result is dropped.
                if (callBack == null) {
                    return;
                }
                // A missing response or body goes to onFail, with code -1 when there is no
                // response at all.
                if (response == null || response.body == null) {
                    callBack.onFail(response == null ? -1 : response.code, null, "empty response");
                    return;
                }
                callBack.onSuccess(response.body);
            }

            @Override
            public void onFailure(NetResponse<String> response) {
                if (callBack == null) {
                    return;
                }
                // Each part falls back when response is null: code -1, no body and no reason.
                int code = response == null ? -1 : response.code;
                String got = response == null ? null : response.body;
                String reason = response == null || response.error == null ? null : response.error.getMessage();
                callBack.onFail(code, got, reason);
            }
        });
    }
}
