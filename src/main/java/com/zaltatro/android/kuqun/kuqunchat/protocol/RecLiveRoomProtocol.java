/*
 * Asks the server for a recommended live room for a group chat with a synchronous GET and returns
 * its room id along with the status fields. fetchRecLiveRooms fills a parameter table from base,
 * user and device values and hands it to a RecLiveRoomRequest, whose entity is null and whose
 * method is GET. SyncHttpClient then runs that request with a RecLiveRoomParser. The parser reads
 * status, errcode and error from the top level and roomid from a nested data object, writing them
 * into the result that fetchRecLiveRooms always returns.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 推荐直播间请求
 */
public class RecLiveRoomProtocol {

    /**
     * roomId stays 0 when the response has no data object or no roomid.
     */
    public static class RecLiveRoomResult {
        public int status;
        public int errcode;
        public String error;
        public int roomId;
    }

    /**
     * 拉取推荐直播间
     */
    public RecLiveRoomResult fetchRecLiveRooms(int groupId) {
        RecLiveRoomResult pcResult = new RecLiveRoomResult();
        Hashtable<String, Object> params = new Hashtable<>();
        // Base parameters come first, so roomid, memberid, token and appid below replace any with
        // the same name, and the device values added last replace earlier keys in turn.
        params.putAll(KuqunUtilsCommon.buildBaseParams());
        // 群聊房间号
        params.put("roomid", groupId);

        // The acting user is the signed-in user from UserInfoHelper, not a caller argument.
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();
        params.put("memberid", userInfo.userId);
        params.put("token", userInfo.token);
        params.put("appid", KuqunFacade.getAppVersionCode());
        params.putAll(CommonParams.buildDeviceMap());

        RequestParamsBuilder.toQueryString(params);
        RecLiveRoomRequest netTask = new RecLiveRoomRequest();
        netTask.setParams(params);
        RecLiveRoomParser callback = new RecLiveRoomParser();
        try {
            // parseResponse runs only if execute returns normally; on an exception pcResult keeps its
            // defaults.
            SyncHttpClient.create().execute(netTask, (RequestCallback) callback);
            callback.parseResponse(pcResult);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return pcResult;
    }

    /**
     * These are inner classes rather than static ones, so each instance holds a reference to the
     * enclosing RecLiveRoomProtocol.
     */
    private class RecLiveRoomRequest extends BaseKuqunRequest {

        @Override
        protected String getPath() {
            return "https://m1fxgroup.zaltatro.com/api/v3/liveroom/recommend";
        }

        @Override
        public HttpEntity getEntity() {
            return null;
        }

        @Override
        public String getRequestMethod() {
            return "GET";
        }

        @Override
        public String getRequestName() {
            return "GetRecLiveRoom";
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.LIVEROOM_RECOMMEND_URL;
        }


    }

    private class RecLiveRoomParser extends ProtocolCallback<RecLiveRoomResult> {

        @Override
        public void parseResponse(RecLiveRoomResult pcResult) {
            // responseText is the raw body held by the callback; with no body or no target there is
            // nothing to fill.
            if (TextUtils.isEmpty(responseText) || pcResult == null) return;
            try {
                JSONObject datajson = new JSONObject(responseText);
                pcResult.status = datajson.optInt("status");
                pcResult.errcode = datajson.optInt("errcode");
                pcResult.error = datajson.optString("error");

                // data is optional; when it is missing, the status fields are still filled.
                JSONObject data = datajson.optJSONObject("data");
                if (data != null) {
                    pcResult.roomId = data.optInt("roomid");
                }
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }
}
