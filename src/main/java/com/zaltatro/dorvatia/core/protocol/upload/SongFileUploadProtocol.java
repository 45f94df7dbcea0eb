/*
 * upload first checks its inputs and opens the file through the context's ContentResolver. It then
 * appends the file details to the given url as query params and streams the bytes as an
 * octet-stream POST through RequestSender. The result callback turns the answer into one of three
 * outcomes: onSuccess, onFail with a code and message, or onNetworkError for status 0. Early
 * failures call onFail with a null code and a fixed message, before anything is sent.
 */
package com.zaltatro.dorvatia.core.protocol.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.core.common.http.handler.ResultCallback;

import org.apache.http.Header;
import org.apache.http.entity.InputStreamEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Uploads a song file to the upload url the hash check gave: the file's bytes are the body, its
 * hash, name, extension, size and business type go in the query. The answer is a JSON object;
 * a "status" other than 1 is a failure with its "errcode" and "error".
 */
public class SongFileUploadProtocol {

    /**
     * onFail's code is a string: the answer's errcode, the HTTP status as text, or null for
     * failures found before or after the request.
     */
    public interface UploadResultListener {
        void onSuccess(JSONObject json);

        void onFail(String code, String message);

        void onNetworkError();
    }

    private final Context context;

    public SongFileUploadProtocol(Context context) {
        this.context = context;
    }

    public void upload(String url, String hash, String name, String extension, long fileSize, Uri uri, int businessType,
                       final UploadResultListener listener) {
        if (TextUtils.isEmpty(url) || uri == null) {
            if (listener != null) {
                listener.onFail(null, "上传地址为空");
            }
            return;
        }
        InputStream input;
        try {
            input = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException | SecurityException e) {
            input = null;
        }
        if (input == null) {
            if (listener != null) {
                listener.onFail(null, "文件不存在");
            }
            return;
        }
        // The query starts with ? or & depending on whether url already has a ?. For example, a
        // url ending in /up?k=1 gets &hash=… appended. A null name or extension is sent as an
        // empty value.
        String target;
        try {
            target = url + (url.contains("?") ? "&" : "?") + "hash=" + URLEncoder.encode(hash, "UTF-8")
                    + "&name=" + URLEncoder.encode(name == null ? "" : name, "UTF-8")
                    + "&extname=" + URLEncoder.encode(extension == null ? "" : extension, "UTF-8")
                    + "&filesize=" + fileSize + "&bss=" + businessType;
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding is unavailable, the url goes out without the query.
            target = url;
        }
        // fileSize serves both as the filesize param and as the entity's declared length.
        RequestSender.post(context, target, new InputStreamEntity(input, fileSize), "application/octet-stream", new ResultCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (listener == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(responseBody == null ? "" : new String(responseBody, "UTF-8"));
                    // A missing status counts as 1, so JSON without status is a success. An empty
                    // or non-JSON body ends up in the catch.
                    if (json.optInt("status", 1) == 1) {
                        listener.onSuccess(json);
                    } else {
                        listener.onFail(json.optString("errcode"), json.optString("error"));
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    listener.onFail(null, "服务器出错，上传失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener == null) {
                    return;
                }
                if (statusCode == 0) {
                    listener.onNetworkError();
                } else {
                    listener.onFail(String.valueOf(statusCode), null);
                }
            }
        });
    }
}
