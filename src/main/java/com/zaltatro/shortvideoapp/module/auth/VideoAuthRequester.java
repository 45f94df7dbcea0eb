package com.zaltatro.shortvideoapp.module.auth;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.shortvideoapp.module.auth.callback.AuthCallback;

/**
 * Asks the storage authorization service for the Authorization of one short-video upload (type 1
 * the video file, any other type an image) and hands the answer to the callback.
 */
public class VideoAuthRequester {

    private static final String URL = "http://storage.example/v2/authorization";

    /**
     * The request reads the user and the app from GlobalUser and AppFacade; the context the
     * callers pass is not needed for it.
     */
    public VideoAuthRequester(Context context) {
    }

    protected VideoAuthRequester() {
    }

    /**
     * Storage bucket of the file: the short-video buckets.
     */
    protected String getBucket(int type) {
        return type == 1 ? "fxvideo" : "fxvideoimg";
    }

    public RequestHandle<?> request(String fileName, int type, AuthCallback callback) {
        return HttpClientFactory.newDefaultClient()
                .configKey(HttpRequestType.AUTHORIZATION_URL)
                .url(URL)
                .param("bucket", getBucket(type))
                .param("filename", fileName)
                .param("method", "POST")
                .param("userid", GlobalUser.getUserId())
                .param("version", AppFacade.getVersionCode())
                .param("token", GlobalUser.getToken())
                .param("appid", AppFacade.getAppId())
                .param("mid", AppFacade.getMID())
                .param("dfid", AppFacade.getDeviceFingerprint())
                .build()
                .enqueue(callback);
    }
}
