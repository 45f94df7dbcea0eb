package com.zaltatro.dorvatia.modul.msgcenter.helper;

import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * The user whose chats the message centre shows: the user of the current session (or the
 * locally stored account when the session has none).
 */
public class ChatSessionHelper {
    private static final ChatSessionHelper INSTANCE = new ChatSessionHelper();

    private ChatSessionHelper() {
    }

    public static ChatSessionHelper getInstance() {
        return INSTANCE;
    }

    public long getCurrentUserId() {
        return SessionState.getCurrentUserId();
    }
}
