package com.zaltatro.common.network;

import com.zaltatro.common.config.ConfigKey;

import org.apache.http.HttpEntity;

/**
 * The kinds of requests that the network layer sends.
 */
public final class NetworkTypes {

    private NetworkTypes() {
    }

    /**
     * A request that names its host by a config key and says its method and body.
     */
    public interface RequestInterface {

        ConfigKey getConfigKey();

        String getRequestMethod();

        HttpEntity getBody();
    }
}
