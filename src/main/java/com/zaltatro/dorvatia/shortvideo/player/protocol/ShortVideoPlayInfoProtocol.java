package com.zaltatro.dorvatia.shortvideo.player.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.ShortVideoPlayInfo;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The play info (play links) of one short video by its key, asked for from a worker thread: the
 * call blocks until the answer arrives and returns it, or null on failure or after the timeout.
 * A configured url (SV_PLAY_INFO) replaces the default.
 */
public class ShortVideoPlayInfoProtocol extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("SV_PLAY_INFO");
    private static final String PLAY_INFO_URL = "http://api.example/mfx-shortvideo/video/playinfo";
    private static final long TIMEOUT_SECONDS = 15;

    public ShortVideoPlayInfoProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    /** Never call on the main thread: the answer is delivered there. */
    public ShortVideoPlayInfo requestPlayInfo(String key) {
        JSONObject params = new JSONObject();
        try {
            params.put("videoId", key);
            params.put("kugouId", SessionState.getKugouId());
        } catch (JSONException e) {
            // plain values only
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final ShortVideoPlayInfo[] result = new ShortVideoPlayInfo[1];
        requestGet(PLAY_INFO_URL, params, new NetworkCallbacks.ObjectCallback<ShortVideoPlayInfo>() {
            @Override
            public void onSuccess(ShortVideoPlayInfo info) {
                result[0] = info;
                latch.countDown();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                latch.countDown();
            }

            @Override
            public void onNetworkError() {
                latch.countDown();
            }
        });
        try {
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
