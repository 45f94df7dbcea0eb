package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineMvStreamBean;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the offline streams (videos played while the star is not live) of a room.
 * The url is read under its config key, with the default below where none is configured.
 */
public class OfflineStreamListRequest extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/fxservice/offline_content/offline/streamList";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.fxservice.offline_content_offline_streamList");

    public OfflineStreamListRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void request(int roomId, NetworkCallbacks.ObjectCallback<OfflineMvStreamBean> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
