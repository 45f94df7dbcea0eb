/*
 * Fetches a room's program share info through a default HTTP client rather than BaseHttpRequest,
 * sending roomId as a GET parameter to a fixed absolute URL. The inner ObjectCallback is typed
 * LiveRoomProgramEntity, so the answer is parsed into that type; success, failure and network
 * error are then each passed unchanged to the caller's raw callback.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveRoomProgramEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The program a room is showing (its share title, colours and ticket picture).
 */
public class ProgramInfoRequest {

    private static final String URL = "https://service.example/show7/web/json/v2/program/room/shareInfo";

    /**
     * The callback gets a LiveRoomProgramEntity.
     */
    public static void requestProgramInfo(long roomId, final ObjectCallback callback) {
        // Builds a new client on each call, so nothing is kept between requests.
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("roomId", roomId)
                .get()
                .execute(new ObjectCallback<LiveRoomProgramEntity>() {
                    @Override
                    public void onSuccess(LiveRoomProgramEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onNetworkError();
                    }
                });
    }
}
