package com.zaltatro.dorvatia.core.protocol.me;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.core.protocol.me.callback.HashCheckCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a song file (by its hash) is already on the server: the answer carries the upload
 * "url" and, in "data", 1 under the upper-case hash when the file still has to be uploaded.
 */
public class SongHashCheckProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/song/upload/checkHash";

    public SongHashCheckProtocol(Context context) {
        super(context);
    }

    public void check(String hash, long userId, final HashCheckCallbacks.HashCheckListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("hash", hash);
            params.put("userId", userId);
        } catch (JSONException e) {
            // plain values only
        }
        request(false, PATH, params, new BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFail(Integer code, String message) {
                if (listener != null) {
                    listener.onFail(code != null ? code : -1, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (listener != null) {
                    listener.onNetworkError();
                }
            }
        });
    }
}
