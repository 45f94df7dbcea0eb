package com.zaltatro.dorvatia.core.protocol.setting;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.modul.setting.entity.SettingDynacItemEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the server-configured rows of the settings page; the answer's data is a list of
 * SettingDynacItemEntity groups.
 */
public class DynacItemProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/setting/dynacItems";

    public DynacItemProtocol(Context context) {
        super(context);
    }

    public void requestDynacItems(long userId, NetworkCallbacks.ListCallback<SettingDynacItemEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
        } catch (JSONException e) {
            // plain values only
        }
        request(PATH, params, callback);
    }
}
