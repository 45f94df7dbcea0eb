/*
 * Both report methods start from the same request, which builder fills with the session fields,
 * the song's identity, its timing and the score. Each method then adds its own finish flag and
 * sends through requestEntity. Progress reports carry finish 0 plus songLength and position. The
 * final report carries finish 1 and leaves those two out. The boolean force travels as the integer
 * 1 or 0.
 */
package com.zaltatro.dorvatia.core.protocol.sing;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reports the singing score of the song a star sings: the running score while singing
 * (reportProgress) and the final one when the song ends (reportFinish). startTicks is the server
 * time the song started at, playUuid ties the reports of one song together; the callback may be
 * null.
 */
public class SingScoreProtocol {

    private static final String URL = "https://service.example/fxservice/sing/score/report";

    /**
     * Unlike reportFinish, this sends songLength and position, so the caller needs the playback
     * position at the moment of the call.
     */
    public void reportProgress(String songName, String singerName, String hash, long mixSongId, String streamId,
            int roomId, long startTicks, int score, boolean force, long songLength, long position, long singTime,
            long playUuid, NetworkCallbacks.BaseStringCallback callback) {
        builder(songName, singerName, hash, mixSongId, streamId, roomId, startTicks, score, force, singTime, playUuid)
                .addParam("finish", 0)
                .addParam("songLength", songLength)
                .addParam("position", position)
                .requestEntity(callback);
    }

    /**
     * Takes no songLength or position. The request differs from a progress report only in that
     * finish is 1 and those two fields are absent.
     */
    public void reportFinish(String songName, String singerName, String hash, long mixSongId, String streamId,
            int roomId, long startTicks, int score, boolean force, long singTime, long playUuid,
            NetworkCallbacks.BaseStringCallback callback) {
        builder(songName, singerName, hash, mixSongId, streamId, roomId, startTicks, score, force, singTime, playUuid)
                .addParam("finish", 1)
                .requestEntity(callback);
    }

    /**
     * Returns the builder unsent but already set to POST with the score-report config key, so the
     * callers can still add params before requestEntity. For example, force true with score 87
     * adds force=1 and score=87.
     */
    private com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder builder(String songName, String singerName,
            String hash, long mixSongId, String streamId, int roomId, long startTicks, int score, boolean force,
            long singTime, long playUuid) {
        return HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", roomId)
                .addParam("streamId", streamId)
                .addParam("songName", songName)
                .addParam("singerName", singerName)
                .addParam("hash", hash)
                .addParam("mixSongId", mixSongId)
                .addParam("startTicks", startTicks)
                .addParam("score", score)
                .addParam("force", force ? 1 : 0)
                .addParam("singTime", singTime)
                .addParam("playUuid", playUuid)
                .usePost()
                .setConfigKey(new FxConfigKey("api.fx.sing.score_report"));
    }
}
