package com.zaltatro.dorvatia.allinone.watch.common.protocol.auth;

import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * The header that carries the signed-in user's token on room requests (chat history). There is
 * none while no user is signed in; the header is built from the session on each call, so a
 * login change applies to the next request.
 */
public class AuthHeaderManager {

    private static final String HEADER_TOKEN = "token";

    private static volatile AuthHeaderManager instance;

    public static AuthHeaderManager getInstance() {
        if (instance == null) {
            synchronized (AuthHeaderManager.class) {
                if (instance == null) {
                    instance = new AuthHeaderManager();
                }
            }
        }
        return instance;
    }

    private AuthHeaderManager() {
    }

    public boolean hasAuthHeader() {
        return SessionState.isLogin() && !TextUtils.isEmpty(SessionState.getUserToken());
    }

    public Header getAuthHeader() {
        if (!hasAuthHeader()) {
            return null;
        }
        return new BasicHeader(HEADER_TOKEN, SessionState.getUserToken());
    }
}
