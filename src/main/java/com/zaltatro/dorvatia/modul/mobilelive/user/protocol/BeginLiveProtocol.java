package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The star's start-live request: sends the title and cover of the prepared live and answers the
 * room and stream (BeginLiveEntity) to push to. No line of the code names its endpoint: the url
 * is read from the config key "BEGIN_LIVE", with a default path after the request's name.
 */
public class BeginLiveProtocol extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("BEGIN_LIVE");
    private static final String DEFAULT_URL = "https://fx.service.example/mobilelive/beginLive";

    public BeginLiveProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void request(String title, String coverUrl, NetworkCallbacks.ObjectCallback<BeginLiveEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
            params.put("title", title);
            params.put("imgPath", coverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getConfigUrl(URL_KEY);
        requestPost(TextUtils.isEmpty(url) ? DEFAULT_URL : url, params, callback);
    }
}
