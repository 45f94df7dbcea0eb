/*
 * Builds one JSON body per report from the signed-in user and a ReportSongParams, then posts it to
 * the url read from the SONG_PLAY_REPORT config key. The type field says which moment of the play
 * is reported: start, half or end. playTime carries the milliseconds played; ReportHelper passes
 * them for the end and 0 for the start, and PlayReporter passes 0 for the half report. The
 * callbacks only write to the debug log, so callers fire the request and never learn whether it
 * succeeded.
 */
package com.zaltatro.dorvatia.allinone.watch.report.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a song play: its start, the point where half of it has been played, and its end with the
 * time played. The caller gets no result; a failure is only logged.
 */
public class SongPlayReportProtocol extends BaseHttpRequest {
    private static final String TAG = "SongPlayReportProtocol";
    private static final FxConfigKey URL_KEY = new FxConfigKey("SONG_PLAY_REPORT");

    public static final String TYPE_START = "start";
    public static final String TYPE_HALF = "half";
    public static final String TYPE_END = "end";

    public SongPlayReportProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    /**
     * @param playedMs time played, sent with the end report only (0 otherwise)
     */
    public void report(final String type, final ReportSongParams song, long playedMs) {
        // With no song nothing is sent, because every song field below would be read from it.
        if (song == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
            params.put("type", type);
            // Null strings are sent as "" so the key still appears in the body; putting a null
            // value into a JSONObject would remove the key instead.
            params.put("songName", song.songName == null ? "" : song.songName);
            params.put("singerName", song.singerName == null ? "" : song.singerName);
            params.put("hash", song.hashValue == null ? "" : song.hashValue);
            params.put("source", song.source);
            params.put("starKugouId", song.kugouId);
            params.put("page", song.page == null ? "" : song.page);
            params.put("userKugouId", song.userKugouId);
            params.put("roomType", song.roomType);
            params.put("mediaLength", song.mediaLength);
            params.put("sessionId", song.sessionId == null ? "" : song.sessionId);
            params.put("mixSongId", song.mixSongId);
            params.put("duration", song.duration);
            params.put("createTime", song.createTime);
            // For start and half reports the callers pass 0, so playTime is 0 there.
            params.put("playTime", playedMs);
        } catch (JSONException e) {
            // A JSONException is only printed, and the post still goes out with the fields that
            // were put before the failure.
            e.printStackTrace();
        }
        requestPost(getConfigUrl(getConfigKey()), params, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                // The hash may be logged as "null" when the song has none.
                AppLog.debug(TAG, "reported " + type + " " + song.hashValue);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug(TAG, "report failed: " + errorCode + " " + errorMessage);
            }

            @Override
            public void onNetworkError() {
                AppLog.debug(TAG, "report failed: network error");
            }
        });
    }
}
