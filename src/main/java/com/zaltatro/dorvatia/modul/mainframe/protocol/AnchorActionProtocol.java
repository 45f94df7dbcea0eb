/*
 * Sends the anchor's answer with the app id and the signed-in user's id and token as a POST. Each
 * call builds a new client and hands the raw text reply, or the error, to the caller.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Sends the anchor's answer (action) to the home page notification; the callback gets the answer
 * as text, or the error.
 */
public class AnchorActionProtocol {

    /**
     * Only its class is used, as the request's reference key. A null context sends no key.
     */
    private final Context context;

    public AnchorActionProtocol(Context context) {
        this.context = context;
    }

    public void submit(String action, NetworkCallbacks.BaseStringCallback callback) {
        // The config key is fixed for this endpoint. action is sent exactly as given.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/mainframe/anchor/submitAction")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("action", action)
                .post()
                .setConfigKey(new FxConfigKey("api.fx.mainframe.anchor.submit_action"))
                .referenceKey(context != null ? context.getClass() : null)
                .execute(callback);
    }
}
