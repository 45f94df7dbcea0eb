/*
 * Sends a fly-screen chat message after checking login, content, room mode, length and either the
 * free count or the coin balance. It reports the outcome through toasts, FlyScreenCallback, a
 * FlyScreenSentEvent and statistics events. sendFlyScreen shows a loading dialog that each later
 * path closes, either directly on a rejected check or in a request's onFinish. The request goes
 * one of three ways: a game request when a provider is set, a direct HTTP call in a normal room,
 * or FlyScreenProtocol otherwise. Each attempt is timed by an APM timer that success ends and
 * failure discards, and failures are also counted in a fail-rate metric.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.FlyScreenProtocol;
import com.zaltatro.dorvatia.allinone.watch.game.protocol.FlyScreenGameRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FlyScreenSentEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatFlyScreenEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 发送飞屏
 */
public class FlyScreenSender {
    private FlyScreenCallback callback;
    private Context context;
    /**
     * Replaced on each sendFlyScreen call, so dismissLoading closes only the latest dialog.
     */
    private Dialog loadingDialog;
    /**
     * When non-null, it selects the game request and supplies the coin threshold, the game id and
     * the user level.
     */
    private FlyScreenProvider provider;
    /**
     * Holds the last requestId already resent after error -1. It is kept across calls so that each
     * requestId is resent at most once.
     */
    private String retriedRequestId;

    public interface FlyScreenCallback {
        void onResult(boolean result);
    }

    public interface FlyScreenProvider {
        int getMinCoinThreshold();

        int getGameId();

        int getUserLevel(long userId);
    }

