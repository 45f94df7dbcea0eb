/*
 * Keeps a one-time sync between server time in seconds and the device clocks. requestServerTime
 * fetches the server time once. On a fast enough successful reply, it records that time together
 * with the wall-clock and elapsed-realtime readings taken at that moment. getBaseTimes hands out
 * these three baselines, or a set built from the local clock when no sync has succeeded.
 * getInstance gives a shared instance.
 */
package com.zaltatro.common.player.liveplayer.VideoEffect.aidetection;

import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.ResponseEntity;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.time.ServerTimeProtocol;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import org.json.JSONObject;

public class AiDetectionTimeHelper {
    /**
     * Replies that take longer than 10000 ms are discarded; accepted replies slower than 5000 ms
     * get a half-latency correction.
     */
    private final long ABANDON_RESULT_TIME_COST = 10000;
    private final long ADJUST_RESULT_TIME_COST = 5000;
    private long mServerBaseTime = -1;
    private long mClientBaseTime = -1;
    private long mClientBaseRealTime = -1;
    /**
     * Set only after a positive server time is stored, and from then on requestServerTime returns
     * at once. Failures leave it false, so a later call retries.
     */
    private boolean mHasRequestedSuccessfully = false;

    public AiDetectionTimeHelper() {

    }

    public static AiDetectionTimeHelper getInstance() {
        return AiDetectionTimeHelper.InstanceHolder.INSTANCE;
    }

    public void requestServerTime() {
        if (mHasRequestedSuccessfully) return;
        // Elapsed realtime measures the round trip because it does not jump when the wall clock is
        // changed.
        final long start = SystemClock.elapsedRealtime();
        try {
            new ServerTimeProtocol(ApplicationController.getContext()).request(new NetworkCallbacks.BaseStringCallback() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onSuccess(NetResponse<ResponseEntity<JsonElement>> response) {
                    long time = SystemClock.elapsedRealtime() - start;
                    if (response != null && response.result != null && response.rawBody != null
                            && response.result.code == 0 && time <= ABANDON_RESULT_TIME_COST) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response.rawBody, "utf-8"));
                            // A zero or negative value can remain stored here; getBaseTimes then
                            // falls back, because it checks every baseline.
                            mServerBaseTime = jsonObject.optLong("time");
                            if (mServerBaseTime > 0) {
                                // compensate for half of the request latency
                                if (time > ADJUST_RESULT_TIME_COST) {
                                    // Example: a 6000 ms round trip adds
                                    // convertToSecondsWithRound(3000) = 3 seconds; a 4000 ms trip
                                    // adds nothing.
                                    mServerBaseTime += convertToSecondsWithRound(time / 2);
                                }
                                mClientBaseTime = System.currentTimeMillis();
                                mClientBaseRealTime = SystemClock.elapsedRealtime();
                                mHasRequestedSuccessfully = true;
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(Integer integer, String s) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns {server seconds, client wall-clock ms, client elapsed ms}. Each field is read once
     * into a local, so the check and the result use the same values.
     */
    public long[] getBaseTimes() {
        long serverTime = mServerBaseTime;
        long clientTime = mClientBaseTime;
        long clientRealTime = mClientBaseRealTime;
        if (serverTime <= 0 || clientTime <= 0 || clientRealTime <= 0) {
            clientTime = System.currentTimeMillis();
            // The fallback server time is the local wall clock rounded to seconds, so callers
            // always get a complete triple.
            serverTime = convertToSecondsWithRound(clientTime);
            clientRealTime = SystemClock.elapsedRealtime();
        }
        return new long[]{serverTime, clientTime, clientRealTime};
    }

    public static long convertToSecondsWithRound(long millis) {
        long seconds = millis / 1000;
        // Rounds half up for non-negative input: 1499 gives 1 and 1500 gives 2.
        if (millis % 1000 >= 500) {
            seconds += 1;
        }
        return seconds;
    }

    private static class InstanceHolder {
        static final AiDetectionTimeHelper INSTANCE = new AiDetectionTimeHelper();
    }
}
