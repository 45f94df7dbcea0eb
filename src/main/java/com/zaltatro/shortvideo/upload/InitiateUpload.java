/*
 * Starts a multipart upload by POSTing the file name, with the caller's Authorization header and
 * no body, to one of two fixed initiate endpoints. Both methods put every parameter in the query
 * string, and the caller reads the server's reply from the returned handler.
 */
package com.zaltatro.shortvideo.upload;

import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponseHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class InitiateUpload {

    private String authorization;
    private String fileName;

    public InitiateUpload(String authorization, String fileName) {
        this.authorization = authorization;
        this.fileName = fileName;
    }

    public UploadResponseHandler initiateUpload() {
        Header[] headers = new Header[]{
                new BasicHeader("Host", "bucket.upload.example"),
                new BasicHeader("Authorization", authorization),
        };
        RequestParams params = new RequestParams();
        params.put("filename", fileName);
        String url = "https://bucket.upload.example/multipart/initiate?" + params.toString();
        UploadResponseHandler responseHandler = new UploadResponseHandler();
        RequestSender.post(ApplicationController.getContext(), url, headers, null, responseHandler);
        return responseHandler;
    }

    /**
     * This variant also sends the fxvideo bucket and, when one can be found, the file extension.
     */
    public UploadResponseHandler initiateUploadWithBucket() {
        Header[] headers = new Header[]{
                new BasicHeader("Host", "upload.example"),
                new BasicHeader("Authorization", authorization),
        };
        RequestParams params = new RequestParams();
        params.put("bucket", "fxvideo");
        params.put("filename", fileName);
        // The extension is whatever follows the last dot, so clip.mp4 sends extendname=mp4. A name
        // ending in a dot, such as clip., gives an empty string, and the parameter is then left
        // out.
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            int position = fileName.lastIndexOf(".");
            String extendName = "";
            if (position >= 0 && position < fileName.length() - 1) {
                extendName = fileName.substring(position + 1);
            }
            if (!TextUtils.isEmpty(extendName)) {
                params.put("extendname", extendName);
            }
        }
        String url = "https://upload.example/multipart/initiate?" + params.toString();
        UploadResponseHandler responseHandler = new UploadResponseHandler();
        RequestSender.post(ApplicationController.getContext(), url, headers, null, responseHandler);
        return responseHandler;
    }

}
