/*
 * request posts the given userId with the session's kugouId and token. It tags the request with
 * the context's class as its reference key and hands the callback to execute unchanged.
 */
package com.zaltatro.dorvatia.core.protocol.userinfo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * Reads the signed-in user's login profile (nickname, avatar, levels) of the given user; the callback gets the parsed LoginUserInfo, or the error.
 */
public class LoginUserInfoProtocol {

    private static final String URL = "https://mo.service.example/mfx-user/user/getLoginUserInfo";

    /**
     * May be null, in which case the reference key is null.
     */
    private final Context context;

    public LoginUserInfoProtocol(Context context) {
        this.context = context;
    }

    /**
     * The session values are read at call time, so a call made before sign-in sends whatever
     * SessionState holds at that moment.
     */
    public void request(long userId, ObjectCallback<LoginUserInfo> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .post()
                .referenceKey(context != null ? context.getClass() : null)
                .param("userId", userId)
                .param("kugouId", SessionState.getKugouId())
                .param("token", SessionState.getToken())
                .execute(callback);
    }
}
