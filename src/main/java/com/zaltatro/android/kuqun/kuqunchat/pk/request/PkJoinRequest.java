/*
 * Sends the PK join call. join passes the room id and seat number to the shared execute, which
 * builds the request through fillParams with the current user's member id.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.request;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;

import java.util.Hashtable;

public class PkJoinRequest extends PkBaseRequest {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.KUQUN_PK_JOIN;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        params.put("memberid", userInfo.userId);
        params.put("roomid", args[0]);
        // roomid and seatnum go in as the boxed values in args, in join's order.
        params.put("seatnum", args[1]);
    }

    public EmotionResult join(int roomId, int seatNum) {
        return execute(roomId, seatNum);
    }

    @Override
    protected String getMethodName() {
        return "kuqunPKJoin";
    }
}