    public FlyScreenSender(Context context, FlyScreenCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * bizKey is passed on as the statistics type. coinAmount is sent with the request and logged,
     * but it is not checked against the balance here.
     */
    public void sendFlyScreen(final String content, int roomId, final long coinAmount, final int bizKey, final ChatFlyScreenEntity bean) {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(context);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            FxToast.showWarning(context, ResourceIds.StringIds.fly_screen_empty_content);
            return;
        }
        if (LiveRoomInOneStaticCache.isFlyScreenForbidden()) {
            FxToast.showWarning(context, "当前模式不支持飞屏");
            return;
        }
        // content.length() counts UTF-16 units, so a 41-unit message is rejected before any dialog
        // appears.
        if (content.length() > 40) {//限制40个字符
            FxToast.showWarning(context, ResourceIds.StringIds.fly_screen_content_too_long);
            return;
        }
        // Shown before the free-count and coin checks, so each rejection after this line has to
        // dismiss it.
        loadingDialog = new LoadingDialogBuilder(context, 0).setMessage(ResourceIds.StringIds.fly_screen_sending).setCancelable(true).setCanceledOnTouchOutside(true).show();
        // A bean that is not pay type takes the free path and needs availableFreeCount above zero.
        // A null bean or a pay-type bean takes the coin path.
        if (bean != null && !bean.isPayType()) {
            //免费飞屏,需检查剩余免费条数
            if (!bean.isPayType()) {
                if (bean.availableFreeCount <= 0) {
                    FxToast.showWarning(context, "免费飞屏条数不足");
                    dismissLoading();
                    return;
                }
                sendFlyScreenRequest(content, roomId, coinAmount, bizKey, bean);
            }
        } else {
            if (canAffordFlyScreen()) {
                sendFlyScreenRequest(content, roomId, coinAmount, bizKey, bean);
            } else {
                FxToast.showWarning(context, ResourceIds.StringIds.coin_not_enough);
                ChargeDialogBuilder.create(context).setEntrance(5).show();
                dismissLoading();
            }
        }
        // Runs whenever the login, content, mode and length checks passed, even when the
        // free-count or coin check then rejected the send.
        DorvatiaRouter.updateCoins();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Compares the balance with the provider's threshold, or with 1000 when there is no provider.
     * With the default, 999 coins fails and 1000 passes.
     */
    private boolean canAffordFlyScreen() {
        int minCoth = provider != null ? provider.getMinCoinThreshold() : 1000;
        return GlobalUser.getCoin() < minCoth ? false : true;
    }

    /**
     * The callback built here serves only the game and protocol paths. The normal-room path builds
     * its own callback in sendFlyScreenHttp, uses a new session id as requestId and reports para
     * "2" instead of "1".
     */
    private void sendFlyScreenRequest(String content, int roomId, final long coinAmount, final int type, final ChatFlyScreenEntity bean) {
        //发送速度耗时上报
        startLoadTimer();
        //模式不同，发飞屏请求也不同
        NetworkCallbacks.BaseStringCallback requestCallback = new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                DorvatiaRouter.updateCoins();
                FxToast.show(context, ResourceIds.StringIds.fly_screen_send_success);
                //上报耗时
                finishLoadTimer("1");
                BiStatistics.onEvent(context,FAStatisticsKey.fx2_liveroom_more_tab_success_fly_screen_click.getKey());
                if (callback != null) {
                    callback.onResult(true);
                }

                EventBus2.getDefault().post(new FlyScreenSentEvent());
                StatisticsEvents.onEvent(context, FAStatisticsKey.fx_4970_room_chat_flyingchat_delivers.getKey(),
                        String.valueOf(type), String.valueOf(GlobalUser.getKugouId()), String.valueOf(coinAmount));
            }

            @Override
            public void onNetworkError() {
                // A null code makes reportFailure drop the timer without counting a failure.
                onFail(null, null);
            }

            @Override
            public void onFail(Integer fxErrorCode, String errorMessage) {
                if (callback != null) {
                    callback.onResult(false);
                }
                reportFailure(getErrorType(), fxErrorCode, "1");
                if (isShowServerErrorMessage(fxErrorCode)) {
                    FxToast.show(context, errorMessage);
                } else {
                    String message = TextUtils.isEmpty(errorMessage) ? context.getString(ResourceIds.StringIds.fly_screen_send_failed) : errorMessage;
                    FxToast.show(context, message);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog after either success or failure.
                dismissLoading();
            }
        };
        if (provider != null) { //游戏模式下的飞屏
            //游戏模式下使用 provider 中的 gameId
            new FlyScreenGameRequest(context).request(content, roomId, coinAmount,
                    provider.getGameId(), provider.getUserLevel(GlobalUser.getKugouId()), requestCallback);
        } else if (LiveRoomStateHelper.isNormalRoom()) { //房间中普通模式下的飞屏
            sendFlyScreenHttp(content, roomId, coinAmount, type, bean, MD5Utils.generateSessionId(getClass()));
        } else { //房间中其他模式下的飞屏
            new FlyScreenProtocol(context).request(roomId, coinAmount, content, requestCallback);
        }
    }

    private void startLoadTimer() {
        ApmDataEnum.APM_FLY_SCREEN_LOAD_TIME.startTimeConsuming();
    }

    private void finishLoadTimer(String para) {
        if (ApmDataEnum.APM_FLY_SCREEN_LOAD_TIME.isRunning()) {
            ApmDataEnum.APM_FLY_SCREEN_LOAD_TIME.addParams("para", para);
            ApmDataEnum.APM_FLY_SCREEN_LOAD_TIME.end();
        }
    }

    /**
     * Does nothing unless the load timer is running, so only the first failure of a timed attempt
     * is reported. It discards the timer rather than ending it, then skips the fail-rate metric
     * for a null code or 600001.
     */
    protected void reportFailure(String responseStr, Integer errorCode, String para){
        if (!ApmDataEnum.APM_FLY_SCREEN_LOAD_TIME.isRunning()){
            return;
        }
        ApmDataEnum.APM_FLY_SCREEN_LOAD_TIME.remove();

        if (errorCode == null || errorCode == 600001){
            return;
        }
        ApmDataEnum.APM_FLY_SCREEN_FAIL_RATE.addParams("para", para);
        ApmDataEnum.APM_FLY_SCREEN_FAIL_RATE.startRate(false);

        ApmDataEnum.APM_FLY_SCREEN_FAIL_RATE.addError(responseStr, "01", errorCode);

        ApmDataEnum.APM_FLY_SCREEN_FAIL_RATE.end();
    }

