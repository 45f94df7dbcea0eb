/*
 * Inspects each finished answer before handing it on to the rest of the chain.
 */
package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;

import org.json.JSONObject;

/**
 * Notes a failed answer that asks for a human verification (it carries "verify_url") in
 * VerifyCodeState.
 */
public class VerifyCodeResponseInterceptor extends BaseInterceptor {
    @Override
    public void onFinish(ServiceRequest request, RequestHandle<?> handle) {
        JSONObject json = ResponseBodies.json(handle.getResponse());
        // A missing "status" counts as 1, so only bodies that report 0 are checked.
        if (json != null && json.optInt("status", 1) == 0) {
            JSONObject data = json.optJSONObject("data");
            // The top-level "verify_url" comes first, then the one inside "data", else an empty
            // string. onVerifyRequired ignores the empty string, so a failure without a link
            // leaves the state unchanged.
            String url = json.optString("verify_url", data != null ? data.optString("verify_url", "") : "");
            VerifyCodeState.onVerifyRequired(url);
        }
        super.onFinish(request, handle);
    }
}
