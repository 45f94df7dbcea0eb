/*
 * Sends the PK prepare call. prepare forwards the room id, the flag and the last game id to the
 * shared execute, which fills them in through fillParams.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;

import java.util.Hashtable;

public class PkPrepareRequest extends PkBaseRequest {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.KUQUN_PK_PREPARE;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        params.put("memberid", userInfo.userId);
        params.put("roomid", args[0]);
        // The boolean is sent as an int: true becomes cancel=1 and false becomes cancel=0.
        params.put("cancel", (Boolean) args[1] ? 1 : 0);
        String lastGameId = (String) args[2];
        // last_gameid is sent only when the id is non-empty. A null or empty string leaves the key
        // out, so Hashtable's null check is never hit.
        if (!TextUtils.isEmpty(lastGameId)) {
            params.put("last_gameid", lastGameId);
        }
    }

    public EmotionResult prepare(int roomId, boolean prepare, String lastGameId) {
        return execute(roomId, prepare, lastGameId);
    }

    @Override
    protected String getMethodName() {
        return "kuqunPKPrepare";
    }
}
