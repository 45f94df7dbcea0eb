/*
 * Sends the anchor PK close request: requestClose passes the room id and cancel value to execute,
 * and fillParams puts them into the parameter table by position, together with the current user
 * id.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Hashtable;

public class KuqunAnchorPKCloseProtocol extends PkBaseRequest {

    @Override
    protected void fillParams(Hashtable<String, Object> paramsMap, Object... args) {
        paramsMap.put("memberid", UserInfoHelper.getUserId());
        paramsMap.put("roomid", args[0]);
        // cancel is sent as the int given to requestClose, with no range check here.
        paramsMap.put("cancel", args[1]);
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return "https://api.example/api/v3/game/anchor_pk_close";
    }

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.ANCHOR_PK_CLOSE;
    }

    public EmotionResult requestClose(int roomId, int cancel) {
        // useSecureSign is cleared on every call before execute runs.
        useSecureSign = false;
        return execute(roomId, cancel);
    }

    @Override
    protected String getMethodName() {
        return "KuqunAnchorPKClose";
    }
}
