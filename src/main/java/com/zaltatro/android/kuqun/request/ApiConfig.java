package com.zaltatro.android.kuqun.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.common.config.ConfigKey;

/**
 * Where a KuqunNetworkClient request goes: the config key of its hosts, the url used when the
 * config has none, and the tag the client logs the request under.
 */
public class ApiConfig {
    private final ConfigKey hostKey;
    private final String hostFallback;
    private final String clientTag;

    public ApiConfig(ConfigKey hostKey, String hostFallback, String clientTag) {
        this.hostKey = hostKey;
        this.hostFallback = hostFallback;
        this.clientTag = clientTag;
    }

    public ConfigKey getHostKey() {
        return hostKey;
    }

    public String getHostFallback() {
        return hostFallback;
    }

    public String getClientTag() {
        return clientTag;
    }

    /** The first configured url (else the fallback), ending in "/" as Retrofit wants it. */
    public String getBaseUrl() {
        String url = hostFallback;
        String[] urls = KuqunUtilsCommon.getHostUrls(hostKey, hostFallback);
        if (urls != null && urls.length > 0 && !TextUtils.isEmpty(urls[0])) {
            url = urls[0];
        }
        if (url == null) {
            url = "";
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
