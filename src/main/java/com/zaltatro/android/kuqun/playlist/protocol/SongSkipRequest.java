/*
 * Builds one request to the group API's dj_settop endpoint from a song hash and three ids, sends
 * it through KuqunNetworkClient and returns the KuqunNetResult it yields.
 */
package com.zaltatro.android.kuqun.playlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.request.ApiConfig;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;

public class SongSkipRequest {

    public KuqunNetResult requestSkip(String songHash, long audioId, int songId, long delSongId) {
        KuqunNetResult NetResult = new KuqunNetResult();
        // An empty or null hash returns a fresh, unfilled KuqunNetResult without sending anything.
        if (TextUtils.isEmpty(songHash))
            return NetResult;

        RequestParams2 reqParams = RequestParams2.create()
                .putAppId(new String[0])
                .putToken(new String[0])
                .putVersion()
                .putPlatform("plat")
                .putObject("adminid", delSongId)
                .putObject("groupid", songId)
                .putObject("songid", songHash)
                .putObject("audioid", audioId);

        ApiConfig chatViewHolder = new ApiConfig(KuqunConfigKeys.DJ_SETTOP_URL,
                "https://group-api.example/api/v3/radio/dj_settop",
                "KuQunSongSkipProtocol");
        NetResult = new KuqunNetworkClient().executeSync(reqParams, chatViewHolder);
        return NetResult;
    }
}
