/*
 * Sends a batch of songs to be added to a group's list and returns the server's result. addSongs
 * turns the songs into a JSON array of hash and audio id pairs and adds account and group
 * parameters. It then picks the DJ or the regular add endpoint and config key by isDJ and makes
 * one synchronous call.
 */
package com.zaltatro.android.kuqun.songlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.android.kuqun.request.ApiConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongAddProtocol {

    /**
     * Skips null songs and songs with an empty hash, so three songs where one has no hash give a
     * two-element array.
     */
    private JSONArray toAudiosJson(ArrayList<KGSong> kgmusics) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject pJsonObject = null;
        KGSong kgSong = null;
        int mSize = kgmusics.size();
        for (int i = 0; i < mSize; i++) {
            kgSong = kgmusics.get(i);
            pJsonObject = new JSONObject();
            if (kgSong != null && !TextUtils.isEmpty(kgSong.getHashValue())) {
                pJsonObject.put("hash", kgSong.getHashValue());
                pJsonObject.put("audio_id", kgSong.getMixId());
                jsonArray.put(pJsonObject);
            }
        }
        return jsonArray;
    }

    public KuqunNetResult addSongs(int groupId, long myKugouId, ArrayList<KGSong> kgSongArrayList, boolean isDJ) {
        KuqunNetResult result = new KuqunNetResult();
        if (ListUtils.isNotEmpty(kgSongArrayList)) {
            // If building the JSON fails, audios is sent as an empty string.
            String audiosJson = "";
            try {
                audiosJson = toAudiosJson(kgSongArrayList).toString();
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
            // adminid is taken from the logged-in user's id in UserInfoHelper.
            RequestParams2 params = RequestParams2.create()
                    .putAppId()
                    .putToken()
                    .putCommonParams()
                    .putPlatform("plat")
                    .putObject("adminid", Long.valueOf(UserInfoHelper.getUserInfo().userId))
                    .putObject("groupid", groupId)
                    .putObject("audios", audiosJson)
                    .putObject("ver", 2)
                    .putObject("more", 1);
            // Only the non-DJ request carries mode=1.
            if (!isDJ) {
                params.putObject("mode", 1);
            }

            ConfigKey key = isDJ ? KuqunConfigKeys.RADIO_DJ_ADD : KuqunConfigKeys.RADIO_MULTI_ADD;
            String requestUrl = isDJ ? "https://api.example/api/v3/radio/dj_add"
                    : "https://api.example/api/v3/radio/multi_add";
            ApiConfig request = new ApiConfig(key, requestUrl, "KuqunMultiAddSongProtocol");
            KuqunNetworkClient client = new KuqunNetworkClient();
            result = client.executeSync(params, request);

            return result;
        }
        // A null or empty list makes no request and returns status 0.
        result.status = 0;
        return result;
    }
}
