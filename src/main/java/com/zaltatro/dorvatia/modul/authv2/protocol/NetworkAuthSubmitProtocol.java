/*
 * Sends the network-path verification form with one POST per submit. Each POST carries the three
 * form fields plus the current user's id and token, and the answer goes whole to the caller's
 * callback; no state is kept between calls.
 */
package com.zaltatro.dorvatia.modul.authv2.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;

/**
 * Submits name, ID card number and verification code; the answer arrives whole, as a PhpRetEntity
 * (ret, msg) wrapping the AuthEntity.
 */
public class NetworkAuthSubmitProtocol {
    private final Context context;

    public NetworkAuthSubmitProtocol(Context context) {
        this.context = context;
    }

    /**
     * GlobalUser is read at each call, so the request names whichever account is logged in when
     * submit runs.
     */
    public void submit(String name, String idCard, String vcode, ResponseCallback<PhpRetEntity<AuthEntity>> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/network/submitAuthInfo")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("name", name)
                .param("idCard", idCard)
                .param("vcode", vcode)
                .execute(callback);
    }
}
