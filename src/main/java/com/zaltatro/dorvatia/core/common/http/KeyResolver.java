/*
 * Resolves FxConfigKey hash keys to ConfigManager values, calling checkPrepared first; any other
 * key, null included, yields an empty string.
 */
package com.zaltatro.dorvatia.core.common.http;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

public class KeyResolver implements com.zaltatro.dorvatia.allinone.base.net.service.core.resolver.HashKeyResolver {

    @Override
    public String resolveKey(Object hashKey) {
        if (hashKey instanceof FxConfigKey) {
            ConfigManager.getInstance().checkPrepared();
            FxConfigKey key = FxConfigKey.class.cast(hashKey);
            return ConfigManager.getInstance()
                    .getValue(key);
        }
        return "";
    }

}
