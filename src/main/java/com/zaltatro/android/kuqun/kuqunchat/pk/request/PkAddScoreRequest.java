/*
 * Reports a PK game score. addScore hands the room id, game id and details to the inherited
 * execute, which calls back into fillParams and getConfigKey. It then copies the status fields,
 * and the cost and timestamp parsed from the response data, into an AddScoreResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.BaseEmotionRequest;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * pk游戏加分协议
 */
public class PkAddScoreRequest extends BaseEmotionRequest {

    /**
     * Non-static inner class, so it is created from an instance of the request, as addScore does.
     * Its fields keep Java defaults (0 or null) whenever the response or its data is missing.
     */
    public class AddScoreResult {
        public int status;
        public int errcode;
        public String error;
        public int cost;
        public long timestamp;
    }

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.KUQUN_PK_ADD_SCORE;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // 当前用户的id
        params.put("memberid", userInfo.userId);
        // 房间ID
        params.put("roomid", (Integer) args[0]);
        // The args arrive in addScore's order: room id, game id, then details.
        params.put("gameid", (String) args[1]);
        params.put("details", (String) args[2]);
    }

    public AddScoreResult addScore(int roomId, String gameId, String details) {
        AddScoreResult result = new AddScoreResult();
        EmotionResult response = execute(roomId, gameId, details);
        if (response != null) {
            result.status = response.status;
            result.errcode = response.errcode;
            result.error = response.errorMsg;
            // cost and timestamp stay 0 when data is empty, a key is absent, or parsing fails;
            // status, errcode and error are already copied by then.
            if (!TextUtils.isEmpty(response.resultStr)) {
                try {
                    JSONObject json = new JSONObject(response.resultStr);
                    result.cost = json.optInt("cost");
                    result.timestamp = json.optLong("timestamp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected String getApiName() {
        return "KuqunPKAddScore";
    }
}
