/*
 * Resolves FxConfigKey hash keys through ConfigManager after checkPrepared, and ConfigKey2 keys
 * through LiveRoomGuard.getConfig2. Any other key, null included, yields an empty string.
 */
package com.zaltatro.dorvatia.core.common.http;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigKey2;

public class ProxyKeyResolver implements com.zaltatro.dorvatia.allinone.base.net.service.core.resolver.HashKeyResolver {

    @Override
    public String resolveKey(Object hashKey) {
        if (hashKey instanceof FxConfigKey) {
            ConfigManager.getInstance().checkPrepared();
            FxConfigKey key = FxConfigKey.class.cast(hashKey);
            return ConfigManager.getInstance().getValue(key);
        } else if (hashKey instanceof ConfigKey2) {
            return LiveRoomGuard.getConfig2((ConfigKey2) hashKey);
        }
        return "";
    }
}
