package com.zaltatro.android.kuqun.player;

import android.os.RemoteException;

import com.zaltatro.common.player.manager.PlayStateListener;
import com.zaltatro.common.utils.CrashGuard;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

import java.util.ArrayList;
import java.util.List;

public class TryListenManager {
    private String pendingTag = "";
    private String activeTag = "";
    private KGMusicWrapper activeMusic = null;
    private int playStatus = PLAY_PENDING;
    private boolean enabled = false;
    private List<PlayerCallback> callbacks;

    private TryListenManager() {
    }

    private static volatile TryListenManager instance;
    public static TryListenManager getInstance() {
        CrashGuard.checkState();

        if (instance == null) {
            instance = new TryListenManager();
        }
        return instance;
    }

    // callType: 1 = prepared, 2 = completed, 3 = kuqun play event, 4 = error
    private void dispatchCall(int callType) {
        if (KgLog.debugEnabled) {
            KgLog.logErrorWithTag("xinshen", "TryListenManager identifyPlayVoice : callType = " + callType + ", playStatus = " + playStatus);
        }

        if (playStatus == PLAY_PLAYING) {
            if (activeTag != null || activeMusic != null) {
                sendCallType(callType, activeTag, true);
                if (callType != 1 && callType != 5) {
                    activeTag = null;
                    activeMusic = null;
                }
            }
        } else {
            if (pendingTag != null) {
                sendCallType(callType, pendingTag, false);
                if (callType != 1 && callType != 5) {
                    pendingTag = null;
                }
            }
        }
    }

    private void sendCallType(int callType, String songName, boolean fromPlay) {
        handleCall(callType, songName, fromPlay);
        if (callType != 1) {
            resetPlayStatus(callType);
        }
    }

    private void resetPlayStatus(int callType) {
        if (playStatus == PLAY_PLAYING) {
            if (callType != 5) {
                playStatus = PLAY_PENDING;
            }
        } else {
            playStatus = PLAY_PENDING;
        }
    }

    public boolean isPlaybackBusy() {
        int status = queryStatus();
        return status >= 4 && status <= 6;
    }

    private int queryStatus() {
        if (!enabled) return 0;

        synchronized (lock) {
            if (callbacks != null && callbacks.size() > 0) {
                for (PlayerCallback callback : callbacks) {
                    return callback.queryState(1);
                }
            }
            return 0;
        }
    }

    private void notifyCallbacks(int code, int event) {
        synchronized (lock) {
            if (callbacks != null && callbacks.size() > 0) {
                for (PlayerCallback callback : callbacks) {
                    callback.notifyEvent(code, event);
                }
            }
        }
    }

    private final byte[] lock = new byte[0];
    public void addCallback(PlayerCallback callback) {
        synchronized (lock) {
            if (callbacks == null) {
                callbacks = new ArrayList<PlayerCallback>(1);
            }
            callbacks.add(callback);
        }
    }

    public void onKuqunPlayEvent(int event) {
        if (event == 1) {
            dispatchCall(3);

            playStatus = PLAY_PENDING;
            pendingTag = null;
            activeTag = null;
            activeMusic = null;
        } else if (event == 2) {
            dispatchCall(3);
        }

    }

    private PlayStateListener playerListener = new PlayStateListener() {
        @Override
        public void onPrepared() throws RemoteException {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("xinshen", "TryListenManager onPrepared");
            }
            dispatchCall(1);
        }

        @Override
        public void onCompletion() throws RemoteException {//音乐播放完毕 回调
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("xinshen", "TryListenManager onCompletion");
            }
            dispatchCall(2);

            notifyCallbacks(2, 2);
        }

        @Override
        public void onError(int arg0, int arg1) throws RemoteException {//播放遇到异常时的回调
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("xinshen", "TryListenManager onError : what = " + arg0 + ", extra = " + arg1);
            }
            dispatchCall(4);

            notifyCallbacks(2, 4);
        }
    };

    interface PlayerCallback {
        int queryState(int msg);
        void notifyEvent(int code, int status);
    }

    private void handleCall(int callType, String songName, boolean fromPlay) {
    }

    private static final int PLAY_PENDING = 0;
    private static final int PLAY_PLAYING = 2;
}
