/*
 * Fetches a lucky-gift room for new users and, when the server says to show it, stores it in
 * LuckyGiftManager's static state and enters that live room automatically once. Requests start in
 * the constructor, on a UserStatusEvent with code 257, and on a LuckyGiftEmptyEvent while logged
 * out; each passes a char source that sets the delay and the login rule. fetchOaidThenRequest uses
 * a cached OAID when present, otherwise waits 3 s and tries to fetch one before calling
 * requestLuckyRoom. Both success and failure end in showLuckyEnter, which updates
 * LuckyGiftManager, posts LuckyGiftUpdateEvent and schedules the room entry on the shared handler.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.LuckyGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftEmptyEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyEnterRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.common.oaid.OaidHelper;
import com.zaltatro.dorvatia.common.oaid.OaidStrategy;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.handler.RequestParamHandler;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginActivity;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginDialogActivity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.mainframe.helper.loginguide.LoginMainGuideActivity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.HashMap;

public class NewUserLuckyGiftDelegate extends Delegate {

    // 请求来源
    private char launchType = 1;
    /**
     * The three source values are distinct; only launchType gets the 1 s entry delay and the skip
     * when login is required.
     */
    private char userEventType = 2;
    private char loginType = 3;
    /**
     * Shared by the OAID wait and the auto-entry, so clearing it in showLuckyEnter or destroy
     * cancels both kinds of pending work.
     */
    private Handler handler = new Handler();

    public NewUserLuckyGiftDelegate(Activity activity) {
        super(activity);
        // The first request starts as soon as the delegate is built, tagged as the launch source.
        requestLuckyEnter(launchType);
    }

    /**
     * Does nothing while lucky gifts are disabled. Failures and network errors pass null, so
     * showLuckyEnter clears the stored room; results arriving after the activity is gone are
     * dropped.
     */
    public void requestLuckyEnter(final char from) {
        if (!LuckyGiftManager.isLuckyGiftEnabled()) {
            return;
        }
        fetchOaidThenRequest(new ObjectCallback<LuckyEnterRoomEntity>() {
            @Override
            public void onSuccess(LuckyEnterRoomEntity data) {
                handleResult(data);
            }

            public void handleResult(LuckyEnterRoomEntity enterRoomInfo) {
                if (isActivityUnavailable()) {
                    return;
                }
                showLuckyEnter(from, enterRoomInfo);
            }

            @Override
            public void onFail(Integer errorCode, String error) {
                if (isActivityUnavailable()) {
                    return;
                }
                showLuckyEnter(from, null);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                showLuckyEnter(from, null);
            }
        });
    }

    private void showLuckyEnter(final char from, final LuckyEnterRoomEntity enterRoomInfo) {
        if (!LuckyGiftManager.isLuckyGiftEnabled()) {
            return;
        }
        // The launch source waits 1000 ms before entering; the login and user-event sources enter
        // with no delay.
        final long delayTime = from == launchType ? 1000 : 0;

        // mode is updated even when the entry is then hidden; a null result sets it to 0.
        LuckyGiftManager.mode = enterRoomInfo == null ? 0 : enterRoomInfo.isDualNew;
        // A missing result, showEnter of 0 or a roomId that is not positive clears status and
        // enterRoomInfo, then notifies listeners so they can hide the entry.
        if (enterRoomInfo == null || enterRoomInfo.showEnter == 0 || enterRoomInfo.roomId <= 0) {
            LuckyGiftManager.status = 0;
            LuckyGiftManager.enterRoomInfo = null;
            EventBus2.getInstance().post(new LuckyGiftUpdateEvent());
            return;
        }

        // Once a room is stored and the auto-entry has already happened, later results only
        // trigger a notification and overwrite nothing.
        if (LuckyGiftManager.enterRoomInfo != null && LuckyGiftManager.isAutoEnterRoomDone()) {
            EventBus2.getInstance().post(new LuckyGiftUpdateEvent());
            return;
        }

        LuckyGiftManager.status = enterRoomInfo.roomType;
        LuckyGiftManager.enterRoomInfo = enterRoomInfo;
        // mvBean and currentMvId are filled only the first time while the gift is in progress.
        if (null == LuckyGiftManager.mvBean && LuckyGiftManager.isInProgress()) {
            LuckyGiftManager.mvBean = enterRoomInfo;
            LuckyGiftManager.currentMvId = enterRoomInfo.roomId;
        }
        EventBus2.getInstance().post(new LuckyGiftUpdateEvent());

        // At launch, when login is required and the user is logged out, the state is updated but
        // no entry is scheduled; a later login or empty event can still trigger one.
        if (from == launchType && FAConstant.isLuckyGiftNeedLogin() && !SessionState.isLoggedIn()) {
            return;
        }
        // Clearing first keeps at most one entry pending; it also cancels a pending OAID wait.
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These checks run again when the delay ends because state can change in between.
                // markAutoEnterRoomDone runs before entering, so any later scheduled run does
                // nothing.
                if (LiveRoomInOneStaticCache.canAutoEnterRoom() && !LuckyGiftManager.isAutoEnterRoomDone() && enterRoomInfo != null && enterRoomInfo.roomId > 0) {
                    LuckyGiftManager.markAutoEnterRoomDone();
                    FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(
                                    LiveRoomEntityFactory.create(enterRoomInfo.getActorKugouId(), enterRoomInfo.roomId, enterRoomInfo.getCoverUrl(),
                                            ""))
                            .setRoomId(String.valueOf(enterRoomInfo.roomId)).setRefer(2439)
                            .setFAKeySource(Source.FX_APP_NEW_USER_AUTO_ENTER_ROOM)
                            .enter(getContext2());
                }
            }
        }, delayTime);
    }

    /**
     * Acts only for logged-out users who are not on a login screen. A cached room is shown again
     * without a new request; otherwise a fresh request is made with the login source.
     */
    public void onEventMainThread(LuckyGiftEmptyEvent event) {
        if (event == null) {
            return;
        }
        if (SessionState.isLoggedIn()) {
            return;
        }
        Activity activity = ApplicationController.getCurrentActivity();
        if (activity instanceof LoginDialogActivity || activity instanceof LoginMainGuideActivity || activity instanceof LoginActivity) {
            return;
        }
        if (LuckyGiftManager.enterRoomInfo == null) {
            requestLuckyEnter(loginType);
        } else {
            showLuckyEnter(loginType, LuckyGiftManager.enterRoomInfo);
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null) {
            return;
        }
        if (event.code == 257) {
            requestLuckyEnter(userEventType);
        }
    }

    @Override
    public void destroy() {
        // Cancels any pending OAID wait and scheduled room entry, so neither runs after the
        // delegate is destroyed.
        super.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * With a cached OAID the request goes out at once. Otherwise it waits 3000 ms, then fetches
     * the OAID asynchronously only when RemoteConfig enables it and
     * DeviceUtils.equalOrGreaterThanSDK29 holds; a failed fetch or an unmet condition sends an
     * empty OAID instead.
     */
    private void fetchOaidThenRequest(final ObjectCallback<LuckyEnterRoomEntity> callback) {
        String oaidFromCache = OaidHelper.getOaid();
        if (!TextUtils.isEmpty(oaidFromCache)) {
            if (AppLog.isLoggable()) {
                AppLog.debug("NewUserLuckyGiftDelegate", "oaidFromCache:" + oaidFromCache);
            }
            requestLuckyRoom(oaidFromCache, callback);
            return;
        }
        // Read into a local so the runnable posts on the same handler that destroy clears.
        final Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        // 缓存中没有oaid，延迟后再异步获取
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                if (RemoteConfig.isFxEnableMdidSdk() && DeviceUtils.equalOrGreaterThanSDK29()) {
                    OaidHelper.getInstance().fetchOaid(new OaidStrategy.OaidCallback() {
                        @Override
                        public void onSuccess(String oaid) {
                            if (AppLog.isLoggable()) {
                                AppLog.debug("NewUserLuckyGiftDelegate", "getOaidASync success:" + oaid);
                            }
                            requestLuckyRoom(oaid, callback);
                        }

                        @Override
                        public void onFailure(String msg, int errorCode) {
                            if (AppLog.isLoggable()) {
                                AppLog.debug("NewUserLuckyGiftDelegate", "getOaidASync error");
                            }
                            requestLuckyRoom("", callback);
                        }
                    });
                } else {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("NewUserLuckyGiftDelegate", "不符合条件：FxConstant.enableMdidSDK():" + RemoteConfig.isFxEnableMdidSdk() + " equalOrGreaterThanSDK29():" + DeviceUtils.equalOrGreaterThanSDK29());
                    }
                    requestLuckyRoom("", callback);
                }
            }
        }, 3000);
    }

    /**
     * The token is empty for logged-out users, and the OAID goes through RequestParamHandler
     * before being sent. With a retry count of 0, each call makes a single attempt, tagged with
     * the activity's class.
     */
    private void requestLuckyRoom(String oaid, ObjectCallback<LuckyEnterRoomEntity> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", SessionState.getUserId());
        params.put("appid", DorvatiaRouter.getAppId());
        params.put("token", GlobalUser.isLoggedIn() ? GlobalUser.getToken() : "");
        params.put("device", DorvatiaRouter.getFxDeviceId());
        params.put("kfd", AppFacade.getAndroidId());
        params.put("oaid", RequestParamHandler.getInstance().handle(oaid));

        HttpClientFactory.newLongClient().setUrl("https://activity.example/flow/fx_flow_activity/rotate/enter_room").setRetryCount(0)
                .withCommonParams().setParams(params).setConfigKey(HttpRequestType.ROTATE_ENTER_ROOM)
                .setTag(activity != null ? activity.getClass() : null).execute(callback);
    }

}
