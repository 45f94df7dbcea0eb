package com.zaltatro.dorvatia.modul.dynamics.api;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.Map;

/**
 * Dynamics requests of the "mine" page. requestHasNew asks whether the followed users posted new
 * dynamics; the data of the answer ({"hasNew": ...}) goes to the callback as JSON text.
 * extraParams, when given, are sent along with the request.
 */
public class DynamicsRequest {

    private static final FxConfigKey HAS_NEW_KEY = new FxConfigKey("api.fx.star_dynamic.has_new", "");

    public static RequestHandle<?> requestHasNew(BaseStringCallback callback, Map<String, ?> extraParams) {
        return HttpClientFactory.newDefaultClient()
                .setUrl("https://service.streaming.example/platform_business_service/star_dynamic/hasNew")
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParams(extraParams)
                .useGetMethod()
                .setConfigKey(HAS_NEW_KEY)
                .execute(callback);
    }
}
