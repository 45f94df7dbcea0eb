/*
 * Sends a POST through SyncHttpClient that adds a member to a group's blacklist, and turns the
 * JSON reply into an AddResult. addMember builds the parameter map and wraps it in an
 * AddMemberRequest, then runs that request with an AddResponseHandler. The handler keeps the
 * decoded body from onContentReceived. addMember then calls getResponseData, which copies status,
 * errcode and error into the result. If the request throws or the body cannot be parsed, the
 * result keeps status 0, so isSuccess alone tells the caller the outcome.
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
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * 拉黑成员
 *
 */
public class AddMemberProtocol {

    /**
     * 拉黑成员
     *
     * @param adminId
     *            管理员id
     * @param targetId
     *            成员Id
     * @return 返回AddResult对象
     */
    public AddResult addMember(long adminId, int groupId, long targetId) {

        // Hashtable rejects null values, so each value put here must be non-null. Otherwise put
        // throws before any request is sent, outside the try below.
        Hashtable<String, Object> params = new Hashtable<String, Object>();

        params.put("plat", KuqunFacade.getAppIdText());
        params.put("version", KuqunFacade.getSdkVersion());
        CommonParams.putCommonParams(params);

        // These are put after CommonParams, so these three keys replace any same-named entries it
        // may have added.
        params.put("targetid", targetId);
        params.put("groupid", groupId);
        params.put("adminid", adminId);


        Hashtable<String, Object> requestParams = RequestParamsBuilder.toHashtable(params);

        AddResult result = new AddResult();
        // The request gets the raw map for its POST body and the converted map through setParams.
        AddMemberRequest request = new AddMemberRequest(params);
        request.setParams(requestParams);
        AddResponseHandler handler = new AddResponseHandler();

        try {
            SyncHttpClient.create()
                    .execute(request, handler);
            // This must follow execute, because responseBody is only filled in by
            // onContentReceived during the request. If execute throws, this line is skipped and
            // the result keeps its default status 0.
            handler.getResponseData(result);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);

        }
        return result;
    }

    class AddResponseHandler implements RequestCallback<AddResult> {

        private String responseBody;

        @Override
        public void onHeaderException(int statusCode, String statusText, int contentLength,
                      Header[] headers) {

        }

        @Override
        public void onContentReceived(byte[] response) {

            // A null or empty body leaves responseBody null. The JSONObject constructor in
            // getResponseData then throws, which yields status 0.
            if (response != null && response.length > 0) {

                try {
                    responseBody = new String(response, "UTF-8");
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }

            }

        }

        @Override
        public void onContentException(int statusCode, String statusText, int contentLength,
                      byte[] response) {

        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {

            return ResponseTypeChecker.ResponseType.JSON;
        }

        @Override
        public void getResponseData(AddResult result) {

            try {

                JSONObject object = new JSONObject(responseBody);

                // optInt and optString fall back to 0 and an empty string for missing keys, so a
                // reply without status also counts as a failure.
                result.status = object.optInt("status");
                result.errcode = object.optInt("errcode");
                result.error = object.optString("error");

            } catch (Exception e) {
                result.status = 0;// 解析失败

            }

        }

    }

    /**
     * This is a non-static inner class, so code outside needs an AddMemberProtocol instance to
     * create one.
     */
    public class AddResult {

        public int status;
        public int errcode;
        public String error;

        /**
         * Only status 1 counts as success. A 0 from a failed request or parse, or any other code,
         * returns false.
         */
        public boolean isSuccess() {
            if (status == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    class AddMemberRequest extends BaseKuqunRequest {

        private Hashtable<String, Object> params;

        public AddMemberRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        protected String getPath() {

            return "https://m1fxgroup.zaltatro.com/api/v3/blacklist/add_member";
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
            return KuqunConfigKeys.BLACKLIST_ADD_MEMBER;
        }

        @Override
        public String getRequestModuleName() {
            return "AddMemberToBlackListProtocol";
        }

    }

}
