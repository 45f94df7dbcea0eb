/*
 * Fetches the anchor PK summary for a room through PkBaseRequest and turns it into a
 * SummaryResult: on success the data string is parsed into a PKRoundInfo, otherwise the server's
 * error code and message are kept.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorBean;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKRoundInfo;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Hashtable;

public class KuqunAnchorPKSummaryProtocol extends PkBaseRequest {

    @Override
    protected void fillParams(Hashtable<String, Object> paramsMap, Object... args) {
        paramsMap.put("memberid", UserInfoHelper.getUserId());
        paramsMap.put("roomid", args[0]);
        paramsMap.put("ver", "1");
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return "https://api.example/api/v3/game/anchor_pk_summary";
    }

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.ANCHOR_PK_SUMMARY;
    }

    /**
     * This is an inner, non-static class, so each instance belongs to a protocol object; each call
     * fills either summary or code and message, never both.
     */
    public class SummaryResult {
        public PKRoundInfo summary;
        public int code;
        public String message;
    }

    public SummaryResult fetchSummary(int roomId) {
        useSecureSign = false;
        SummaryResult ret = new SummaryResult();

        EmotionResult emotionResult = execute(roomId);
        // Status 1 is the only success case; then code stays 0 and message stays null, and on any
        // other status summary stays null.
        if (emotionResult.status == 1) {
            ret.summary = LinkAnchorBean.parse(emotionResult.resultStr);
        } else {
            ret.code = emotionResult.errcode;
            ret.message = emotionResult.errorMsg;
        }
        return ret;
    }

    @Override
    protected String getMethodName() {
        return "KuqunAnchorPKSummary";
    }
}
