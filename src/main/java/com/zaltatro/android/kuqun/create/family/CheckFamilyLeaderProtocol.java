/*
 * Asks the server whether the signed-in user leads a family and, if so, which sociaty ID they
 * lead. fetchLeaderInfo gathers platform, version, device and user credentials, signs them with a
 * server-clock timestamp and sends them as a GET through LeaderInfoRequest. LeaderInfoResponse
 * then parses the body into the LeaderInfo that the method created. Request and parse errors are
 * logged and swallowed, so they yield a LeaderInfo whose status is still 0.
 */
package com.zaltatro.android.kuqun.create.family;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.network.protocol.ParamRequest;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckFamilyLeaderProtocol {

    /**
     * 查询是否为队长
     */
    public LeaderInfo fetchLeaderInfo() {
        // Created before the request so that a LeaderInfo with default fields (status 0, isLeader
        // false) is returned even when the request throws.
        LeaderInfo data = new LeaderInfo();
        Hashtable<String, Object> param = new Hashtable<>(1);
        param.put("plat", KuqunFacade.getAppIdText());
        param.put("version", SystemUtils.getAppVersionCode(AppContext.getContext()));
        param.put("uuid", KuqunFacade.getAndroidId());
        long appId = KuqunFacade.getAppVersionCode();
        param.put("appid", appId);
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();
        // Seconds on the server clock, not the device clock; for example 12,345,678 ms becomes
        // 12,345 after integer division.
        long timestamp = SystemUtils.getServerTimeMillis() / 1000;
        param.put("userid", userInfo.userId);
        param.put("token", userInfo.token);
        // Only the signed table returned here is attached to the request; the timestamp and key
        // are handed to signParams together with the fields.
        Hashtable<String, Object> requestParams = SecureSignShareUtils.signParams(param, "SIGN_KEY_PLACEHOLDER", timestamp);

        LeaderInfoRequest request = new LeaderInfoRequest();
        request.setParams(requestParams);
        LeaderInfoResponse response = new LeaderInfoResponse();
        try {
            // The body is parsed right after execute returns, so the request must be finished by
            // then; if execute throws, parsing is skipped and the exception is only logged.
            SyncHttpClient.create().execute(request, (RequestCallback) response);
            response.getResponseData(data);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return data;
    }

    /**
     * Holder that LeaderInfoResponse fills in place; every field keeps its Java default when the
     * request or parsing fails, so status 1 is the only sign of a usable answer.
     */
    public static class LeaderInfo {
        /**
         * 是否队长
         */
        public boolean isLeader;

        /**
         * 家族ID
         */
        public int sociatyId;

        /**
         * 是否成功，0：失败，1：成功
         */
        public int status;

        /**
         * 失败时错误码
         */
        public int errcode;

        /**
         * 错误信息
         */
        public String error;
    }


    /**
     * 获取用户自己的家族信息请求协议
     */
    private static class LeaderInfoRequest extends ParamRequest {
        /**
         * No body is supplied because the request is a GET; its inputs are the signed parameters
         * given to setParams.
         */
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.FAMILY_CHECK_IDENTITY_URL;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "CheckIsFamilyLeaderRequestP";
        }

        @Override
        public String getUrl() {
            return "https://api.example/api/v2/sociaty/check_identity";
        }
    }

    private static class LeaderInfoResponse extends ProtocolCallback<LeaderInfo> {

        @Override
        public void getResponseData(LeaderInfo data) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("torahlog CheckIsFamilyLeaderResponseP", "getResponseData - 获取家族信息:" + responseText);
            }
            // An empty body leaves every field at its default, so status stays 0.
            if (TextUtils.isEmpty(responseText)) return;

            try {
                JSONObject rootObj = new JSONObject(responseText);
                data.status = rootObj.optInt("status");
                data.errcode = rootObj.optInt("errcode");
                data.error = rootObj.optString("error", "");

                // Leader fields are read only when status is 1 and a data object is present; e.g.
                // {"status":1,"data":{"is_leader":0,"sociatyid":5}} leaves isLeader false and
                // sociatyId 0.
                if (data.status == 1) {
                    JSONObject infoObj = rootObj.optJSONObject("data");
                    if (infoObj != null) {
                        data.isLeader = infoObj.optInt("is_leader") == 1;
                        if (data.isLeader) {
                            data.sociatyId = infoObj.optInt("sociatyid");
                        }
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, since the opt calls return
                // defaults, so a malformed body leaves all fields at their defaults.
                KgLog.ignoreThrowable(e);
            }
        }
    }

}
