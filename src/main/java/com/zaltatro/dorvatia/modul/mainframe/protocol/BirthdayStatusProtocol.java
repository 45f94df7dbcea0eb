package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.authv2.protocol.HttpCallbackAdapter;

/**
 * Sets the star diamond birthday mode of a user (type 1 turns it on) and answers with its
 * "status"; the data of the answer goes to the callback as text.
 */
public class BirthdayStatusProtocol {
    private final Context context;

    public BirthdayStatusProtocol(Context context) {
        this.context = context;
    }

    public void query(long kugouId, int type, HttpCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://fx.example/fxstarvip/diamond/birthday/status")
                .enableDefaultParams()
                .post()
                .param("kugouId", kugouId)
                .param("type", type)
                .tag(context != null ? context.getClass() : null)
                .execute(new HttpCallbackAdapter(callback));
    }
}
