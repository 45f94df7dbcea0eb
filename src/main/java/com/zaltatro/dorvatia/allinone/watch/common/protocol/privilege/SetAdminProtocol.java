package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The star of the room sets or cancels a user as admin of the room: status 1 sets, 2 cancels.
 */
public class SetAdminProtocol extends BaseHttpRequest {

    /** Config entry naming the url that sets or cancels an admin. */
    public static final FxConfigKey SET_ROOM_ADMIN = new FxConfigKey("SET_ROOM_ADMIN");

    public SetAdminProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SET_ROOM_ADMIN;
    }

    public void request(long targetKugouId, int roomId, int status, BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", GlobalUser.getKugouId());
            params.put("kugouId", targetKugouId);
            params.put("roomId", roomId);
            params.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, callback);
    }
}
