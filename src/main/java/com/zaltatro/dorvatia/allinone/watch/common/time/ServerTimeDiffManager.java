package com.zaltatro.dorvatia.allinone.watch.common.time;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.time.ServerTimeProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How far the server clock is ahead of this device's elapsed-realtime clock, in milliseconds, so
 * that ticks of two devices can be compared in server time. It is learnt from the server's time
 * (ServerTimeProtocol), asked on the first need.
 */
public class ServerTimeDiffManager {

    /** The answer of getTimeDiff while the server's time is not known yet. */
    public static final long UNKNOWN = Integer.MAX_VALUE;

    private static volatile ServerTimeDiffManager instance;

    private volatile long timeDiff = UNKNOWN;
    private boolean requesting;

    private ServerTimeDiffManager() {
    }

    public static ServerTimeDiffManager getInstance() {
        if (instance == null) {
            synchronized (ServerTimeDiffManager.class) {
                if (instance == null) {
                    instance = new ServerTimeDiffManager();
                }
            }
        }
        return instance;
    }

    /**
     * Server time minus SystemClock.elapsedRealtime(); {@link #UNKNOWN} (Integer.MAX_VALUE) until
     * the server's time has come, which this call asks for.
     */
    public long getTimeDiff() {
        long diff = timeDiff;
        if (diff == UNKNOWN) {
            requestServerTime();
        }
        return diff;
    }

    private synchronized void requestServerTime() {
        if (requesting) {
            return;
        }
        requesting = true;
        final long sentAt = SystemClock.elapsedRealtime();
        new ServerTimeProtocol(AppContextHolder.getContext()).request(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                long serverSeconds = 0;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        serverSeconds = new JSONObject(data).optLong("time");
                    } catch (JSONException e) {
                        serverSeconds = 0;
                    }
                }
                if (serverSeconds > 0) {
                    // The answer is taken as of the middle of the round trip.
                    long receivedAt = SystemClock.elapsedRealtime();
                    timeDiff = serverSeconds * 1000L - (sentAt + receivedAt) / 2;
                }
                done();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                done();
            }

            @Override
            public void onNetworkError() {
                done();
            }
        });
    }

    private synchronized void done() {
        requesting = false;
    }
}
