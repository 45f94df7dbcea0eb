package com.zaltatro.dorvatia.allinone.watch.vote;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailRequest extends BaseHttpRequest {
    public VoteDetailRequest(Context appContext) {
        super(appContext);
    }

    public void requestVoteDetail(boolean isLive, long voteId, BaseStringCallback callback) {
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        String url = TextUtils.isEmpty(FxConfigManager.getInstance().getConfigValue(HttpRequestType.VOTE_DETAIL)) ? "https://api.example/vote/getVoteDetail.json" : FxConfigManager.getInstance().getConfigValue(HttpRequestType.VOTE_DETAIL);
        long kugouId = GlobalUser.getKugouId();
        try {
            params.put("voteId",voteId);
            if (isLive) {
                params.put("timeStamp", SystemClock.elapsedRealtime());
            }
            if (kugouId > 0) {
                params.put("", kugouId);
                params.put("token", GlobalUser.getToken());
                params.put("appid", String.valueOf(AppConstants.APP_ID));
                params.put("platform", String.valueOf(DorvatiaRouter.getPlatform()));
                url = TextUtils.isEmpty(FxConfigManager.getInstance().getConfigValue(HttpRequestType.VOTE_USER_DETAIL)) ? "https://api.example/vote/getUserVoteDetail.json" : FxConfigManager.getInstance().getConfigValue(HttpRequestType.VOTE_USER_DETAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(url, params, callback);
    }
}
