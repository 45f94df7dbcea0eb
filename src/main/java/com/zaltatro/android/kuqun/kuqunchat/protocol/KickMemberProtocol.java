/*
 * Removes a member or a guest from a group with one synchronous POST and reports the server's
 * status. kickMember builds a parameter table from the base params, the group, the current user as
 * the acting member, the target and an optional nickname. It wraps that table in a
 * KickMemberRequest and runs it through SyncHttpClient with a KickMemberParser. After execute
 * returns, the parser copies status, errcode and error from the response text into the result.
 * kickMember always returns that result, with zero and null defaults on failure.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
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

public class KickMemberProtocol {

    public KickMemberResult kickMember(long uid, int roomId, long memberId, String memberName, boolean isfanxinguser) {
        KickMemberResult result = new KickMemberResult();
        try {
            UserInfo2 user = UserInfoHelper.getUserInfo();
            Hashtable<String, Object> params = new Hashtable<>();
            // Base parameters go in first, so the explicit keys below replace any with the same
            // name.
            params.putAll(KuqunUtilsCommon.buildBaseParams());
            params.put("groupid", roomId);
            params.put("memberid", user.userId);
            params.put("targetid", memberId);
            // Hashtable rejects null values, so the nickname key is added only for a non-empty
            // name.
            if (!TextUtils.isEmpty(memberName)) {
                params.put("nickname", memberName);
            }
            params.put("token", user.token);
            params.put("appid", KuqunFacade.getAppVersionCode());
            // The request gets two tables: sign, built from params by RequestParamsBuilder, is
            // passed to setParams, while getEntity builds the POST body from the original params.
            Hashtable<String, Object> sign = RequestParamsBuilder.toHashtable(params);
            KickMemberRequest request = new KickMemberRequest(params, isfanxinguser);
            request.setParams(sign);
            RequestCallback callback = new KickMemberParser();
            SyncHttpClient.create().execute(request, callback);
            // Reached only when execute returns normally; an exception skips parsing and leaves
            // the defaults.
            callback.parseResponse(result);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }

        return result;
    }

    private static class KickMemberRequest extends BaseKuqunRequest {

        private Hashtable<String, Object> params;
        private boolean guest;

        public KickMemberRequest(Hashtable<String, Object> params, boolean guest) {
            this.params = params;
            this.guest = guest;
        }

        @Override
        public ConfigKey getConfigKey() {
            // The guest flag chooses both the config key and the literal path, so guest removal
            // and member removal each go to a matching pair.
            return guest ? KuqunConfigKeys.GROUP_REMOVE_GUEST_URL : KuqunConfigKeys.GROUP_REMOVE_MEMBER_URL;
        }

        @Override
        public HttpEntity getEntity() {
            return RequestParamsBuilder.toStringEntity(params);
        }

        @Override
        protected String getPath() {
            return guest ? "https://m1fxgroup.zaltatro.com/api/v3/group/remove_guest"
                    : "https://m1fxgroup.zaltatro.com/api/v3/group/remove_member";
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public String getRequestName() {
            return "KickoutMemmberProtocol";
        }

    }

    public static class KickMemberResult {
        public int status;
        public int errcode;
        public String error;
    }

    private static class KickMemberParser extends ProtocolCallback<KickMemberResult> {

        @Override
        public void parseResponse(KickMemberResult result) {
            // responseText is the raw body kept by the callback; nothing is parsed when it is
            // empty.
            if (TextUtils.isEmpty(responseText)) {
                return;
            }

            if (result == null) {
                return;
            }

            try {
                JSONObject dataObj = new JSONObject(responseText);
                result.status = dataObj.optInt("status");
                result.errcode = dataObj.optInt("errcode");
                // error falls back to an empty string, while status and errcode fall back to 0.
                result.error = dataObj.optString("error", "");
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }
}
