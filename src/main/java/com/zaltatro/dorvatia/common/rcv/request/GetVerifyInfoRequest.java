package com.zaltatro.dorvatia.common.rcv.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks the server how the risk-control event eid is to be washed; the reply's data (v_type, url,
 * v_type_list, show, ...) goes to the listener.
 */
public class GetVerifyInfoRequest extends BaseHttpRequest {

    public GetVerifyInfoRequest(Context context) {
        super(context);
    }

    public void request(String eid, String clientKey, RcvRequestCallback.Listener listener) {
        HttpClientFactory.newDefaultClient()
                .url("https://verify.service.example/v1/get_verify_info")
                .param("eid", eid)
                .param("appkey", clientKey)
                .param("userid", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .post()
                .request(new RcvRequestCallback(listener));
    }
}
