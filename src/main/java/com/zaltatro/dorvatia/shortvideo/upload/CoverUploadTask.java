/*
 * Sends one cover image as the body of a single signed POST and returns the handler that holds the
 * answer. The constructor keeps the authorization, names and bytes. upload checks them, wraps the
 * bytes as the body, and puts the bucket, user, token and file values into the query string before
 * signing them. The code matches SquareUploadTask except for the bucket name.
 */
package com.zaltatro.dorvatia.shortvideo.upload;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.RequestSender;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;

/**
 * Uploads a short video cover image in one request to the "fxvideoimg" bucket. The request blocks; the
 * caller reads the answer from the returned handler.
 */
public class CoverUploadTask {
    private final String authorization;
    //文件名
    private final String fileName;
    //文件的扩展名
    private final String extendName;
    private final byte[] content;

    public CoverUploadTask(String authorization, String fileName, String extendName, byte[] content) {
        this.authorization = authorization;
        this.fileName = fileName;
        this.extendName = extendName;
        this.content = content;
    }

    public UploadResponseHandler upload() {
        UploadResponseHandler handler = new UploadResponseHandler();
        // With any value null or an empty body, no request is sent. The handler comes back with
        // its defaults: success false, statusCode 0, content and throwable null.
        if (authorization != null && fileName != null && extendName != null && content != null && content.length != 0) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content);
            // available() of a new ByteArrayInputStream is the whole array length, so the entity
            // length and Content-Length both equal content.length. For example, 2048 bytes give
            // 2048.
            InputStreamEntity entity = new InputStreamEntity(inputStream, inputStream.available());
            Header[] headers = new Header[]{
                    new BasicHeader("Content-Length", String.valueOf(inputStream.available())),
                    new BasicHeader("Authorization", authorization)
            };
            RequestParams params = new RequestParams();
            params.put("bucket", "fxvideoimg");
            params.put("extendname", extendName);
            params.put("userid", GlobalUser.getUserId());
            params.put("token", GlobalUser.getToken());
            params.put("filename", fileName);
            params.put("body_empty", 1);
            // Signing runs last, once every value sent in the query string is in params.
            SignUtils.signParams(params);
            RequestSender.post(ApplicationController.getContext(),
                    "https://upload.example/upload?" + params.toRequestParams(),
                    headers, entity, null, handler);
        }
        return handler;
    }
}
