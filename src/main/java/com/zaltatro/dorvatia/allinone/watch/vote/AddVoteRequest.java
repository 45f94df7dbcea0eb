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

public class AddVoteRequest extends BaseHttpRequest {
    public AddVoteRequest(Context appContext) {
        super(appContext);
    }

    public void requestAddVote(long kugouId, String title, List<String> optionStrs, int selectType, int voteType, int selectNum, int timeLimit, BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("", kugouId);
            params.put("subject", title);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < optionStrs.size(); i++) {
                jsonArray.put(optionStrs.get(i));
            }
            params.put("optionsStr", jsonArray);
            params.put("voteType", selectType);
            params.put("selectType", voteType);
            params.put("checkedNum", selectNum);
            params.put("timeLimit", timeLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setNeedBaseUrl(false);
        requestPost("https://api.example/vote/addVote.json",params,callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.VOTE_ADD;
    }
}
