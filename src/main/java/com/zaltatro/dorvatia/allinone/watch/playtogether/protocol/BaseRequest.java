package com.zaltatro.dorvatia.allinone.watch.playtogether.protocol;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Base of the interactive square's requests: a request aimed at the subclass's path on the
 * primary host, under its config key (whose configured URL, when there is one, replaces it).
 */
public abstract class BaseRequest {

    protected abstract FxConfigKey getConfigKey();

    protected abstract String getPath();

    protected RequestBuilder createRequest() {
        return HttpClientFactory.newDefaultClient()
                .url("https://" + AppConfig.getPrimaryHost() + getPath())
                .configKey(getConfigKey());
    }
}
