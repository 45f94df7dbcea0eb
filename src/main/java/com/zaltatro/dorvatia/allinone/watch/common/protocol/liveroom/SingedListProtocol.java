package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SingedListEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the songs the star of the room has sung (the sung-songs tab); the answer is parsed as
 * {@link SingedListEntity} and handed to the callback.
 */
public class SingedListProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/singedSongList";

    public interface Callback {
        void onSuccess(SingedListEntity data);

        /** code is the server's error code (-1 for a network error), exJson its extra data. */
        void onFail(int code, String msg, String exJson);
    }

    public SingedListProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /**
     * @param roomId the room whose star's songs are asked for
     * @param type   the kind of list the page asks for (the sung-songs tab sends 4)
     */
    public void requestSingedList(long roomId, int type, final Callback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, new NetworkCallbacks.ObjectCallback<SingedListEntity>() {
            @Override
            public void onSuccess(SingedListEntity data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode != null ? errorCode : -1, errorMessage, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(-1, null, null);
                }
            }
        });
    }
}
