package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancels the user's booking of the program. The server's answer (or the failure) goes to the callback.
 */
public class ProgramCancelProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/programCancel";

    public ProgramCancelProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(long kugouId, long programId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("programId", programId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(URL, params, callback);
    }
}
