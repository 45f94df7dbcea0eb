package com.zaltatro.dorvatia.core.protocol;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app's version, platform, channel and device id as the protocols send them.
 */
public class AppVersion {

    public static int getVersion() {
        return AppFacade.getVersionCode();
    }

    public static int getPlatform() {
        return AppConfig.getPlatform();
    }

    public static String getChannel() {
        return String.valueOf(AppFacade.getChannelId());
    }

    public static String getDeviceId() {
        return AppFacade.getDeviceId();
    }

    /**
     * The request parameters of the protocol at url: every field of json, plus the version,
     * platform and channel where json has none of its own.
     */
    public static RequestParams buildRequestParams(String url, JSONObject json) {
        RequestParams params = new RequestParams();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.opt(key));
            }
        }
        if (!params.containsKey("version")) {
            params.put("version", getVersion());
        }
        if (!params.containsKey("platform")) {
            params.put("platform", getPlatform());
        }
        if (!params.containsKey("channel")) {
            params.put("channel", getChannel());
        }
        return params;
    }
}