    /**
     * starKgId comes from LiveRoomStateHelper.getRoomId(), while roomId is the passed landRoomId.
     * flyScreenId is 0 without a bean. requestTime is the current time in milliseconds, so a
     * resend with the same requestId carries a new time.
     */
    private void sendFlyScreenHttp(final String content, final int landRoomId, final long coinAmount, final int type, final ChatFlyScreenEntity bean, final String requestId) {
        RequestBuilder requestBuilder = HttpClientFactory.create().url("https://live.service.example/Guard/GuardService/flyScreen/sendFlyScreen")
                .configKey(HttpRequestType.SEND_FLY_SCREEN)
                .param("starKgId", Long.valueOf(LiveRoomStateHelper.getRoomId()))
                .param("roomId", Integer.valueOf(landRoomId))
                .param("content", content)
                .param("requestId", requestId)
                .param("flyScreenId", Integer.valueOf(bean != null ? bean.id : 0))
                .param("requestTime", Long.valueOf(System.currentTimeMillis()))
                .post();
        // Restarts the timer, so a resend is timed afresh after reportFailure discarded the
        // previous attempt's timer.
        startLoadTimer();
        // Vertical layouts add roomLiveType 5 to the request.
        boolean isVertical = MobileLiveStaticCache.isLiveFeatureEnabled() || LiveRoomInOneStaticCache.isHourlyRankDanceOn();
        if (isVertical) {
            requestBuilder.param("roomLiveType", "5");
        }
        requestBuilder.execute(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                DorvatiaRouter.updateCoins();
                FxToast.show(context, ResourceIds.StringIds.fly_screen_send_success);
                //上报耗时
                finishLoadTimer("2");
                if (callback != null) {
                    callback.onResult(true);
                }
                EventBus2.getDefault().post(new FlyScreenSentEvent());
                StatisticsEvents.onEvent(context, FAStatisticsKey.fx_4970_room_chat_flyingchat_delivers.getKey(), String.valueOf(type), String.valueOf(GlobalUser.getKugouId()), String.valueOf(coinAmount));
            }

            @Override
            public void onFail(Integer fxErrorCode, String errorMessage) {
                // Reported before the retry check, so the first -1 is counted in the fail rate
                // even if the resend succeeds.
                reportFailure(getErrorType(), fxErrorCode, "2");

                // Code -1 resends at once with the same requestId but a fresh requestTime. Only one
                // resend is made per requestId. The failed attempt's onFinish still closes the
                // dialog, and the callback is not told.
                if (fxErrorCode != null && fxErrorCode == -1 && !TextUtils.equals(requestId, retriedRequestId)) {
                    // Example: the first -1 for requestId A stores A and resends. A second -1 for
                    // A matches and falls through to the failure handling below.
                    retriedRequestId = requestId;
                    sendFlyScreenHttp(content, landRoomId, coinAmount, type, bean, requestId);
                    return;
                }
                if (callback != null) {
                    callback.onResult(false);
                }
                if (isShowServerErrorMessage(fxErrorCode)) {
                    FxToast.show(context, errorMessage);
                } else {
                    String message = TextUtils.isEmpty(errorMessage) ? context.getString(ResourceIds.StringIds.fly_screen_send_failed) : errorMessage;
                    FxToast.show(context, message);
                }
            }

            @Override
            public void onNetworkError() {
                // A null code never matches -1, so network errors are not resent.
                onFail(null, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }
}
