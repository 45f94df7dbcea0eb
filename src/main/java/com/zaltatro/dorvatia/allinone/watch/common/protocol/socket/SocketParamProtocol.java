/*
 * Fetches the socket parameters of a room through BaseHttpRequest, as a GET carrying roomId to a
 * fixed absolute URL. The base url is switched off once, in the constructor. The request wraps the
 * caller's raw callback in one typed to SocketParam, so parsing targets SocketParam whatever type
 * argument the caller used. Each outcome, finish included, is forwarded only when the caller's
 * callback is non-null, so null may be passed.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.socket;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.SocketParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which socket address a mobile room's chat socket connects to. The answer is parsed here
 * into a SocketParam, so callers may hand in an ObjectCallback of any type argument.
 */
public class SocketParamProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/socket/room/getSocketParam";

    public SocketParamProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /**
     * The suppression covers passing the parsed SocketParam into the caller's raw ObjectCallback.
     */
    @SuppressWarnings("unchecked")
    public void request(long roomId, final NetworkCallbacks.ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The wrapper's type argument decides what the answer is parsed into.
        requestGet(URL, params, new NetworkCallbacks.ObjectCallback<SocketParam>() {
            @Override
            public void onSuccess(SocketParam param) {
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            // onFinish is forwarded as well, so a caller that relies on it for cleanup still gets
            // it after success or failure.
            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }
}
