/*
 * Uploads one part of a multipart upload and retries it when needed. The caller first hands the
 * part in with setData (bytes, part number, byte offset). upload then POSTs the bytes to a
 * versioned endpoint, with file, bucket, part and upload id in the query string, and turns the
 * reply into an UploadResult. uploadWithRetry picks one of two retry loops by the upload-optimize
 * flag. Both loops ask PartNumberQuery whether the server already holds the part before sending it
 * again, and both reset the shared retryCount before returning.
 */
package com.zaltatro.shortvideo.upload;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponse;
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponseHandler;
import com.zaltatro.upload.model.BaseUpload;
import com.zaltatro.upload.model.BaseUploadProtocol;
import com.zaltatro.upload.model.UploadInfo;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class UploadProtocol extends BaseUploadProtocol {
    private final String host;
    private final long uploadId;
    /**
     * Counts retries for the call in progress. Both retry loops set it back to 0 before returning,
     * so each uploadWithRetry call starts from zero.
     */
    int retryCount = 0;
    private String authorization;
    private String fileName;
    private int partNumber;
    private byte[] data;
    /**
     * Caps the query-and-resend rounds that follow the first failed upload; with the default of 3,
     * a part is sent at most four times.
     */
    private int maxRetries = 3;// 查询重试限制
    private int dataLength;
    /**
     * Byte offset supplied by the caller; a retry treats the part as stored when the server's
     * total length equals this value.
     */
    private long offset;
    private boolean squareVideo;
    private boolean highlightVideo;
    private BaseUpload upload;


    /**
     * The defaults describe a failed attempt (success false, errorCode 100, empty response), and
     * upload returns them unchanged when no usable reply is read.
     */
    private class UploadResult implements UploadInfo {
        public boolean success;
        public String response = "";
        public int errorCode = 100;
        public Throwable error = null;

        @Override
        public boolean isCompleted() {
            return success;
        }

        @Override
        public String getLink() {
            return response;
        }

        @Override
        public int getUploadStatus() {
            return errorCode;
        }

        @Override
        public Throwable getThrowable() {
            return error;
        }

    }

    public UploadProtocol(BaseUpload upload) {
        super(upload);
        this.upload = upload;
        this.authorization = upload.auth;
        this.fileName = upload.fileName;
        this.host = upload.host;
        this.uploadId = upload.uploadId;
        this.squareVideo = upload.isSquareVideo;
        this.highlightVideo = upload.isHighlightVideo;
    }

    public void setMaxRetries(int max) {
        this.maxRetries = max;
    }

    /**
     * Must be called before upload. The whole array is sent, and number and offset are the values
     * the retry checks compare against the server.
     */
    public void setData(byte[] data, int number, long offset) {
        this.data = data;
        this.dataLength = data.length;
        this.partNumber = number;
        this.offset = offset;

    }


    public UploadInfo upload() {
        ByteArrayInputStream ursi = new ByteArrayInputStream(data, 0, dataLength);
        // The entity length is the full array length, read from the freshly created stream.
        InputStreamEntity entity = new InputStreamEntity(ursi, ursi.available());

        Header[] headers = new Header[]{
                new BasicHeader("Host", host),
                new BasicHeader("Authorization", authorization),
        };

        RequestParams params = new RequestParams();
        String url;
        if (FAConstant.isCloudStorageV3Enabled()) {
            url = "https://" + host + "/v3/multipart/upload";
        } else if (highlightVideo) {
            url = "https://" + host + "/v2/multipart/upload";
        } else {
            url = "https://" + host + "/multipart/upload";
        }

        params.put("filename", fileName);
        params.put("bucket", getBucket());
        params.put("partnumber", partNumber);
        params.put("upload_id", uploadId + "");
        params.put("body_empty", 1);
        // Same signing choice as CompleteUpload. V3 signs the common fields, the highlight branch
        // adds device and time fields and puts the signature last, and the plain path sends
        // unsigned parameters.
        if (FAConstant.isCloudStorageV3Enabled()) {
            SignUtils.signParams(params);
        } else if (highlightVideo) {
            params.put("authorization", authorization);
            params.put("appid", AppFacade.getAppId());
            params.put("mid", AppFacade.getMID());
            params.put("dfid", AppFacade.getDeviceFingerprint());
            params.put("clientver", AppFacade.getVersionCode());
            params.put("clienttime", System.currentTimeMillis() / 1000);
            params.put("body_empty", 1);
            params.put("signature", SignUtils.sign(SignUtils.buildSignContent((Map) params), ""));
        }

        url = url + "?" + params.toString();
        AppLog.debug("NewUploadProtocol", url);

        UploadResponseHandler responseHandler = new UploadResponseHandler();
        try {
            RequestSender.post(ApplicationController.getContext(), url, headers, entity, null, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is read from the handler's fields after post has returned.
        UploadResult result = new UploadResult();
        if (FAConstant.isSvUploadOptimizeEnabled()) {
            if (responseHandler.success) {
                UploadResponse response = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseHandler.content);
                    int error_code = jsonObject.optInt("error_code", -1);
                    // For error codes 10000 and 10001 only error_code and status are copied,
                    // without mapping the rest of the body into UploadResponse; other replies are
                    // mapped in full. In every case success means error_code 0.
                    if (error_code == 10000 || error_code == 10001) {
                        response = new UploadResponse();
                        response.setData(null);
                        response.setError_code(jsonObject.optInt("error_code", -1));
                        response.setStatus(jsonObject.optInt("status", -1));
                    } else {
                        response = JsonUtils2.fromJson(responseHandler.content, UploadResponse.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    result.success = response.getError_code() == 0;
                    result.errorCode = response.getError_code();
                }
            } else {
                // A failed request puts the HTTP status code in errorCode and keeps the throwable;
                // the legacy branch below records neither.
                result.success = false;
                result.errorCode = responseHandler.statusCode;
                result.error = responseHandler.throwable;
            }
            result.response = responseHandler.content;
        } else {
            // In this branch a failed request leaves every default in place, so errorCode stays
            // 100 and response stays empty.
            if (responseHandler.success) {
                UploadResponse response = null;
                try {
                    response = JsonUtils2.fromJson(responseHandler.content, UploadResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    result.success = response.getError_code() == 0;
                    result.errorCode = response.getError_code();
                }
                result.response = responseHandler.content;
            }
        }
        return result;
    }

    public String getBucket() {
        return (highlightVideo ? "fxmvideo" : (squareVideo ? "videorecord" : "fxvideo"));
    }

    /**
     * 带重试的上传
     */
    public UploadInfo uploadWithRetry(RetryCallback callback) {
        // The flag is read on every call, so the retry loop in use can change from one part to the
        // next.
        if (FAConstant.isSvUploadOptimizeEnabled()) {
            return retryUploadWithCheck(callback);
        } else {
            return retryUploadLegacy(callback);
        }
    }

    /**
     * After a failed upload, each retry first asks the server for its part number and total
     * length. If they match partNumber and offset, the part counts as uploaded without resending.
     * Retrying stops on a successful resend, on cancel, at maxRetries, or when the callback declines.
     */
    private UploadInfo retryUploadLegacy(RetryCallback callback) {
        boolean retry;
        UploadResult result = (UploadResult) upload();
        if (!result.success) {
            while (retryCount < maxRetries && !upload.isCancelUpload) {
                retryCount++;
                AppLog.debug("NewUploadProtocol", " retryCount =" + retryCount);
                // Example: part 3 sent at offset 6291456 counts as stored if the server reports
                // partnumber 3 and total_length 6291456. The earlier failure is then overwritten
                // with success and the query text.
                PartNumberQuery.QueryResult queryResult = PartNumberQuery.query(baseUpload, getBucket());
                if (queryResult != null && queryResult.isSuccess() && queryResult.partNumber == partNumber && queryResult.totalLength == offset) {
                    result.errorCode = 0;
                    result.success = true;
                    result.response = queryResult.toString();
                    break;
                } else {
                    AppLog.debug("NewUploadProtocol", " 查詢重試失敗  =" + retryCount);
                    // 没有回调时继续重试
                    retry = callback == null || callback.shouldRetry(false, queryResult == null ? 1 : queryResult.partNumber);
                    if (!retry) {
                        break;
                    }
                }
                result = (UploadResult) upload();
                if (result.success) {
                    break;
                }
            }
        }
        //用完置為0
        retryCount = 0;
        return result;
    }


    /**
     * Differs from the legacy loop in four ways. Status 10000 from an upload ends retrying at
     * once. An exception from the query is caught and treated as a null result. A query errorCode
     * of 10000 stops with that code while success stays false. A null query result retries without
     * asking the callback.
     */
    private UploadInfo retryUploadWithCheck(RetryCallback callback) {
        boolean retry;
        PartNumberQuery.QueryResult queryResult;
        UploadResult result = (UploadResult) upload();
        if (result.success || result.getUploadStatus() == 10000) {
            //用完置为0
            retryCount = 0;
            return result;
        }
        while (retryCount < maxRetries && !upload.isCancelUpload) {
            retryCount++;
            AppLog.debug("NewUploadProtocol", " retryCount =" + retryCount);
            queryResult = null;
            try {
                queryResult = PartNumberQuery.query(baseUpload, getBucket());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (queryResult != null && queryResult.isSuccess() && queryResult.partNumber == partNumber && queryResult.totalLength == offset) {
                result.errorCode = 0;
                result.success = true;
                result.response = queryResult.toString();
                break;
            } else {
                if (queryResult != null && queryResult.errorCode == 10000) {
                    result.errorCode = queryResult.errorCode;
                    break;
                }
                // isLost reflects the most recent upload attempt and is true when that attempt
                // ended with error code 10001.
                boolean isLost = (result.errorCode == 10001);
                AppLog.debug("NewUploadProtocol", " 查詢重試失敗  =" + retryCount);
                // 没有回调或查询结果为空时继续重试
                retry = callback == null || queryResult == null || callback.shouldRetry(isLost, queryResult.partNumber);
                if (!retry) {
                    break;
                }
            }
            result = (UploadResult) upload();
            if (result.success || result.getUploadStatus() == 10000) {
                break;
            }
        }
        //用完置为0
        retryCount = 0;
        return result;
    }

    @Override
    public String toString() {
        return "UploadProtocol{" +
                "auth='" + authorization + '\'' +
                ", filename='" + fileName + '\'' +
                ", number=" + partNumber +
                ", length=" + dataLength +
                '}';
    }

    /**
     * Asked after a failed server check. Returning false stops retrying, and the last failed
     * result is returned; number is the part number reported by the server.
     */
    public interface RetryCallback {
        boolean shouldRetry(boolean isLost, int number);
    }
}
