package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card info of a viewer of the room (levels, nickname, location, ...), asked by kugou id and
 * user id; the answer is a {@link UserInfo}.
 */
public class ViewerInfoProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the viewer card info. */
    public static final FxConfigKey VIEWER_CARD_INFO = new FxConfigKey("VIEWER_CARD_INFO");

    public ViewerInfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return VIEWER_CARD_INFO;
    }

    public void request(long kugouId, long userId, ObjectCallback<UserInfo> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
