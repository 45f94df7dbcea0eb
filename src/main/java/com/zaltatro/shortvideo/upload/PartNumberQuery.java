/*
 * Asks the upload host how much of a multipart upload it already holds: the last part number and
 * the total stored length. query builds a PartNumberQueryTask, which fills its parameters and
 * headers in its constructor and sends a GET with itself as the response handler. A successful
 * reply is parsed into the QueryResult that query returns. UploadProtocol's retry loops compare
 * those two numbers with the part they just tried, so a failed part can be checked without
 * resending it.
 */
package com.zaltatro.shortvideo.upload;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.core.common.http.handler.TextResponseHandler;
import com.zaltatro.upload.model.BaseUpload;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class PartNumberQuery {

    /**
     * 查询断点数据
     */
    public static QueryResult query(BaseUpload upload, String bucket) {
        // A null upload returns null, which both retry loops treat as a failed query.
        if (upload == null) return null;
        PartNumberQueryTask task = new PartNumberQueryTask(upload, bucket);
        return task.execute();
    }

    public static class QueryResult {
        public int status;
        public int errorCode;
        public int partNumber;
        public int totalLength;


        @Override
        public String toString() {
            return "Result{" +
                    "status=" + status +
                    ", errorCode=" + errorCode +
                    ", partNumber='" + partNumber + '\'' +
                    ", totalLenth='" + totalLength + '\'' +
                    '}';
        }

        /**
         * Only status 1 counts as success. A result that was never parsed keeps status 0 and so
         * reads as a failure.
         */
        public boolean isSuccess() {
            return status == 1;
        }

        /**
         * Missing keys read as 0 through optInt, so an absent data object leaves partNumber and
         * totalLength at 0.
         */
        public void parse(JSONObject json) {
            if (json == null) return;
            status = json.optInt("status");
            errorCode = json.optInt("error_code");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                partNumber = data.optInt("partnumber");
                totalLength = data.optInt("total_length");
            }
            if (ErrorLogger.enabled) {
                ErrorLogger.log("upload json=" + this);
            }
        }

    }

    private static class PartNumberQueryTask extends TextResponseHandler {

        RequestParams params = new RequestParams();
        Header[] headers = null;
        QueryResult result = new QueryResult();
        private BaseUpload upload;

        public PartNumberQueryTask(BaseUpload upload, String bucket) {
            this.upload = upload;
            params.put("bucket", bucket);
            params.put("filename", upload.fileName);
            params.put("upload_id", upload.uploadId);
            headers = new Header[]{
                    new BasicHeader("Host", upload.host),
                    new BasicHeader("Authorization", upload.auth),

            };
            // Signing comes after bucket, filename and upload_id are set, since it works on the
            // parameters present at that point.
            if (FAConstant.isCloudStorageV3Enabled()) {
                SignUtils.signParams(params);
            }
        }

        /**
         * Returns the same QueryResult instance that onSuccess parses into. Its fields are filled
         * only once a reply has been parsed.
         */
        public QueryResult execute() {
            String url = getQueryUrl() + "?" + params.toRequestParams();
            RequestSender.get2(null, url, headers, null, this);
            return result;
        }

        public String getQueryUrl() {
            if (FAConstant.isCloudStorageV3Enabled()) {
                return "https://" + upload.host + "/v3/multipart/query/partnumber";
            } else {
                return "https://" + upload.host + "/multipart/query/partnumber";
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                result.parse(new JSONObject(responseString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Failures are not recorded: the result keeps its defaults, so isSuccess stays false.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }
    }


}
