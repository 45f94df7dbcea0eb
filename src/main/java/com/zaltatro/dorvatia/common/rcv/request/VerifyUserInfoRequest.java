package com.zaltatro.dorvatia.common.rcv.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reports a finished wash of the risk-control event eid (its type and the code the verify page
 * gave, null or empty where the page gave none); the server's verdict goes to the listener.
 */
public class VerifyUserInfoRequest extends BaseHttpRequest {

    public VerifyUserInfoRequest(Context context) {
        super(context);
    }

    public void request(int vType, String eid, String code, String clientKey, RcvRequestCallback.Listener listener) {
        HttpClientFactory.newDefaultClient()
                .url("https://verify.service.example/v1/verify_user_info")
                .param("v_type", vType)
                .param("eid", eid)
                .param("code", code == null ? "" : code)
                .param("appkey", clientKey)
                .param("userid", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .post()
                .request(new RcvRequestCallback(listener));
    }
}
