/*
 * Fetches a star's music rank list with a GET whose parameters are the rank type, the star's id
 * and an area id, and times the call. The caller's callback is wrapped. Each event is forwarded to
 * it when it is non-null, and onFinish also reports the URL, the elapsed milliseconds and whether
 * onSuccess ran to WatchdogReporter.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.GoldenMelodyRankListEntity;

import org.json.JSONObject;

public class GoldenMelodyRankRequest extends BaseHttpRequest {

    public GoldenMelodyRankRequest(Context context) {
        super(context);
    }

    public void requestGoldenMelodyRank(int goldenMelody, long starKugouId, int areaId, final NetworkCallbacks.ObjectCallback<GoldenMelodyRankListEntity> callback) {
        // A URL configured for MUSIC_RANK_STAR takes priority. The literal below is used only when
        // that lookup returns null or an empty string.
        String url = getConfigUrl(HttpRequestType.MUSIC_RANK_STAR);
        if (TextUtils.isEmpty(url)) {
            url = "https://fx.service.zaltatro.com/fxservice/musicrank/rank/star";
        }
        setNeedBaseUrl(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", goldenMelody);
            jsonObject.put("starKugouId", starKugouId);
            // The area id goes out under the key source, not areaId.
            jsonObject.put("source", areaId);
        }catch (Exception ignore){}

        // These are copied into final locals because the anonymous callback reads them later, in
        // onFinish.
        final String finalUrl = url;
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the measured
        // span.
        final long start = SystemClock.elapsedRealtime();
        super.requestGet(url, jsonObject, new NetworkCallbacks.ObjectCallback<GoldenMelodyRankListEntity>() {

            // This flag belongs to one request and stays false unless onSuccess runs, so failures
            // and network errors are reported as unsuccessful.
            boolean success = false;

            @Override
            public void onSuccess(GoldenMelodyRankListEntity entity) {
                handleEntity(entity);
            }

            public void handleEntity(GoldenMelodyRankListEntity entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
                success = true;
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (callback != null) {
                    // The wrapper's error type is copied to the caller's callback before onFail,
                    // so the caller sees the same classification.
                    callback.setErrorType(getErrorType());
                    callback.onFail(errCode, errMsg);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                // Example: a request started at 10000 ms and finished at 10350 ms reports 350. The
                // long is narrowed to int for the reporter.
                long end = SystemClock.elapsedRealtime()-start;
                com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter.getInstance().report(finalUrl, (int) end, success, 0);
            }
        });
    }
}
