package com.zaltatro.dorvatia.allinone.watch.vote;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVoteRequest extends BaseHttpRequest {
    public UserVoteRequest(Context appContext) {
        super(appContext);
    }

    public void requestUserVote(long kugouId, long voteId, List<String> optionIds, BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("", kugouId);
            params.put("voteId", voteId);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < optionIds.size(); i++) {
                jsonArray.put(optionIds.get(i));
            }
            params.put("optionIndexIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setNeedBaseUrl(false);
        requestPost("https://api.example/vote/userVote.json",params,callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.VOTE_USER_VOTE;
    }
}
