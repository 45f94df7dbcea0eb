/*
 * Posts the MV id to fetch the detail of one MV. The URL is read from the config manager under the
 * MV-detail type, and the base URL is turned off.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MV详情页
 */
public class MvDetailProtocol extends BaseHttpRequest {

    public MvDetailProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void requestMvDetail(long mvId, NetworkCallbacks.BaseStringCallback call) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mvId", mvId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the info GET above, this request is a POST and keeps the base class's default
        // config key.
        requestPost(FxConfigManager.getInstance().getValue(HttpRequestType.MV_DETAIL), jsonObject, call);
    }
}
