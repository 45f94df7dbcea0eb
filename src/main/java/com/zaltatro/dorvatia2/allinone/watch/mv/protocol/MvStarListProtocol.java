/*
 * Fetches one page of a star's MV list, with a fixed layout value. It goes through the generic
 * request call, so the base class chooses the HTTP method. The URL comes from the config manager
 * under the star-list type.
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
 * 明星MV列表
 */
public class MvStarListProtocol extends BaseHttpRequest {
    public MvStarListProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void requestStarMvList(long staffKugouId, int page, int pageSize, NetworkCallbacks.BaseStringCallback call) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The staffKugouId parameter is sent under the key starKugouId.
            jsonObject.put("starKugouId", staffKugouId);
            // The layout is always 2, as in the review detail request.
            jsonObject.put("layout", 2);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base URL was turned off in the constructor, so the configured value is used without
        // it.
        request(FxConfigManager.getInstance().getValue(HttpRequestType.MV_STAR_LIST), jsonObject, call);
    }
}
