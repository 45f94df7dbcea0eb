/*
 * Asks the reward service, by GET, for the rewards of one type that belong to the current user,
 * sending the type and the user's id. The outcome of the shared base request is handed to a song
 * square result callback. Network errors are folded into onFail with code -1, so callers handle a
 * single failure path.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.network;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the song rewards of one type that concern the current user (getRewardList).
 */
public class RewardApi extends BaseSongSquareRequest {
    /**
     * The key that getConfigKey returns, naming this request to the base request class.
     */
    private static final FxConfigKey GET_REWARD_LIST = new FxConfigKey("GET_REWARD_LIST");

    public RewardApi(Context context) {
        super(context);
    }

    /**
     * Hands the parsed list to onSuccess, or the error to onFail (code -1 for a network error). A
     * null callback is allowed; the result is then dropped.
     */
    public void loadRewards(int rewardType, final SongSquareCallbacks.ResultCallback<List<RewardModel>> callback) {
        // Switched off before requestGet, because the request is sent to the full address built
        // below.
        setNeedBaseUrl(false);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.putOpt("rewardType", rewardType);
            // The user id is read at call time, so each load is for whoever is logged in then; if
            // a put throws, the exception is only printed and the request still goes with the
            // fields put so far.
            requestParams.putOpt("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://service.example/rewardservice/getRewardList";
        requestGet(url, requestParams, new ListCallback<RewardModel>() {
            @Override
            public void onDataParsed(List<RewardModel> list) {
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                // ResultCallback has no network-error method, so the failure is reported as onFail
                // with code -1 and a fixed message.
                if (callback != null) {
                    callback.onFail(-1, "网络有问题");
                }
            }
        });
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GET_REWARD_LIST;
    }
}
