package com.zaltatro.yusheng.allinone.websocket.socket;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

/**
 * Builds the address of each connect from the socket's config and decides what follows an
 * unexpected close: a delayed reconnect, growing with each attempt, while the listener wants one
 * and the attempts last; otherwise the error state.
 */
public class ConnectionManager {
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY_MS = 2000L;

    private String url;
    private int retryCount;

    public void prepare(SocketConfig config) {
        url = config == null ? null : config.getUrl();
    }

    public boolean isReady() {
        return !TextUtils.isEmpty(url);
    }

    public String getUrl() {
        return url;
    }

    public void resetRetry() {
        retryCount = 0;
    }

    public void onClose(ChangeVoiceSocket socket, int code, String errMsg, boolean remote, Exception error) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("ChangeVoiceSocket", "onClose code:" + code + " msg:" + errMsg + " remote:" + remote
                    + " error:" + error + " retry:" + retryCount);
        }
        ChangeVoiceListener listener = socket.listener;
        if (code != 1000 && retryCount < MAX_RETRY && (listener == null || listener.shouldReconnect(code))) {
            retryCount++;
            socket.setState(new ConnectingState(retryCount, false));
            socket.reconnectAfter(RETRY_DELAY_MS * retryCount);
        } else {
            socket.setState(new ErrorState(code, remote));
        }
    }
}
