package com.zaltatro.dorvatia.allinone.watch.connectmic.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The token with which the viewer on the mic joins the room's voice channel, fetched like the
 * party room's mic token: a GET to the address configured under its key.
 */
public class ConnectMicTokenProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa.uservoice_link_getMicToken");

    public static void requestToken(int roomId, NetworkCallbacks.ObjectCallback<MicTokenEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient().url(ConfigManager.getInstance().getValue(CONFIG_KEY)).get().params(params).configKey(CONFIG_KEY).execute(callback);
    }
}
