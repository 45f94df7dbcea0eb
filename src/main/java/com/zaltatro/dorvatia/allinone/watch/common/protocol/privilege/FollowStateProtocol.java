package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the signed-in user follows the user targetKugouId: the answer's data holds "isFollow"
 * (1 when following).
 */
public class FollowStateProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the follow state. */
    public static final FxConfigKey FOLLOW_STATE = new FxConfigKey("FOLLOW_STATE");

    public FollowStateProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return FOLLOW_STATE;
    }

    public void request(long targetKugouId, JsonObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("targetKugouId", targetKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
