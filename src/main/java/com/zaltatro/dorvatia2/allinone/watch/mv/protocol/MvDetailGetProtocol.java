/*
 * Fetches the info of one MV with a GET request. The URL is read from the config manager under the
 * MV-info type. It also overrides the config key that the base class asks for, so the request is
 * tied to the MV-info configuration and not to the default.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class MvDetailGetProtocol extends com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest {
    public MvDetailGetProtocol(Context context) {
        super(context, true, false);
        setNeedBaseUrl(false);
    }

    public void requestMvInfo(long mvId, NetworkCallbacks.BaseStringCallback call) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mvId", mvId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The only body key is the MV id as a number.
        requestGet(FxConfigManager.getInstance().getValue(HttpRequestType.MV_INFO), jsonObject, call);
    }

    /**
     * The base class calls this in place of its default key, and here it gets the MV-info config
     * key.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.MV_INFO_CONFIG_KEY;
    }
}
