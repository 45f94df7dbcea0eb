package com.zaltatro.dorvatia.allinone.watch.vote;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class LastVoteRequest extends BaseHttpRequest {
    public LastVoteRequest(Context appContext) {
        super(appContext);
    }

    public void requestLastVote(boolean isLive, long roomId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            if (isLive) {
                params.put("timeStamp", SystemClock.elapsedRealtime());
            }
            params.put("", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setNeedBaseUrl(false);
        requestGet("https://api.example/vote/getLastVote.json",params,callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.VOTE_LAST;
    }
}
