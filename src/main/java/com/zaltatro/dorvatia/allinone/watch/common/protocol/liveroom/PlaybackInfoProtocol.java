package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PlaybackInfo;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;

/**
 * Asks a page of the playback videos (time machine) of an offline room: the videos after
 * nextFetchId (empty for the first page) of the room's playback playbackId in session sessionId,
 * from the source the room was entered from; the parsed PlaybackInfo goes to the callback. The
 * request is tagged with the asking Activity's class.
 */
public class PlaybackInfoProtocol {

    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("TIME_MACHINE_PLAYBACK_INFO");

    private final Context context;

    public PlaybackInfoProtocol(Context context) {
        this.context = context;
    }

    public void requestPlaybackInfo(Context context, long roomId, long anchorId, String playbackId, String sessionId,
                                    String sourceTag, int sourceType, String nextFetchId, int fetchSource,
                                    NetworkCallbacks.ObjectCallback<PlaybackInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", String.valueOf(roomId));
        params.put("anchorId", anchorId);
        params.put("playuuid", playbackId == null ? "" : playbackId);
        params.put("sessionId", sessionId == null ? "" : sessionId);
        params.put("sourceTag", sourceTag == null ? "" : sourceTag);
        params.put("sourceType", sourceType);
        params.put("nextFetchId", nextFetchId == null ? "" : nextFetchId);
        params.put("fetchSource", fetchSource);
        params.put("pid", GlobalUser.getPid());
        Context owner = context != null ? context : this.context;
        HttpClientFactory.newLongClient()
                .setUrl("https://api1.service.example/fx/timemachine/web/video/playback/info")
                .setConfigKey(CONFIG_KEY)
                .setParams(params)
                .tag(owner instanceof Activity ? ((Activity) owner).getClass() : null)
                .execute(callback);
    }
}
