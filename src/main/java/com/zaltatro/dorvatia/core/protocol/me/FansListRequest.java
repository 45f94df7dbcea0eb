package com.zaltatro.dorvatia.core.protocol.me;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a user's fans: the signed-in user's own list from the user service, another user's
 * (by kugou id) from the CDN, as UserPhotoListProtocol reads the albums.
 */
public class FansListRequest extends BaseConfigProtocol {

    private final boolean selfList;

    public FansListRequest(Context context, boolean selfList) {
        super(context, true, false);
        this.selfList = selfList;
    }

    public void request(long kugouId, int page, int pageSize, NetworkCallbacks.CountListCallback<?> callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("page", page);
            params.put("pageSize", pageSize);
            if (selfList) {
                super.request("/self/getFansList", params, (ResponseCallback) callback);
            } else {
                params.put("kugouId", kugouId);
                super.requestFromCdn(false, "/cdn/user/getFansList", params, (ResponseCallback) callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
