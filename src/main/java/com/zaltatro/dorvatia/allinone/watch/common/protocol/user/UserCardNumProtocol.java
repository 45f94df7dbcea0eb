package com.zaltatro.dorvatia.allinone.watch.common.protocol.user;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserCardNumEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks how many game cards the user with kugouId holds; the answer is parsed as
 * {@link UserCardNumEntity} by the callback.
 */
public class UserCardNumProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/user/userCardNum";

    public UserCardNumProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void requestCardNum(long kugouId, NetworkCallbacks.ObjectCallback<UserCardNumEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
