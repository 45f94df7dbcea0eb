package com.zaltatro.dorvatia.allinone.watch.vote;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseVoteRequest extends BaseHttpRequest {
    public CloseVoteRequest(Context appContext) {
        super(appContext);
    }

    public void requestCloseVote(long kugouId, long voteId, BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("", kugouId);
            params.put("voteId", voteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setNeedBaseUrl(false);
        requestPost("https://api.example/vote/closeVote.json",params,callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.VOTE_CLOSE;
    }
}
