/*
 * Singleton that asks the server whether the logged-in user is a target for the invite lottery
 * and, if so, opens a web dialog over the activity. Three gates are checked in order before any
 * request is sent: the feature switch, login, and a cached live-room flag. A failed request and a
 * network error are both ignored, and no dialog is shown.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.StarSpreadLotteryProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarSpreadLotteryEntity;
import com.zaltatro.dorvatia.modul.mainframe.delegate.WebDialogDelegate;

public class StarSpreadManager {
    private StarSpreadManager() {
    }

    /**
     * Holder's instance is created once, when the JVM first loads Holder on the first getInstance
     * call.
     */
    public static StarSpreadManager getInstance() {
        return StarSpreadManager.Holder.instance;
    }

    public void requestStarSpreadLottery(final Activity activity) {
        if (!FAConstant.isInviteLotteryEnabled()) return;
        if (!GlobalUser.isLoggedIn()) return;
        if (!LiveRoomInOneStaticCache.isArLiveBtnShown()) return;

        new StarSpreadLotteryProtocol(activity).request(GlobalUser.getUserId(),
                new NetworkCallbacks.ResponseCallback<StarSpreadLotteryEntity>() {
                    @Override
                    public void onSuccess(StarSpreadLotteryEntity entity) {
                        onLotteryResult(entity);
                    }

                    public void onLotteryResult(StarSpreadLotteryEntity entity) {
                        // The response arrives asynchronously, so a null or finishing activity
                        // gets no dialog.
                        if (activity == null || activity.isFinishing()) return;
                        if (entity != null && entity.isTargetUser()) {
                            String prefix = FAConstant.getInviteLotteryH5Url();
                            // An empty configured prefix falls back to the built-in default page.
                            if (TextUtils.isEmpty(prefix)) {
                                prefix = "https://m.livestream.example/cterm/anchor_promote_app/m/views/lottery.html";
                            }
                            // The fixed query string is appended to the prefix, so the dialog page
                            // always receives the same parameters.
                            String url = prefix + "?overlay=0&type=half&gravity=center&width=100&height=100&fromKugouId=0";
                            WebDialogParams params = WebDialogParams.getDefaultParams(activity, false);
                            params.display = 1;
                            new WebDialogDelegate(activity).showWebDialog(url, params);
                        }
                    }

                    // Failures are dropped and nothing retries the request.
                    @Override
                    public void onFail(Integer code, String errorMsg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    private static class Holder {
        static StarSpreadManager instance = new StarSpreadManager();
    }
}
