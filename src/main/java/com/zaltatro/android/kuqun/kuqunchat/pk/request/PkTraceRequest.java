/*
 * Uploads PK socket quality counters. uploadTrace forwards six counts to the inherited execute,
 * which fills them in through fillParams; the reply is only logged, never returned.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.request;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.BaseEmotionRequest;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

public class PkTraceRequest extends BaseEmotionRequest {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.KUQUN_PK_SOCKET_QUALITY;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // 当前用户的id
        params.put("memberid", userInfo.userId);
        // Indices follow uploadTrace's argument order, from wholeSelfMsg at 0 to realStepCount at
        // 5; reordering either side sends counts under the wrong keys.
        params.put("wholeSelfMsg", (Integer) args[0]);
        params.put("selfSendMsg", (Integer) args[1]);
        params.put("selfResult", (Integer) args[2]);
        params.put("selfSucceed", (Integer) args[3]);
        params.put("expectantStepCount", (Integer) args[4]);
        params.put("realStepCount", (Integer) args[5]);
    }

    public void uploadTrace(int wholeSelfMsg, int selfSendMsg, int selfResult, int selfSucceed, int expectantStepCount, int realStepCount) {
        EmotionResult response = execute(wholeSelfMsg, selfSendMsg, selfResult, selfSucceed, expectantStepCount, realStepCount);
        // The reply is written to the log only when debug logging is on; otherwise it is dropped,
        // and the caller gets no status either way.
        if (KgLog.isDebugEnabled()) {
            KgLog.logInfoDual("KuqunSocketQualityProtocol", "uploadTrace -- :" + response);
        }
    }


    @Override
    protected String getApiName() {
        return "KuqunPKAddScore";
    }
}
