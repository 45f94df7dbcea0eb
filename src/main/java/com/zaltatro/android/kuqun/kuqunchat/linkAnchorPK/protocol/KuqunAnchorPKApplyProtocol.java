/*
 * Builds the anchor PK apply request on PkBaseRequest: requestApply cleans its inputs and hands
 * them to execute, and fillParams reads them back by position into the parameter table.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Hashtable;

public class KuqunAnchorPKApplyProtocol extends PkBaseRequest {

    @Override
    protected void fillParams(Hashtable<String, Object> paramsMap, Object... args) {
        paramsMap.put("memberid", UserInfoHelper.getUserId());
        // The positions of args follow the execute call in requestApply: 0 is the room id, 1 is
        // the stream id, 2 is the previous room id.
        paramsMap.put("roomid", args[0]);
        paramsMap.put("streamid", args[1]);
        int prvRid = (int) (args[2]);
        // Only a positive previous room id is sent; 0 or a negative value leaves prv_rmid out.
        if (prvRid > 0) {
            paramsMap.put("prv_rmid", prvRid);
        }
        paramsMap.put("pk_ver", 2);
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return "https://api.example/api/v3/game/anchor_pk_apply";
    }

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.ANCHOR_PK_APPLY;
    }

    public EmotionResult requestApply(int roomId, String streamId, int prvRid) {
        // Hashtable rejects null values, so a null stream id becomes an empty string before it
        // reaches fillParams.
        String streamID = (streamId == null ? "" : streamId);
        useSecureSign = false;
        return execute(roomId, streamID, prvRid);
    }

    @Override
    protected String getMethodName() {
        return "KuqunAnchorPKApply";
    }
}
