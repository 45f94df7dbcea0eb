package com.zaltatro.dorvatia.shortvideo.opus.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * One page of a user's short videos (the opus list of a user page), in the given sort; isSelf
 * asks for the signed-in user's own list (with the videos only the author sees). The callback
 * parses the page into its entity.
 */
public class OpusListRequest {

    private static final String URL = "http://api.example/mfx-shortvideo/video/opus/list";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("SHORT_VIDEO_OPUS_LIST");
    private static final int PAGE_SIZE = 20;

    public static void load(long kugouId, boolean isSelf, int page, int sortType, NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.createRequest()
                .setUrl(URL)
                .setConfigKey(CONFIG_KEY)
                .addParam("kugouId", kugouId)
                .addParam("self", isSelf ? 1 : 0)
                .addParam("page", page)
                .addParam("pageSize", PAGE_SIZE)
                .addParam("sortType", sortType)
                .get()
                .execute(callback);
    }
}
