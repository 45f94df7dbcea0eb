package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PcSongListSearchTipEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the search tips of a star's PC song list (keywords in up to three lines); the parsed
 * PcSongListSearchTipEntity goes to the callback, a failure or network error to onFail. Sent like
 * SongListSearchTipsProtocol, its sibling for the mobile song list; the request is tagged with
 * the asking Activity's class.
 */
public class PcSongSearchTipsProtocol {

    public interface Callback {
        void onSuccess(PcSongListSearchTipEntity entity);

        void onFail(int errorCode, String msg);
    }

    private final Context context;

    public PcSongSearchTipsProtocol(Context context) {
        this.context = context;
    }

    public void requestTips(long starKugouId, final Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("starKugouId", starKugouId);
        params.put("appid", String.valueOf(AppConstants.APP_ID));
        params.put("platform", AppConstants.PLATFORM);
        params.put("kugouid", GlobalUser.isLoggedIn() ? String.valueOf(GlobalUser.getKugouId()) : 0);
        HttpClientFactory.newDefaultClient()
                .jsonp()
                .url("https://live-service.example/vodcenter/pcSearchTips.jsonp")
                .params(params)
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .execute(new NetworkCallbacks.ObjectCallback<PcSongListSearchTipEntity>() {
                    @Override
                    public void onSuccess(PcSongListSearchTipEntity entity) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode == null ? 0 : errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFail(0, null);
                        }
                    }
                });
    }
}
