package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reports the song a star's stream plays and how far it is (position, length in ms), so that the
 * viewers' side can show it; platform names the client that reports.
 */
public class SongProgressReporter {

    private static SongProgressReporter instance;

    private SongProgressReporter() {
    }

    /** The one reporter; the page's context is not kept. */
    public static synchronized SongProgressReporter getInstance(Context context) {
        if (instance == null) {
            instance = new SongProgressReporter();
        }
        return instance;
    }

    public void report(String streamName, String title, String platform, String hash, long mixSongId, long songLength,
            long position, long fileSize, int bitRate, int roomId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/song/progress/report")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", roomId)
                .addParam("streamName", streamName)
                .addParam("title", title)
                .addParam("platform", platform)
                .addParam("hash", hash)
                .addParam("mixSongId", mixSongId)
                .addParam("songLength", songLength)
                .addParam("position", position)
                .addParam("fileSize", fileSize)
                .addParam("bitRate", bitRate)
                .usePost()
                .setConfigKey(new FxConfigKey("api.fx.song.progress_report"))
                .requestEntity(callback);
    }
}
