package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoWithRepreSongEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The singer page of the room's star (auth text, intro, representative songs, avatar): asked by
 * the star's user id and kugou id, handed to the callback as a {@link SingerInfoWithRepreSongEntity}.
 */
public class SceneController extends BaseHttpRequest {

    /** Config entry naming the url of the star's singer info. */
    public static final FxConfigKey SINGER_INFO = new FxConfigKey("SINGER_INFO");

    public SceneController(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SINGER_INFO;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void fetchSingerInfo(long userId, long kugouId, final ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("kugouId", kugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, new ObjectCallback<SingerInfoWithRepreSongEntity>() {
            @Override
            public void onSuccess(SingerInfoWithRepreSongEntity entity) {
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
