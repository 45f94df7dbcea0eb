/*
 * Builds three independent one-shot requests through a new default HTTP client each time. Each
 * request sets its URL, query parameters, HTTP method and config key, and the parsed reply goes to
 * the caller's callback through requestEntity. The first two send the current user's kugouId and
 * token; the close-interact query sends only the app id and the star's id.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.entity.ConcertCloseInteractEntity;
import com.zaltatro.dorvatia.modul.mobilelive.entity.MusicianConcertInfo;

/**
 * Requests of the musician concert mode of a live room.
 */
public class ConcertProtocol {

    /** Loads the concert state of the room. */
    public static void queryConcertInfo(int roomId, ResponseCallback<MusicianConcertInfo> callback) {
        // This is a GET request identified by roomId and the logged-in user. The
        // MusicianConcertInfo result arrives through the callback.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/musician/concert/getConcertInfo")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", roomId)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.musician.concert.get_info"))
                .requestEntity(callback);
    }

    /** Sends the room's concert status (audition, running, or none) to the server. */
    public static void setConcertMode(int roomId, int status, ResponseCallback callback) {
        // This is a POST, unlike the two queries. The status value is passed through unchanged,
        // and the callback is raw, so no reply type is fixed here.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/musician/concert/setRoomStatus")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", roomId)
                .addParam("status", status)
                .usePost()
                .setConfigKey(new FxConfigKey("api.fx.musician.concert.set_room_status"))
                .requestEntity(callback);
    }

    /** Loads which interact entries the star's concert closes. */
    public static void queryCloseInteract(long starUserId, ResponseCallback<ConcertCloseInteractEntity> callback) {
        // This GET is keyed by starUserId and carries no token, so it does not depend on the
        // viewer's login data.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/musician/concert/getCloseInteract")
                .addParam("appId", AppConstants.appId)
                .addParam("starUserId", starUserId)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.musician.concert.close_interact"))
                .requestEntity(callback);
    }
}
