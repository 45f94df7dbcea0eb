package com.zaltatro.dorvatia.core.protocol.userinfo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * Reads the signed-in user's extended profile (room id and the other star details) of the given user; the callback gets the parsed ExtUserInfo, or the error.
 */
public class ExtUserInfoProtocol {

    private static final String URL = "https://mo.service.example/mfx-user/user/getExtUserInfo";

    private final Context context;

    public ExtUserInfoProtocol(Context context) {
        this.context = context;
    }

    public void request(long userId, ObjectCallback<ExtUserInfo> callback) {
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
