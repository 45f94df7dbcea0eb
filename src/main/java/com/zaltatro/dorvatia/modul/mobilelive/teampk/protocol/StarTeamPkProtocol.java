package com.zaltatro.dorvatia.modul.mobilelive.teampk.protocol;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.QuickPkInfo;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarLeagueInfo;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarTeamPkMessageCount;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarTeamPkTips;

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

    /** Where a team PK started from the quick PK entry comes from. */
    private static final String QUICK_PK_SOURCE = "quick_pk";

    public static String getQuickPkSource() {
        return QUICK_PK_SOURCE;
    }

    /** Whether quick team PK is open to the star and running (QuickPkInfo). */
    @SuppressWarnings("rawtypes")
    public static void queryQuickPkInfo(NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/star/teampk/quickPkInfo")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.platform.teampk.quick_pk_info"))
                .execute(new Forwarder<QuickPkInfo>(callback) {
                });
    }

    /** Which team PK guide the star is shown (StarTeamPkTips). */
    @SuppressWarnings("rawtypes")
    public static void queryTeamPkTips(NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/star/teampk/tips")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.platform.teampk.tips"))
                .execute(new Forwarder<StarTeamPkTips>(callback) {
                });
    }

    /**
     * Opens the team page over the foreground page to start a team PK: source tells where it was
     * started from, action what the page does first ("create": a new team PK; empty: none).
     */
    public static void startTeamPk(String source, String action) {
        Activity activity = DorvatiaRouter.getTopActivity();
        if (activity == null) {
            return;
        }
        String url = getTeamPkUrl();
        if (!TextUtils.isEmpty(action)) {
            url = url + (url.contains("?") ? "&" : "?") + "action=" + action;
        }
        Intent intent = new Intent();
        intent.putExtra("show_more_button", false);
        intent.putExtra("KEY_FROM_SOURCE", source);
        ApplicationController.startActivity(activity, url, intent);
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
