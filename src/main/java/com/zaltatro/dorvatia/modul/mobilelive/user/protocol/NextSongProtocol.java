/*
 * Posts a report of the song the star plays next. report puts the account's appid, id and token
 * together with the song's hash, name and singer into one JSON object and posts it to the url that
 * getConfigUrl gives for URL_KEY. The callback is built here, so each of its three outcomes ends
 * in a debug log under TAG and nothing reaches the caller.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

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
 * Reports the song the star plays next. The caller gets no result; a failure is only logged.
 */
public class NextSongProtocol extends BaseHttpRequest {
    private static final String TAG = "NextSongProtocol";
    private static final FxConfigKey URL_KEY = new FxConfigKey("NEXT_SONG_REPORT");

    public NextSongProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    public void report(String songHash, String songName, String singerName) {
        // The account params are put inline here, not through a buildParams helper. A null song
        // field leaves its key out, because JSONObject.put removes a name whose value is null.
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
            params.put("songHash", songHash);
            params.put("songName", songName);
            params.put("singerName", singerName);
        } catch (JSONException e) {
            // A failed put is only printed, and the report is still posted with the keys put
            // before it.
            e.printStackTrace();
        }
        requestPost(getConfigUrl(getConfigKey()), params, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                // songHash is the method's own parameter, so the log names the song of this report
                // even when report is called again before the answer comes.
                AppLog.debug(TAG, "reported " + songHash);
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
