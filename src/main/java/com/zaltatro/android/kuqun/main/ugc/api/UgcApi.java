/*
 * Static request builders for the room home screen. Each method puts an endpoint and a config key
 * on a fresh default HTTP client, merges in the shared device and session parameters from
 * buildCommonParams, adds its own parameters and runs the request with the caller's callback.
 * Nothing is cached between calls, so every request reads the token and device values again when
 * it is built.
 */
package com.zaltatro.android.kuqun.main.ugc.api;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import java.util.HashMap;

public class UgcApi {

     public static void getFriendOnlineList(NetworkCallbacks.BaseStringCallback callback){
        HttpClientFactory.newDefaultClient().setUrl("https://api1.service.example/kugroup/stateless/home/getFriendOnlineList")
                .setConfigKey(ConfigKeys.getFriendOnlineList)
                .addParams(buildCommonParams())
                .build().execute(callback);
    }



    /**
     * std_plat and platform are added after the common map, using the facade's app id rather than
     * the values buildCommonParams puts under the same keys.
     */
    public static void getEntranceInfo(NetworkCallbacks.BaseStringCallback callback){
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/fxgroup/asset/store/decoration/shop/getEntranceInfo")
                .setConfigKey(KuqunConfigKeys.entranceInfo)
                .addParams(buildCommonParams())
                .addParam("std_plat", KuqunFacade.getAppId())
                .addParam("platform", KuqunFacade.getAppId())
                .build().execute(callback);

    }

    /**
     * navId 0, tabId 20 and zero coordinates are fixed, so only the page number changes from call
     * to call.
     */
    public static void getHomeTab(int page, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().setUrl("https://api1.service.example/kugroup/stateless/home/tab")
                .setConfigKey(ConfigKeys.slideBarHomeTab)
                .addParam("navId",String.valueOf(0))
                .addParam("tabId",String.valueOf(20))
                .addParam("page",String.valueOf(page))
                .addParam("longitude",0.0)
                .addParam("latitude",0.0)
                .addParams(buildCommonParams()).build().execute(callback);
    }



    public static void getRoomFellowCityInfo(int gId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/fxgroup/room/business/fellow/getRoomFellowCityInfo")
                .setConfigKey(KuqunConfigKeys.roomFellowCityInfo)
                .addParams(buildCommonParams())
                .addParam("groupId",gId)
                .build().execute(callback);
    }

    /**
     * Builds a new raw HashMap on every call, so callers may add to it freely. appId and appid
     * carry the same value under both spellings, and _t is the current epoch milliseconds, so no
     * two requests send an identical parameter set.
     */
    public static HashMap buildCommonParams(){
        HashMap params = new HashMap();
        params.put("std_plat", AppHelper.getAppMode());
        params.put("std_nplat", "0");
        params.put("std_imei", KuqunFacade.getLoginKeyValue());
        params.put("std_dev", KuqunFacade.getFxDeviceId());
        params.put("channel", KuqunFacade.getAppChannel());
        params.put("std_kid", YSFacade.refresh());
        params.put("pid", YSFacade.refresh());
        params.put("appId", AppHelper.getAppId());
        params.put("appid", AppHelper.getAppId());
        params.put("token", YSFacade.getSessionToken());
        params.put("platform", AppHelper.getPlatform());
        params.put("version", AppHelper.getVersionCode());
        params.put("_t",System.currentTimeMillis());
        return params;
    }

}
