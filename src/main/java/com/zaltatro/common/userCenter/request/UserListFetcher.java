/*
 * Requests one page of a user list for a target user and returns it as a UserListResponse.
 * getUserList builds a UserListRequest and runs it synchronously through SyncHttpClient with a
 * UserInfoListParser, which then fills the response. The POST body is JSON with the caller's id,
 * the target id, paging and optional filters. It also holds an encrypted p field with the client
 * time, the session token and the target id. Errors are logged and swallowed.
 */
package com.zaltatro.common.userCenter.request;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.userCenter.UserListResponse;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UserListFetcher {
    /**
     * Passes idType -1, which getExtraParams leaves out of the body.
     */
    public UserListResponse getUserList(long targetUserId, int page, int source) {
        return getUserList(targetUserId, page, source, -1);
    }
    /**
     * Synchronous. Always returns a response object, with total 1 set only when the parser
     * accepted the reply.
     */
    public UserListResponse getUserList(long targetUserId, int page, int source, int idType) {
        UserListResponse userListResponse = new UserListResponse();
        // The constructor order differs from getUserList: source comes before page. A pageSize of
        // 0 selects the default of 30, and type -1 keeps type out of the body.
        UserListRequest userListRequest = new UserListRequest(targetUserId, source, page, 0, idType, -1);
        RequestCallback userInfoListParser = new UserInfoListParser();
        try {
            SyncHttpClient.create().execute(userListRequest, userInfoListParser);
            userInfoListParser.onResult(userListResponse);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return userListResponse;
    }

    class UserListRequest extends BaseUserRequest implements CacheableRequest {
        /**
         * getEntity sends this when it is non-empty and otherwise builds a fresh body.
         */
        private String cachedBody;
        private int source = 0;
        private int page = 0;
        private long targetUserId = 0;
        private int idType;
        private int type;
        private int pageSize;

        public UserListRequest(long targetUserId, int source, int page, int pageSize, int idType, int type) {
            this.source = source;
            this.page = page;
            this.targetUserId = targetUserId;
            this.idType = idType;
            this.type = type;
            this.pageSize = pageSize;
        }

        /**
         * Optional keys go in only when in range: source when above 0, and id_type and type when 0
         * or more. Example: source 3, idType -1, type -1, page 2 and pageSize 0 give source 3,
         * page 2 and pagesize 30, with no id_type or type. userid and t_userid are always sent.
         * Any exception is logged and yields null.
         */
        @Override
        protected String getExtraParams() {
            try {
                UserInfo2 userInfo = UserInfoHelper.getUserInfo();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("userid", userInfo.userId);
                jSONObject.put("t_userid",targetUserId);

                if (source > 0) {
                    jSONObject.put("source", source);
                }
                if (idType >= 0) {
                    jSONObject.put("id_type", idType);
                }
                if (type >= 0) {
                    jSONObject.put("type", type);
                }
                jSONObject.put("page",page);
                if(pageSize == 0){
                    jSONObject.put("pagesize",30);
                }else{
                    jSONObject.put("pagesize",pageSize);
                }

                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("clienttime", clientTime);
                jSONObject2.put("token", userInfo.token);
                jSONObject2.put("t_userid",targetUserId);
                jSONObject.put("p", ParamEncryptor.encrypt(jSONObject2.toString(),
                        AdapterManager.getInstance().getKeyProvider().getEncryptKey()));
                return jSONObject.toString();
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.ignoreThrowable(e);
                }
            }
            return null;
        }

        /**
         * If getExtraParams returns null, the StringEntity constructor throws, and the method logs
         * and returns null.
         */
        @Override
        public HttpEntity getEntity() {
            try {
                if (!TextUtils.isEmpty(this.cachedBody)) {
                    return new StringEntity(this.cachedBody);
                }
                return new StringEntity(getExtraParams());
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.ignoreThrowable(e);
                }
            }
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.USER_LIST;
        }

        /**
         * The query string is the signed parameters from addSignature in the base class.
         */
        @Override
        public String getUrlParams() {
            return addSignature();
        }

        /**
         * Every list request reports itself as not the caller's own, even when the target id is
         * the caller's.
         */
        @Override
        public boolean isNotSelf() {
            return true;
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        @Override
        public String getServiceName() {
            return "User";
        }

    }
}
