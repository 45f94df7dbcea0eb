/*
 * Sends a group member's new nickname to the server in one blocking HTTP call and reduces the JSON
 * reply to a status, errcode and message. requestEditNickname merges the base and common
 * parameters with the group, app, user and nickname fields. It hands them to
 * EditNicknameHttpProtocol for the POST body and runs that on a SyncHttpClient.
 * EditNicknameResponseParser then fills a result object. Because the call blocks until the reply,
 * callers such as ChangeNicknameFragment run it off the UI thread.
 */
package com.zaltatro.android.kuqun.nickname.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class EditNicknameRequest {

    public EditNicknameResult requestEditNickname(int groupId, String nickname) {
        // Only an empty nickname yields null; every other path returns a result object, even after
        // an exception.
        if (TextUtils.isEmpty(nickname)) {
            return null;
        }
        // Fields start at zero, so a failed request or an unparsable reply reads as status 0,
        // which isSuccess treats as failure.
        EditNicknameResult result = new EditNicknameResult();
        try {
            Hashtable<String, Object> params = new Hashtable<>();
            params.putAll(KuqunUtilsCommon.buildBaseParams());
            CommonParams.putCommonParams(params);
            params.put("groupid", groupId);
            params.put("appid", KuqunFacade.getAppVersionCode());
            params.put("memberid", UserInfoHelper.getUserId());
            params.put("token", UserInfoHelper.getUserName());
            params.put("nick_name", nickname);
            // The table returned by toHashtable goes to setParams, while the table passed to the
            // constructor is what getHttpEntity encodes as the body.
            Hashtable<String, Object> params1 = RequestParamsBuilder.toHashtable(params);

            EditNicknameHttpProtocol mHttpProtocol = new EditNicknameHttpProtocol(params);
            mHttpProtocol.setParams(params1);
            RequestCallback<EditNicknameResult> mValueParser = new EditNicknameResponseParser();
            SyncHttpClient.create().execute(mHttpProtocol, mValueParser);
            // The parser writes into result only when its responseText is non-empty.
            mValueParser.getResponseData(result);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }

        return result;
    }


    private static class EditNicknameResponseParser extends ProtocolCallback<EditNicknameResult> {

        @Override
        public void getResponseData(EditNicknameResult result) {
            // An empty reply or a null target leaves the result untouched.
            if (TextUtils.isEmpty(responseText)) {
                return;
            }
            if (result == null) {
                return;
            }
            try {
                JSONObject job = new JSONObject(responseText);
                // Missing keys fall back to 0 and an empty message, so a reply without a status
                // counts as failure.
                result.errcode = job.optInt("errcode", 0);
                result.status = job.optInt("status", 0);
                result.errorMessage = job.optString("error", "");
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * Plain holder filled by the parser; the fragment chooses its reaction from isSuccess and
     * isNicknameTaken.
     */
    public static class EditNicknameResult {
        // 状态码  1成功
        public int status;
        public int errcode;
        public String errorMessage;


        public boolean isSuccess() {
            return status == 1;
        }

        public boolean isNicknameTaken() {
            // The fragment shows a dedicated dialog for this errcode, while other non-success
            // replies get a generic toast.
            return errcode == 3041;
        }

    }

    private static class EditNicknameHttpProtocol extends BaseKuqunRequest {
        private Hashtable<String, Object> params;

        public EditNicknameHttpProtocol(Hashtable<String, Object> params) {
            super();
            this.params = params;
        }

        @Override
        public String getRequestName() {
            return "EditNickNameProtocol";
        }


        @Override
        protected String getPath() {
            return "https://api.example/api/v3/member/edit_nickname";
        }


        @Override
        public String getRequestMethod() {
            return "POST";
        }


        @Override
        public HttpEntity getHttpEntity() {
            // The body is built from the table given to the constructor, not from the one passed
            // to setParams.
            return RequestParamsBuilder.toStringEntity(params);
        }


        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.EDIT_NICKNAME_URL;
        }

    }


}
