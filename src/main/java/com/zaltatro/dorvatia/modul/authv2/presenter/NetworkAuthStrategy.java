/*
 * Auth strategy whose submission goes through NetworkAuthSubmitProtocol, which delivers a typed
 * PhpRetEntity wrapping an AuthEntity instead of raw JSON. verifyAuth checks connectivity first,
 * then maps the envelope: ret 0 with data passes the entity through unchanged, while otherwise the
 * server message or a fixed text becomes the error. loadAuthInfo relays AuthInfoProtocol's raw
 * JSON, failure or network error to the caller.
 */
package com.zaltatro.dorvatia.modul.authv2.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetErrorException;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;
import com.zaltatro.dorvatia.modul.authv2.protocol.AuthInfoProtocol;
import com.zaltatro.dorvatia.modul.authv2.protocol.NetworkAuthSubmitProtocol;

public class NetworkAuthStrategy extends BaseAuthStrategy {

    public NetworkAuthStrategy(Context context) {
        super(context);
    }

    @Override
    public void verifyAuth(String name, String idcard, String vcode, final AuthResultCallback callback) {
        submitNetworkAuth(name, idcard, vcode, callback);
    }

    private void submitNetworkAuth(String name, String idcard, String vcode, final AuthResultCallback callback) {

        // With no connection the method returns before building the request, so the token is not
        // cleared on this path.
        if (!AppFacade.isNetworkAvailable()) {
            if (callback != null) {
                callback.onError("网络出错");
            }
            return;
        }

        NetworkAuthSubmitProtocol authCertificationNetwork = new NetworkAuthSubmitProtocol(context);
        authCertificationNetwork.submit(name, idcard, vcode, new ResponseCallback<PhpRetEntity<AuthEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<AuthEntity>> response) {
                // A null response or body is handled like an unknown failure, with the fixed text.
                if (response != null && response.body != null) {
                    // Both ret 0 and non-null data are needed. For example, ret 0 with null data
                    // drops to the message branch, and ret 1 with an empty msg gives the fixed
                    // text.
                    if (response.body.ret == 0 && response.body.data != null) {
                        if (callback != null) {
                            callback.onSuccess(response.body.data);
                        }
                    } else if (!TextUtils.isEmpty(response.body.msg)) {
                        if (callback != null) {
                            callback.onError(response.body.msg);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError("提交认证信息失败");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError("提交认证信息失败");
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<AuthEntity>> response) {
                if (callback != null) {
                    // Only an FxNetErrorException is reported as a network error; any other
                    // exception gives the generic failure text.
                    if (response.exception instanceof FxNetErrorException) {
                        callback.onError("网络出错");
                    } else {
                        callback.onError("提交认证信息失败");
                    }
                }
            }
        });

        // Emptied as soon as submit returns, regardless of the outcome.
        token = "";
    }

    @Override
    public void loadAuthInfo(final AuthInfoCallback callback) {
        AuthInfoProtocol authCertificationInfo = new AuthInfoProtocol(context);
        authCertificationInfo.request(new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // Null-guarded relay; the JSON is passed on unparsed.
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
