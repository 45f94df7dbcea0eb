/*
 * Fetches the user-space star cover with a single GET under its own config key, letting the client
 * parse the body into a KumaoCoverReponse and deliver it to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.KumaoCoverReponse;

public class StarCoverProtocol {

    public void requestStarCover(ObjectCallback<KumaoCoverReponse> callback) {
        HttpClientFactory.newDefaultClient().setUrl("https://service.example/fxservice/userspace/kumao/starCover")
                .useGetMethod().setConfigKey(new FxConfigKey("api.fx.userspace.kumao.star_cover")).requestEntity(callback);

    }
}
