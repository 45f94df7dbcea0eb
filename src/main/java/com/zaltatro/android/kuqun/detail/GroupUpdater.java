/*
 * Posts a change to a group's settings for the current user and turns the JSON reply into an
 * UpdateResult. updateGroup merges common fields, identity fields and the caller's fields into one
 * Hashtable and hands that table to an UpdateRequest. It then runs the request through
 * SyncHttpClient with an UpdateParser and has the parser fill the result. Exceptions raised while
 * the request runs or while the reply is parsed are logged and swallowed, so an empty or failed
 * reply comes back as a result still at status 0.
 */
package com.zaltatro.android.kuqun.detail;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserTokenInfo;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUpdater {

    public UpdateResult updateGroup(int groupId, Hashtable<String, Object> params) {
        UpdateResult updateResult = new UpdateResult();
        Hashtable<String, Object> baseParams = new Hashtable<String, Object>(1);
        UserTokenInfo user = UserInfoHelper.getCurrentUser();
        CommonParams.putCommonParams(baseParams);
        baseParams.put("groupid", groupId);
        baseParams.put("memberid", user.userId);
        // Caller fields go in after groupid and memberid, so a caller key with either name
        // replaces it. Token, appid and mode are put afterwards, so those three always win over
        // caller values.
        if (params != null && params.size() > 0) {
            baseParams.putAll(params);
        }
        long appId = KuqunFacade.getAppId();
        baseParams.put("token", user.token);
        baseParams.put("appid", appId);
        baseParams.put("mode", 1);
        // buildParams derives the final map from the merged table, and a Hashtable copy of that
        // map is what gets set on the request.
        Map<String, Object> finalParams = RequestParamsBuilder.buildParams(baseParams);
        // The request also keeps the merged table itself, and getHttpEntity turns that table into
        // the POST body.
        UpdateRequest request = new UpdateRequest(baseParams);
        request.setParams(new Hashtable<String, Object>(finalParams));
        UpdateParser updateParser = new UpdateParser();
        try {
            SyncHttpClient.create().execute(request, updateParser);
            // Parsing must follow execute, because the callback's responseText is only filled once
            // the request has run.
            updateParser.parseResponse(updateResult);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return updateResult;
    }

    private static class UpdateRequest extends BaseKuqunRequest {
        private Hashtable<String, Object> params;

        public UpdateRequest(Hashtable<String, Object> params) {
            this.params = params;
        }


        @Override
        protected String getPath() {
            return "https://groupapi.example/api/v3/group/update";
        }

        @Override
        public HttpEntity getHttpEntity() {
            return RequestParamsBuilder.toStringEntity(params);
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.groupUpdate;
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        @Override
        public String getModuleName() {
            return "Kuqunupdate";
        }
    }

    private static class UpdateParser extends ProtocolCallback<UpdateResult> {
        @Override
        public void parseResponse(UpdateResult updateResult) {
            // A null or empty reply leaves every result field at its default, so status stays 0.
            if (TextUtils.isEmpty(responseText)) {
                return;
            }
            try {
                JSONObject root = new JSONObject(responseText);
                updateResult.status = root.optInt("status");
                // Status 1 is the success branch. It copies data.info.img and intro_voice, and if
                // either object is missing those fields stay null.
                if (updateResult.status == 1) {
                    JSONObject data = root.optJSONObject("data");
                    if (data != null) {
                        JSONObject info = data.optJSONObject("info");
                        if (info != null) {
                            updateResult.imgUrl = info.optString("img");
                            updateResult.introVoice = info.optString("intro_voice");
                        }
                    }
                } else {
                    // Any other status records errcode. The server's "error" text is copied only
                    // for errcode 6, so for every other code errorMessage stays null.
                    updateResult.errorCode = root.optInt("errcode");

                    if (updateResult.errorCode == 6) {
                        updateResult.errorMessage = root.optString("error");
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON stops parsing at the failing point, and any fields already set
                // keep their values.
                KgLog.ignoreThrowable(e);
            }
        }
    }

}
