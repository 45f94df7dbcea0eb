package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.CertificationObtainGiftEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.IsCertificationGiftEntity;

/**
 * The requests of the certification gift: the offer for the logged-in user, and the send of the
 * gifts once the user is certified. Requests are tagged with the caller's class; the parsed
 * answer goes to the callback.
 */
public class CertificationGiftProtocol {

    public static void requestIsCertificationGift(Class<?> tag, NetworkCallbacks.ResponseCallback<IsCertificationGiftEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api1.example/room/aggregation/user/certificationGift")
                .configKey(new FxConfigKey("api.fx.room.certification_gift"))
                .enableDefaultParams()
                .get()
                .tag(tag)
                .request(callback);
    }

    public static void requestSendGift(Class<?> tag, NetworkCallbacks.ResponseCallback<CertificationObtainGiftEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api1.example/room/aggregation/user/certificationGift/send")
                .configKey(new FxConfigKey("api.fx.room.certification_gift_send"))
                .enableDefaultParams()
                .post()
                .tag(tag)
                .request(callback);
    }
}
