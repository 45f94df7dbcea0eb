/*
 * Answers StringResolver lookups by reading ConfigManager entries keyed by FxConfigKey, the
 * RemoteConfigStore string cache and a feature flag, and keeps no state of its own.
 */
package com.zaltatro.yusheng.allinone.adapter;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver;

public class ConfigAdapter implements StringResolver{
    @Override
    public int getLimit() {
        // Returns 1 when FAConstant.isSingCoinEnabled() is true and 0 otherwise.
        return FAConstant.isSingCoinEnabled() ? 1 : 0;
    }

    @Override
    public String[] splitKeys( String configKey) {
        return ConfigManager.getInstance().getValues(new FxConfigKey(configKey));
    }

    @Override
    public String getValueByKey(String configKey) {
        // Wraps the raw key in a new FxConfigKey on each call; splitKeys above wraps it the same
        // way but asks for the array form.
        return ConfigManager.getInstance().getValue(new FxConfigKey(configKey));
    }

    @Override
    public String formatValue(String key) {
        // A missing key yields an empty string rather than null.
        return RemoteConfigStore.getString(key, "");
    }

    @Override
    public String getDefaultText() {
        return ConfigManager.getInstance().getValue(ApiUrls.DEFAULT_TEXT);
    }

    @Override
    public int getCount() {
        // Yields the resource id of the raw config resource, not a computed count.
        return R.raw.config;
    }
}
