/*
 * Sends a GET for the host whitelist to the primary host, with the platform and version from
 * AppFacade, and passes the raw answer to the caller's callback.
 */
package com.zaltatro.dorvatia.core.protocol.config;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * Fetches the host whitelist that ConfigHelper keeps for the request layer.
 */
public class WhiteListRequest {

    private static final String PATH = "/config/getHostWhiteList";

    private final Context context;

    public WhiteListRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Unlike ConfigRequest, the host cannot be overridden and no channel is sent.
     */
    public void execute(NetworkCallbacks.BaseStringCallback callback) {
        NetAgent.newBuilder(context)
                .setUrl("https://" + AppConfig.getPrimaryHost() + PATH)
                .get()
                .param("platform", AppFacade.getPlatform())
                .param("version", AppFacade.getVersionCode())
                .execute(callback);
    }
}
