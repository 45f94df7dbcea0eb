package com.zaltatro.dorvatia.allinone.watch.common.protocol.star;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user gives starQuantity stars to the star starKugouId in the room roomId; the
 * answer's data holds the user's stars left ("totalNum").
 */
public class SendStarProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the star sending. */
    public static final FxConfigKey SEND_STAR = new FxConfigKey("SEND_STAR");

    public SendStarProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SEND_STAR;
    }

    public void request(long starKugouId, long roomId, int starQuantity, JsonObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", starKugouId);
            params.put("roomId", roomId);
            params.put("num", starQuantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, callback);
    }
}
