package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live info of a room that also streams on the music app (title, cover, description and
 * share texts): asked by room id, handed to the callback as a {@link KgLiveInfoEntity}.
 */
public class LiveInfoApi extends BaseHttpRequest {

    /** Config entry naming the url of the music-app live info of a room. */
    public static final FxConfigKey KG_LIVE_INFO = new FxConfigKey("KG_LIVE_INFO");

    public LiveInfoApi(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return KG_LIVE_INFO;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void fetchKgLiveInfo(int roomId, final ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, new ObjectCallback<KgLiveInfoEntity>() {
            @Override
            public void onSuccess(KgLiveInfoEntity entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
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
        });
    }
}
