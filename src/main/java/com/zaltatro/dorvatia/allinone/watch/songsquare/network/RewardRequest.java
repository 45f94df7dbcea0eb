/*
 * Fetches one reward by id and type with a GET request and passes the outcome to a ResultCallback.
 * A non-null model goes to onSuccess. A null model or a network error becomes onFail with code 0.
 * A server failure passes its own code and message through unchanged. All callbacks are skipped
 * when the callback is null.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.network;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardRequest extends BaseSongSquareRequest {
    public RewardRequest(Context context) {
        super(context);
    }

    public void requestReward(long rewardId, int rewardType, final SongSquareCallbacks.ResultCallback<RewardModel> callback) {
        setNeedBaseUrl(false);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.putOpt("rewardId", rewardId);
            requestParams.putOpt("rewardType", rewardType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://service.example/rewardservice/getReward";
        requestGet(url, requestParams, new ObjectCallback<RewardModel>() {
            @Override
            public void onSuccess(RewardModel response) {
                handleReward(response);
            }

            public void handleReward(RewardModel response) {
                if (callback != null) {
                    if (response != null) {
                        callback.onSuccess(response);
                    } else {
                        // A success carrying no model is reported as a failure with code 0.
                        callback.onFail(0, "list null");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(0, "网络有问题");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.GET_REWARD;
    }
}
