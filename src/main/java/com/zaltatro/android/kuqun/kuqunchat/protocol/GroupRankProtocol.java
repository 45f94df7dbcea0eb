/*
 * Requests a group's ranking status over a number of days and copies the reply into a
 * GroupRankResult. fetchRankStatus passes days and then the group id to the inherited execute, and
 * fillParams reads them as args[0] and args[1]. fillParams also adds a fixed type of 1 and the
 * current user's id. fetchRankStatus then copies the envelope fields into the result before
 * parseRankStatus reads the body.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupRankProtocol extends PkBaseRequest {


    public static final class GroupRankResult {

        public int status;
        public int errcode;
        public String error;

        /**
         * -1 marks a value the response did not supply. gap and rankStatus start at 0, but they
         * also become -1 once a body is parsed without them.
         */
        public int coins = -1;
        public int exchange = -1;
        public int ranking = -1;
        public int gap;
        public int rankStatus;

        /**
         * Both conditions are needed: for example, status 1 with errcode 5 does not count as a
         * success.
         */
        public static boolean isSuccess(GroupRankResult result) {
            return result != null && (result.status == 1 && result.errcode == 0);
        }

    }

    @Override
    protected String getMethodName() {
        return "kuqun_rank";
    }

    @Override
    protected ConfigKey getConfigKey(Object... params) {
        return KuqunConfigKeys.RANK_GROUP_STATUS_URL;
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return "https://m1fxgroup.zaltatro.com/api/v3/rank/group_status";
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        params.put("days", args[0]);
        params.put("groupid", args[1]);
        params.put("type", 1);
        params.put("memberid", UserInfoHelper.getUserInfo().userId);
    }

    public GroupRankResult fetchRankStatus(int groupId, int days) {
        useSecureSign = false;
        GroupRankResult result = new GroupRankResult();
        // The argument order must match fillParams: days first, then the group id.
        EmotionResult execute = execute(days, groupId);
        result.status = execute.status;
        result.errcode = execute.errcode;
        result.error = execute.errorMsg;
        parseRankStatus(result, execute.resultStr);
        return result;
    }

    private void parseRankStatus(GroupRankResult result, String resultStr) {
        if (TextUtils.isEmpty(resultStr))
            return;

        try {
            JSONObject dataObj = new JSONObject(resultStr);
            result.coins = dataObj.optInt("coins", -1);
            result.exchange = dataObj.optInt("exchange", -1);
            result.ranking = dataObj.optInt("ranking", -1);
            result.gap = dataObj.optInt("gap", -1);
            // The body's own status key goes to rankStatus, so it never overwrites the envelope
            // status that isSuccess checks.
            result.rankStatus = dataObj.optInt("status", -1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
