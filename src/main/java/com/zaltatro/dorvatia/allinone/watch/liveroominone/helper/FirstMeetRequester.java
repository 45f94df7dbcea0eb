package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FirstMeeetEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the recharge service for the room's first-meeting gift offer and hands the answer to the
 * caller. A failure or a network error both end in onFail.
 */
public class FirstMeetRequester {

    public interface FirstMeetCallback {
        void onSuccess(FirstMeeetEntity entity);

        void onFail();
    }

    /** The report parameter of the first-meeting pendant: the room it was shown in. */
    public static String getReportParam() {
        return String.valueOf(LiveRoomInOneStaticCache.getRoomId());
    }

    /** The same report parameter as {@link #getReportParam()}, for events that take a map. */
    public static Map<String, String> getReportParamMap() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", getReportParam());
        return params;
    }

    private volatile boolean cancelled;
    private volatile int generation;

    /** Drops the answer of a request still under way; the next request is heard again. */
    public void cancel() {
        cancelled = true;
        generation++;
    }

    public void request(final FirstMeetCallback callback) {
        cancelled = false;
        final int requestGeneration = generation;
        HttpClientFactory.newRequest()
                .param("roomId", LiveRoomInOneStaticCache.getRoomId())
                .param("starKugouId", LiveRoomInOneStaticCache.getStarKugouId())
                .url("https://api.example/revenue_new_trial/recharge/firstMeetGift")
                .configKey(new FxConfigKey("api.fx.recharge.firstMeetGift", ""))
                .post()
                .enqueue(new NetworkCallbacks.ObjectCallback<FirstMeeetEntity>() {
                    @Override
                    public void onSuccess(FirstMeeetEntity entity) {
                        if (callback != null && !cancelled && requestGeneration == generation) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (callback != null && !cancelled && requestGeneration == generation) {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, null);
                    }
                });
    }
}
