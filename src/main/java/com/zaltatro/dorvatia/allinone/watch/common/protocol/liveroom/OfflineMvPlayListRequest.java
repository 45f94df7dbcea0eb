package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineMvListBean;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the MV play list that the offline room of a star plays.
 * The url is read under its config key, with the default below where none is configured.
 */
public class OfflineMvPlayListRequest extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/fxservice/offline_content/offline/mvPlayList";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.fxservice.offline_content_offline_mvPlayList");

    public OfflineMvPlayListRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void request(long kugouId, NetworkCallbacks.ObjectCallback<OfflineMvListBean> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
