/*
 * Builds network request builders from the host's network adapter and pre-fills them with the
 * account and device parameters that kuqun requests send. There are two parameter sets: the
 * deprecated one adds android_id, std_kid and dfid, while the current one sends the device id
 * under kfd instead. Each call builds a fresh map, so the _t timestamp reflects the moment the
 * builder was made.
 */
package com.zaltatro.android.kuqun.drawable;

import android.app.Activity;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.base.AppHelper;

import java.util.HashMap;

public class NetAgentHelper {

    @Deprecated
    public static RequestBuilder getLegacyAgent() {
        return AdapterManager.getInstance().getNetworkAdapter().getAgentA().params(getLegacyParams());
    }

    public static RequestBuilder getAgent() {
        return AdapterManager.getInstance().getNetworkAdapter().getAgentA().params(getParams());
    }

    @Deprecated
    public static HashMap<String, Object> getLegacyParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("std_plat", AppHelper.getAppMode());
        params.put("android_id", AppHelper.getDeviceId());
        params.put("kugouId", YSFacade.refresh());
        params.put("pid", YSFacade.refresh());
        params.put("std_kid", YSFacade.refresh());
        params.put("appId", AppHelper.getAppId());
        // appId and appid are distinct HashMap keys, so the same id is sent under both names.
        params.put("appid", AppHelper.getAppId());
        params.put("token", YSFacade.getToken());
        params.put("platform", AppHelper.getPlatform());
        params.put("version", AppHelper.getVersionCode());
        // Milliseconds at map creation; a map or builder kept for later requests carries this
        // older value.
        params.put("_t", System.currentTimeMillis());
        params.put("dfid", KuqunFacade.getAccountId());
        return params;
    }

    public static HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("std_plat", AppHelper.getAppMode());
        // The same device id that the legacy set sends as android_id, here under a different name.
        params.put("kfd", AppHelper.getDeviceId());
        params.put("kugouId", YSFacade.refresh());
        params.put("pid", YSFacade.refresh());
        params.put("appId", AppHelper.getAppId());
        params.put("appid", AppHelper.getAppId());
        params.put("token", YSFacade.getToken());
        params.put("platform", AppHelper.getPlatform());
        params.put("version", AppHelper.getVersionCode());
        params.put("_t", System.currentTimeMillis());
        return params;
    }

    /**
     * Leaves the readiness test entirely to the network adapter.
     */
    public static boolean isActivityValid(Activity activity) {
        return AdapterManager.getInstance().getNetworkAdapter().isActivityReady(activity);
    }
}
