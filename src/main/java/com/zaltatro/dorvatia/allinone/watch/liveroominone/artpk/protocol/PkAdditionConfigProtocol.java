/*
 * Loads the PK votes configuration with a GET through BaseHttpRequest, delivering a
 * PKAdditionConfigEntity to the caller's ObjectCallback. The live source id, channel id and
 * version code are sent as parameters. getConfigKey names PK_VOTES_CONFIG, while
 * requestAdditionConfig itself passes only the fixed static address.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PKAdditionConfigEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PkAdditionConfigProtocol extends BaseHttpRequest {
    public PkAdditionConfigProtocol(Context context) {
        super(context);
        // This is set once in the constructor, before any request can be issued on this instance,
        // so it applies to every call of requestAdditionConfig.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.PK_VOTES_CONFIG;
    }

    public void requestAdditionConfig(NetworkCallbacks.ObjectCallback<PKAdditionConfigEntity> callback){
        JSONObject json = new JSONObject();
        try {
            json.put("std_plat", AppFacade.getLiveSourceId());
            json.put("channel", AppFacade.getChannelId());
            json.put("version", AppFacade.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://static.live.example/mfx-pullnew/mo/cdn/pkvotes/config";
        super.requestGet(url, json, callback);
    }
}
