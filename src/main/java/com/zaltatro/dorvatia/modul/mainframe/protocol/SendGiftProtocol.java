package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.authv2.protocol.HttpCallbackAdapter;

/**
 * Claims the star diamond birthday gift pack of a user; the server hands it out later, the data of
 * the answer goes to the callback as text.
 */
public class SendGiftProtocol {
    private final Context context;

    public SendGiftProtocol(Context context) {
        this.context = context;
    }

    public void send(long kugouId, HttpCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://fx.example/fxstarvip/diamond/birthday/sendGift")
                .enableDefaultParams()
                .post()
                .param("kugouId", kugouId)
                .tag(context != null ? context.getClass() : null)
                .execute(new HttpCallbackAdapter(callback));
    }
}
