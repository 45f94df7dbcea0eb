/*
 * Sends a GET for one room's headline to a fixed url, with roomId and arLive as params, and maps
 * the string callback's three outcomes onto HeadlineQueryCallback's two methods: the raw json on
 * success, or an error code, message and the request's throwable on failure.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the current headline of a room; the reply json is handed to the callback unparsed.
 */
public class RoomHeadlineRequest extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/roomHeadline";

    /**
     * Each outcome of query reaches one of these two methods; a null callback passed to query
     * hears nothing.
     */
    public interface HeadlineQueryCallback {
        void onError(int errorCode, String errorMessage, Throwable throwable);

        void onHeadlineResult(String jsonResult);
    }

    public RoomHeadlineRequest(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /**
     * @param arLive 1 to include AR live headlines, 0 otherwise
     */
    public void query(int arLive, long roomId, final HeadlineQueryCallback callback) {
        // put with a long or int value and a non-null key does not throw in practice, so the catch
        // below only logs.
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("arLive", arLive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onHeadlineResult(result);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    // A network error carries no server code, so -1 is reported with a null
                    // message, and getThrowable() supplies the cause.
                    callback.onError(-1, null, getThrowable());
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    // errorCode is boxed and may be null, and unboxing null into the int parameter
                    // would throw NullPointerException, so null maps to -1: onFail(null, "x")
                    // gives onError(-1, "x", throwable).
                    callback.onError(errorCode == null ? -1 : errorCode, errorMessage, getThrowable());
                }
            }
        });
    }
}
