/*
 * Sends the request that finishes a multipart upload. It is a POST with no body, with Host and
 * Authorization headers, and every parameter (file name, bucket, part count, upload id, MD5)
 * travels in the query string. The endpoint path and the signing scheme are chosen by the same two
 * checks in the same order, the cloud-storage V3 flag first and the highlight flag second, so the
 * URL version always matches the parameters added. The caller reads the outcome from the returned
 * handler.
 */
package com.zaltatro.shortvideo.upload;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CompleteUpload {

    private String authorization;

    private String host;
    private String fileName;
    private int partNumber;
    private String md5;
    private String uploadId;
    private boolean squareVideo;
    private boolean highlightVideo;

    public CompleteUpload(String host, String uploadId, String authorization, String filename, int partNumber, String md5, boolean squarevideo, boolean highlightVideo) {
        this.authorization = authorization;
        this.host = host;
        this.fileName = filename;
        this.partNumber = partNumber;
        this.md5 = md5;
        this.uploadId = uploadId;
        this.squareVideo = squarevideo;
        this.highlightVideo = highlightVideo;
    }

    /**
     * Highlight wins over square: a highlight video goes to fxmvideo even when squareVideo is also
     * true, and fxvideo is used only when both are false. UploadProtocol.getBucket applies the
     * same rule, so both steps of an upload name the same bucket.
     */
    public String getBucket() {
        return (highlightVideo ? "fxmvideo" : (squareVideo ? "videorecord" : "fxvideo"));
    }

    public UploadResponseHandler completeUpload() {
        Header[] headers = new Header[]{
                new BasicHeader("Host", host),
                new BasicHeader("Authorization", authorization),
        };
        RequestParams params = new RequestParams();
        String url;
        if (FAConstant.isCloudStorageV3Enabled()) {
            url = "https://" + host + "/v3/multipart/complete";
        } else if (highlightVideo) {
            url = "https://" + host + "/v2/multipart/complete";
        } else {
            url = "https://" + host + "/multipart/complete";
        }
        params.put("filename", fileName);
        params.put("bucket", getBucket());
        params.put("partnumber", partNumber);
        params.put("upload_id", uploadId);
        params.put("md5", md5);
        // Signing runs only after every common parameter is in place. The highlight branch adds
        // its device and time fields and puts signature last, because the signature is computed
        // over the map as it stands at that moment. The plain path sends the parameters unsigned.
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
        // The query string is built after signing so that any signature fields are part of it.
        url = url + "?" + params.toString();
        UploadResponseHandler responseHandler = new UploadResponseHandler();
        RequestSender.post(ApplicationController.getContext(), url, headers, null, responseHandler);
        return responseHandler;

    }
}
