/*
 * Requests one page of the rooms the signed-in user hosts. request packs the page index and size,
 * the app's source id, app id, platform and version, and the user's token and kugouId into a
 * JSONObject. It passes these to a GET request on the fixed URL with the config key. The reply
 * goes to the BaseStringCallback, and a non-null cancelKey is attached as the request's reference
 * key.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the party rooms in which the current user is a host (getMyHostRoomList); the result
 * is a PartyRoomListEntity (listVOList).
 */
public class MineHostRoomProtocol {
    private static final String URL = "https://api.service.example/platform/multiparty/partyService/room/getMyHostRoomList";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.multi_party.room_get_my_host_room_list", "show.partyRoom.url.getMyHostRoomList");

    public static void request(int pageIndex, int pageSize, BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject params = new JSONObject();
        try {
            params.put("pageIndex", pageIndex);
            params.put("pageSize", pageSize);
            params.put("std_plat", AppFacade.getLiveSourceId());
            params.put("appid", AppFacade.getAppId());
            params.put("token", GlobalUser.getToken());
            params.put("platform", AppFacade.getPlatform());
            params.put("version", AppFacade.getVersionCode());
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newDefaultClient().url(URL).get().params(params).configKey(CONFIG_KEY);
        if (cancelKey != null) {
            builder.referenceKey(cancelKey);
        }
        builder.execute(callback);
    }
}
