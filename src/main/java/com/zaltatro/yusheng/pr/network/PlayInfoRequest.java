/*
 * Fetches the current room's play info and delivers it as a PrCommonGameInfoEntity through an
 * ObjectCallback. It uses the logged-in endpoint and config key when YSFacade.isLoggedIn() is
 * true, and the no-login pair otherwise. Its buildCommonParams adds android_id to the same common
 * keys that PartyRelationRequest sends.
 */
package com.zaltatro.yusheng.pr.network;

import android.app.Activity;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import java.util.HashMap;

public class PlayInfoRequest {
    public static void requestPlayInfo(NetworkCallbacks.ObjectCallback<PrCommonGameInfoEntity> objectCallback,Class<? extends Activity> clzz){
        // The no-login URL and key are the defaults; both are replaced together when logged in, so
        // the URL and key always match.
        FxConfigKey configKey = new FxConfigKey("", KuqunConfigKeys.GET_PLAY_INFO_NO_LOGIN.key);
        String url = "https://api.example/kugroup/multiparty/partyService/play/getPlayInfoNoLogin";
        if (YSFacade.isLoggedIn()) {
            configKey = new FxConfigKey("", KuqunConfigKeys.GET_PLAY_INFO.key);
            url = "https://api.example/kugroup/multiparty/partyService/play/getPlayInfo";
        }
        // The room is the team id at call time.
        int roomId = GroupStatusManager.getInstance().getTeamId();
        RequestBuilder requestBuilder = HttpClientFactory.newDefaultClient().url(url)
                .get()
                .param("roomId", Integer.valueOf(roomId))
                .params(buildCommonParams())
                .configKey(configKey);
        // With a null class the request is not bound to an Activity.
        if (clzz != null){
            requestBuilder.bindActivity(clzz);
        }
        requestBuilder.execute(objectCallback);
    }

    /**
     * A fresh map per call, so _t holds the build time in milliseconds; android_id comes from
     * AppHelper.getDeviceId().
     */
    public static HashMap buildCommonParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("std_plat", AppHelper.getAppMode());
        hashMap.put("android_id", AppHelper.getDeviceId());
        hashMap.put("kugouId", YSFacade.refresh());
        hashMap.put("pid", YSFacade.refresh());
        hashMap.put("appId", AppHelper.getAppId());
        hashMap.put("appid", AppHelper.getAppId());
        hashMap.put("token", YSFacade.getToken());
        hashMap.put("platform", AppHelper.getPlatform());
        hashMap.put("version", AppHelper.getVersionCode());
        hashMap.put("_t", System.currentTimeMillis());
        return hashMap;
    }
}
