/*
 * Sends the PK apply call. apply passes the room id and cancel code to the shared execute, and
 * fillParams adds them with the current user's member id and a fixed game version.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.request;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;

import java.util.Hashtable;

public class PkApplyRequest extends PkBaseRequest {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.KUQUN_PK_APPLY;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        params.put("memberid", userInfo.userId);
        params.put("roomid", args[0]);
        // The cancel code is sent exactly as given, with no range check here.
        params.put("cancel", args[1]);
        // 当前版本为1
        params.put("game_version", 1);
    }

    public EmotionResult apply(int roomId, int cancelCode) {
        return execute(roomId, cancelCode);
    }

    /**
     * Used as the request name in the request info that execute builds.
     */
    @Override
    protected String getMethodName() {
        return "kuqunPKApply";
    }
}
