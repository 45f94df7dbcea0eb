package com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.song.SongListProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.PresetSongInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The star's preset song list (the songs the star can sing), a page at a time.
 */
public class PresetSongProtocol extends BaseHttpRequest {

    private static final String URL = "http://api.service.example/vodcenter/songlist/presetList";

    private PresetSongProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /**
     * Page page (from 1) of pageSize songs of the user's preset list, over https when secure is
     * set. The answer's data holds the list's total and the page's songs.
     */
    public static void requestPresetList(boolean secure, long userId, final int page, final int pageSize,
                                         final SongListProtocol.ListCallback<PresetSongInfo> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new PresetSongProtocol(AppFacade.getContext()).requestGet(secure, URL, params, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback == null) {
                    return;
                }
                List<PresetSongInfo> list = JsonUtils.parseList(data.optJSONArray("list"), PresetSongInfo.class);
                callback.onSuccess(data.optInt("total"), (page - 1) * pageSize, list);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
