package com.zaltatro.dorvatia.modul.video.action;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.video.entity.LiveInfo;

import java.util.List;

/**
 * Requests of the video play page, bound to the page's activity class (cancelled with it): the
 * current play info of a short video (likes, play link), and the live state of a video's star
 * for the live entrance.
 */
public class VideoPlayInfoRequest {

    private static final FxConfigKey OPUS_INFO_KEY = new FxConfigKey("SV_OPUS_INFO");
    private static final String OPUS_INFO_URL = "http://api.example/mfx-shortvideo/video/info";
    private static final FxConfigKey STAR_LIVE_INFO_KEY = new FxConfigKey("SV_STAR_LIVE_INFO");
    private static final String STAR_LIVE_INFO_URL = "http://api.example/mfx-shortvideo/video/star/liveinfo";

    private final Class<? extends Activity> activityClass;

    public VideoPlayInfoRequest(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    /** The play info of the video with this id. */
    public void request(String videoId, NetworkCallbacks.ResponseCallback<OpusInfo> callback) {
        execute(HttpClientFactory.newDefaultClient().url(OPUS_INFO_URL)
                .get()
                .param("videoId", videoId)
                .param("kugouId", SessionState.getKugouId())
                .configKey(OPUS_INFO_KEY), callback);
    }

    /** The live state of the star with this kugou id; type 1 asks for the recommend tab's entrance. */
    public void request(String starKugouId, int type, NetworkCallbacks.ResponseCallback<List<LiveInfo>> callback) {
        execute(HttpClientFactory.newDefaultClient().url(STAR_LIVE_INFO_URL)
                .get()
                .param("kugouIds", starKugouId)
                .param("type", type)
                .param("kugouId", SessionState.getKugouId())
                .configKey(STAR_LIVE_INFO_KEY), callback);
    }

    private <T> void execute(RequestBuilder builder, NetworkCallbacks.ResponseCallback<T> callback) {
        // Binding is optional: a null class sends the request unbound.
        if (activityClass != null) {
            builder.bindActivity(activityClass);
        }
        builder.execute(callback);
    }
}
