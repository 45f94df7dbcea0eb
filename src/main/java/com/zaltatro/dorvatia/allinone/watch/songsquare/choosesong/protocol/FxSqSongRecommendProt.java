/*
 * Fetches recommended songs for the current user with a GET to a fixed absolute address and hands
 * the parsed SongRecommendEntity to a SongListCallback. The only parameter is the user id taken
 * from GlobalUser under the key "kugouid". A null entity or a network error reaches onFail with 0
 * and an empty message, and a server failure passes its code and message through. Exceptions while
 * building or sending are swallowed, leaving the callback uncalled.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.BaseSongSquareRequest;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity.SongRecommendEntity;

import org.json.JSONObject;

/**
 * @see "推荐歌曲"
 */
public class FxSqSongRecommendProt extends BaseSongSquareRequest {
    public FxSqSongRecommendProt(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.RECOMMEND_SONGS;
    }

    public void getRecommendSongs(FxSqRewardOrderProt.SongListCallback<SongRecommendEntity> callback) {
        try {
            // The URL below is absolute, so the base URL is switched off.
            setNeedBaseUrl(false);
            JSONObject param = new JSONObject();
            // The id is read when the request is built, so each call uses whatever GlobalUser
            // holds at that moment.
            param.put("kugouid", GlobalUser.getKugouId());
            String url = "https://service.liveapp.example/vodcenter/search/recommend/songs.json";
            requestGet(url, param, new NetworkCallbacks.ObjectCallback<SongRecommendEntity>() {
                @Override
                public void onSuccess(SongRecommendEntity data) {
                    dispatchResult(data);
                }

                // A helper, not an override; a null entity is reported as a failure with code 0.
                public void dispatchResult(SongRecommendEntity entity) {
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
                    if (callback != null) {
                        callback.onFail(err_code, err_msg);
                    }
                }

                @Override
                public void onNetworkError() {
                    // A network error gives the same 0 and empty message as a null entity.
                    if (callback != null) {
                        callback.onFail(0, "");
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
