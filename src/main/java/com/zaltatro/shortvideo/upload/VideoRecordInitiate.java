/*
 * Starts a multipart upload in the videorecord bucket by POSTing the file name, its extension and
 * the bucket in the query string, with only an Authorization header and no body. It returns the
 * handler that holds the server's reply.
 */
package com.zaltatro.shortvideo.upload;

import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponseHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class VideoRecordInitiate {

    private String authorization;
    private String fileName;

    public VideoRecordInitiate(String authorization, String fileName) {
        this.authorization = authorization;
        this.fileName = fileName;
    }

    public UploadResponseHandler initiateUpload() {
        Header[] headers = new Header[]{
                new BasicHeader("Authorization", authorization),
        };
        RequestParams params = new RequestParams();
        params.put("filename", fileName);
        // The extension is the text after the last dot, so clip.mp4 sends extendname=mp4, while a
        // name ending in a dot sends an empty extendname.
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String extendName = fileName.substring(fileName.lastIndexOf(".") + 1);
            params.put("extendname", extendName);
        }
        params.put("bucket", "videorecord");

        String url = "https://upload.example/multipart/initiate?" + params.toString();
        UploadResponseHandler responseHandler = new UploadResponseHandler();
        RequestSender.post(ApplicationController.getContext(), url, headers, null, responseHandler);
        return responseHandler;

    }

}
