package com.zaltatro.dorvatia.allinone.watch.liveroominone.api;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.Iterator;
import java.util.Map;

public class GeneralConfigApi {

    public static void fetchConfig(Map<String, Object> map, NetworkCallbacks.JsonObjectCallback resultCallback) {
        RequestBuilder req = HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/general/config/setting")
                .configKey(HttpRequestType.generalConfigSetting)
                .method("GET");

        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                req.param(next.getKey(), next.getValue());
            }
        }

        req.execute(resultCallback);

    }
}
