package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodDetailNewEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user robs the lucky coins of a wealth-god red packet (its luckyToken) in the room roomId;
 * the answer is parsed as {@link WealthGodDetailNewEntity.OneLucyCoinInfo} (the token and the
 * coins robbed) and handed to the caller's callback.
 */
public class RobCoinProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the lucky coin rob. */
    public static final FxConfigKey ROB_LUCKY_COIN = new FxConfigKey("ROB_LUCKY_COIN");

    public RobCoinProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ROB_LUCKY_COIN;
    }

    public void robCoin(String luckyToken, long roomId, final NetworkCallbacks.ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("luckyToken", luckyToken);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, new NetworkCallbacks.ObjectCallback<WealthGodDetailNewEntity.OneLucyCoinInfo>() {
            @Override
            public void onSuccess(WealthGodDetailNewEntity.OneLucyCoinInfo data) {
                if (callback != null) {
                    callback.onSuccess(data);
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
