/*
 * Fetches a page of hot songs with a GET to a fixed absolute address and hands the parsed
 * SongHotEntity to a SongListCallback. Paging values are sent only when both page and pageSize are
 * positive; otherwise the request has no parameters at all. A null entity or a network error
 * reaches onFail with 0 and an empty message, while a server failure passes its own code and
 * message through. Exceptions while building or sending are swallowed and the callback is not
 * called.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.BaseSongSquareRequest;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity.SongHotEntity;

import org.json.JSONObject;

/**
 * @see "热门热歌"
 */
public class FxSqSongHotProt extends BaseSongSquareRequest {
    public FxSqSongHotProt(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.HOT_SONGS_LIST;
    }

    public void getHotSongs(int page, int pageSize, FxSqRewardOrderProt.SongListCallback<SongHotEntity> callback) {
        try {
            JSONObject param = null;
            // page 2 with pageSize 20 sends {"page":2,"pagesize":20}; page 0 or pageSize 0 leaves
            // param null. The key is written "pagesize" in lower case.
            if (page > 0 && pageSize > 0) {
                param = new JSONObject();
                param.putOpt("page", page);
                param.putOpt("pagesize", pageSize);
            }
            setNeedBaseUrl(false);
            String url = "https://service.liveapp.example/vodcenter/hot/songs/list.json";
            requestGet(url, param, new NetworkCallbacks.ObjectCallback<SongHotEntity>() {
                @Override
                public void onSuccess(SongHotEntity data) {
                    dispatchResult(data);
                }

                // A helper on the anonymous callback, not an override; it counts a null entity as
                // a failure.
                public void dispatchResult(SongHotEntity entity) {
                    if (entity != null) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(0, "");
                        }
                    }
                }

                @Override
                public void onFail(Integer err_code, String err_msg) {
                    // Server failures keep their code and message, unlike the local failures,
                    // which report 0.
                    if (callback != null) {
                        callback.onFail(err_code, err_msg);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (callback != null) {
                        callback.onFail(0, "");
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
