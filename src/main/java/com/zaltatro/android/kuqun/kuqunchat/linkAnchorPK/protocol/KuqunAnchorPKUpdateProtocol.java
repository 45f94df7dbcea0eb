/*
 * Sends an anchor connection update to the mike anchor_connects endpoint: requestUpdate passes the
 * type, room id, stream id and link string to execute, and fillParams reads them back by position.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Hashtable;

public class KuqunAnchorPKUpdateProtocol extends PkBaseRequest {

    /**
     * A source-only annotation with no members, so it adds nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpdateType {
    }

    @Override
    protected void fillParams(Hashtable<String, Object> paramsMap, Object... args) {
        // The value at args[0] must be an Integer or this cast throws ClassCastException; type 3,
        // for example, leaves streamid out.
        int type = (Integer) (args[0]);
        paramsMap.put("memberid", UserInfoHelper.getUserId());
        paramsMap.put("roomid", args[1]);
        // the stream id is only sent for update types 1 and 2
        if (type == 1 || type == 2) {
            paramsMap.put("streamid", args[2]);
        }
        paramsMap.put("connects", args[3]);
        // scene is fixed at 1 for every update.
        paramsMap.put("scene", 1);
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return "https://api.example/api/v3/mike/anchor_connects";
    }

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.ANCHOR_CONNECTS;
    }

    public EmotionResult requestUpdate(int type, int roomId, String streamId, String linkStr) {
        useSecureSign = false;
        return execute(type, roomId, streamId, linkStr);
    }

    @Override
    protected String getMethodName() {
        return "KuqunAnchorPKUpdateProtocol";
    }
}
