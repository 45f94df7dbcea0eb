/*
 * Posts a group billboard's title and content to the edit endpoint and reports the server's status
 * and error code. sendBillBoard assembles the common parameters plus group, member, title and
 * content into a table. It hands them to a POST request and runs that request synchronously
 * through SyncHttpClient. It then parses the callback's response text into a SendResult that it
 * returns to the caller.
 */
package com.zaltatro.android.kuqun.billboardfuc.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class BillBoardSender {

    /**
     * Plain result holder: status, errorCode and errorMessage start as 0, 0 and null and change
     * only when a parseable reply arrives.
     */
    public static class SendResult {
        public int status;
        public int errorCode;
        public String errorMessage;

        public boolean isSuccess() {
            return status == 1;
        }

        /**
         * Looks only at errorCode, independent of status.
         */
        public boolean isRejected() {
            return errorCode == 3041;
        }

    }

    /**
     * Reads the status, errcode and error fields of the JSON reply into the result object it is
     * given.
     */
    private static class SendResponseCallback extends ProtocolCallback<SendResult> {

        /**
         * Fills the caller's result from responseText. An empty or unparsable body leaves it
         * untouched, so status stays 0 and isSuccess() is false.
         */
        @Override
        public void parseResponse(SendResult result) {

            if (TextUtils.isEmpty(responseText)) return;

            // A null target is ignored rather than thrown on.
            if (result == null) return;

            try {
                JSONObject jsonObject = new JSONObject(responseText);

                // Each field is read with a fallback, so a reply with some keys missing still
                // fills the others: {"status":1} gives status 1, errorCode 0 and errorMessage "".
                result.errorCode = jsonObject.optInt("errcode", 0);
                result.status = jsonObject.optInt("status", 0);
                result.errorMessage = jsonObject.optString("error", "");

            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }


        }
    }

    /**
     * POST request wrapper: the body comes from the parameter table given to the constructor, and
     * the target address comes from the config key or the path.
     */
    private static class SendBillBoardRequest extends BaseKuqunRequest {

        private Hashtable<String, Object> params;

        public SendBillBoardRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.EDIT_BILLBOARD_URL;
        }

        @Override
        public HttpEntity getPostEntity() {
            // Serialises the table passed to the constructor, not the one set later through
            // setParams.
            return RequestParamsBuilder.toStringEntity(params);
        }

        @Override
        protected String getPath() {
            return "https://groupapi.service.example/api/v3/group/edit_billboard";
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public String getRequestName() {
            return "SendBillBoardProtocol";
        }

    }

    /**
     * Returns null when the entity is null or has neither title nor content.
     */
    public SendResult sendBillBoard(int groupId, BillBoardEntity billBoardEntity) {

        if (billBoardEntity == null) return null;

        if(TextUtils.isEmpty(billBoardEntity.getBillboardTitle()) && TextUtils.isEmpty(billBoardEntity.getBillboardContent())){

            return null;
        }

        SendResult sendResult = new SendResult();

        try {
            Hashtable<String, Object> params = new Hashtable<>();
            CommonParams.putCommonParams(params);

            // Keys here are lowercase with underscores, unlike the camelCase keys BillBoardRequest
            // sends.
            params.put("groupid", groupId);
            params.put("memberid", UserInfoHelper.getUserId());
            params.put("billboard_title", billBoardEntity.getBillboardTitle());
            params.put("billboard_content", billBoardEntity.getBillboardContent());

            Hashtable<String, Object> signedParams = RequestParamsBuilder.toHashtable(params);

            // The request gets the raw table as its POST entity and the table derived from it
            // through setParams.
            SendBillBoardRequest request = new SendBillBoardRequest(params);
            request.setParams(signedParams);

            RequestCallback callback = new SendResponseCallback();

            SyncHttpClient.create().execute(request, callback);

            // Runs only after execute has returned, since it reads the text the callback holds
            // from that exchange.
            callback.parseResponse(sendResult);

        } catch (Exception e) {
            // On any exception the caller still receives the non-null sendResult, left at its
            // defaults or partly filled, so isSuccess() is false unless status 1 was already
            // parsed.
            KgLog.ignoreThrowable(e);
        }


        return sendResult;

    }


}
