/*
 * Builds the remote-config GET from a host and a fixed path. The request carries platform, version
 * and channel from AppFacade. setBaseUrl and setSecure only take effect if called before execute,
 * because execute reads both fields at send time.
 */
package com.zaltatro.dorvatia.core.protocol.config;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * Fetches the app's remote config (the JSON ConfigHelper stores: modify_time, service_base_url
 * and the switches). The host comes from setBaseUrl, by default the primary host; setSecure
 * sends it encrypted.
 */
public class ConfigRequest {

    private static final String PATH = "/config/getAppConfig";

    private final Context context;
    private String baseUrl;
    private boolean secure;

    public ConfigRequest(Context context) {
        // Only the application context is kept, so a passed-in activity is not held by a pending
        // request.
        this.context = context.getApplicationContext();
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public String getUrl() {
        String base = TextUtils.isEmpty(baseUrl) ? "https://" + AppConfig.getPrimaryHost() : baseUrl;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + PATH;
    }

    public void execute(NetworkCallbacks.BaseStringCallback callback) {
        NetAgent.newBuilder(context)
                .setUrl(getUrl())
                .get()
                .setSecure(secure)
                .param("platform", AppFacade.getPlatform())
                .param("version", AppFacade.getVersionCode())
                .param("channel", AppFacade.getChannelId())
                .execute(callback);
    }
}
