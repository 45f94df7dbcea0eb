/*
 * Sends a POST through SyncHttpClient that takes a member off a group's blacklist, and reports the
 * JSON reply as a RemoveResult. removeMember fills a parameter map and passes it to a
 * RemoveMemberRequest in two forms: raw for the POST body, and converted through setParams. It
 * runs that request with a RemoveResponseHandler. The handler stores the UTF-8 body as it arrives,
 * and getResponseData, called after execute returns, parses status, errcode and error. If the
 * request throws or the body cannot be parsed, status stays at 0.
 */
package com.zaltatro.android.kuqun.blacklist.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * 删除黑名单记录
 *
 */
public class RemoveMemberProtocol {

    /**
     * 移出黑名单
     *
     * @param adminId 管理员
     * @param targetId 即组员id
     * @param groupId 群id
     * @return RemoveResult对象
     */
    public RemoveResult removeMember(long adminId, int groupId, long targetId) {

        // Hashtable rejects null values, so each value put into this map must be non-null.
        // Otherwise put throws before the try below and the exception reaches the caller.
        Hashtable<String, Object> params = new Hashtable<String, Object>();

        // Common parameters go in first, so every key put below replaces a same-named one from
        // CommonParams.
        CommonParams.putCommonParams(params);

        params.put("plat", KuqunFacade.getAppIdText());
        params.put("version", KuqunFacade.getSdkVersion());
        params.put("targetid", targetId);
        params.put("groupid", groupId);
        params.put("adminid", adminId);
        params.put("token", UserInfoHelper.getUserName());
        long clienttime = System.currentTimeMillis() / 1000;
        params.put("appid", KuqunFacade.getAppVersionCode());

        Hashtable<String, Object> requestParams = RequestParamsBuilder.toHashtable(params);

        // The result starts with status 0, so any path that never reaches the parser reports
        // failure.
        RemoveResult result = new RemoveResult();
        RemoveMemberRequest request = new RemoveMemberRequest(params);
        request.setParams(requestParams);
        RemoveResponseHandler handler = new RemoveResponseHandler();

        try {
            SyncHttpClient.create()
                    .execute(request, handler);
            // This must run after execute, because onContentReceived fills responseBody during the
            // request. If execute throws, this is skipped and status stays 0.
            handler.getResponseData(result);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);

        }
        return result;
    }

    class RemoveResponseHandler implements RequestCallback<RemoveResult> {

        private String responseBody;

        @Override
        public void onHeaderException(int statusCode, String statusText, int contentLength, Header[] headers) {}

        @Override
        public void onContentReceived(byte[] response) {

            // A null or empty body leaves responseBody null.
            if (response != null && response.length > 0) {

                try {
                    responseBody = new String(response, "UTF-8");
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }

            }

        }

        @Override
        public void onContentException(int statusCode, String statusText, int contentLength, byte[] response) {}

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {

            return ResponseTypeChecker.ResponseType.JSON;
        }

        @Override
        public void getResponseData(RemoveResult result) {

            try {

                // When no content arrived, responseBody is null and this constructor throws, which
                // lands in the catch with status 0.
                JSONObject object = new JSONObject(responseBody);

                // Missing keys fall back to 0 and an empty string, so a reply without status is
                // also a failure.
                result.status = object.optInt("status");
                result.errcode = object.optInt("errcode");
                result.error = object.optString("error");

            } catch (Exception e) {
                result.status = 0;// 解析失败

            }

        }

    }

    /**
     * This is a non-static inner class, so code outside needs a RemoveMemberProtocol instance to
     * create one.
     */
    public class RemoveResult {

        public int status; // 1:成功、0:失败
        public int errcode;
        public String error;

        /**
         * Only status 1 counts as success. Every other value, including the default 0, returns
         * false.
         */
        public boolean isSuccess() {
            if (status == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    class RemoveMemberRequest extends BaseKuqunRequest {

        /**
         * The map is stored as passed, not copied, and getPostRequestEntity serializes it when the
         * body is built.
         */
        private Hashtable<String, Object> params;

        public RemoveMemberRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        protected String getPath() {

            return "https://m1fxgroup.zaltatro.com/api/v3/blacklist/remove_member";
        }

        @Override
        public HttpEntity getPostRequestEntity() {

            return RequestParamsBuilder.toStringEntity(params);
        }

        @Override
        public String getRequestType() {
            return HttpPost.METHOD_NAME;
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.BLACKLIST_REMOVE_MEMBER;
        }

        @Override
        public String getRequestModuleName() {
            return "RemoveMemberFromBlackListProtocol";
        }

    }

}
