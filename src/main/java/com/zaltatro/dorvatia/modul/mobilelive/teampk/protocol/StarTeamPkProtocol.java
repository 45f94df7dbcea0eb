package com.zaltatro.dorvatia.modul.mobilelive.teampk.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarLeagueInfo;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarTeamPkMessageCount;

/**
 * Team PK requests of the star centre: the count of unread team invitations, the star's league,
 * and the address of the team page. Answers are parsed here, so the callbacks may be raw.
 */
public class StarTeamPkProtocol {

    /** The team page; the remote config may move it. */
    public static String getTeamPkUrl() {
        return RemoteConfig.RemoteValues.readString("fx_star_team_pk_url",
                "https://m.live.example/cterm/star_team_pk/m/views/index.html");
    }

    @SuppressWarnings("rawtypes")
    public static void requestInviteCount(NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/star/teampk/inviteCount")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.platform.teampk.invite_count"))
                .execute(new Forwarder<StarTeamPkMessageCount>(callback) {
                });
    }

    @SuppressWarnings("rawtypes")
    public static void requestLeagueInfo(NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/star/teampk/leagueInfo")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.platform.teampk.league_info"))
                .execute(new Forwarder<StarLeagueInfo>(callback) {
                });
    }

    /** Parses the answer as T and hands it, or the failure, to the caller's callback. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private abstract static class Forwarder<T extends com.zaltatro.dorvatia.allinone.common.base.BaseEntity>
            extends NetworkCallbacks.ObjectCallback<T> {
        private final NetworkCallbacks.ObjectCallback callback;

        Forwarder(NetworkCallbacks.ObjectCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(T entity) {
            if (callback != null) {
                callback.onSuccess(entity);
            }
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
    }
}
