package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.authv2.protocol.HttpCallbackAdapter;

/**
 * Asks for the star diamond state of a user (level, type, experience, privileges and gifts of the
 * star diamond assistant); the data of the answer goes to the callback as text.
 */
public class StarDiamondProtocol {
    private final Context context;

    public StarDiamondProtocol(Context context) {
        this.context = context;
    }

    public void request(long kugouId, HttpCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://fx.example/fxstarvip/diamond/assistant/info")
                .enableDefaultParams()
                .get()
                .param("kugouId", kugouId)
                .tag(context != null ? context.getClass() : null)
                .execute(new HttpCallbackAdapter(callback));
    }
}
