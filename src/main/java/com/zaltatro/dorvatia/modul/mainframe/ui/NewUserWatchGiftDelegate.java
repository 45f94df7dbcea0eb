/*
 * For a logged-in user where WatchGiftFlow supports the pendant, requests an award-pendant entity
 * tagged with the device oaid and may then auto-enter the live room it names. Construction starts
 * the first attempt; a UserStatusEvent with code 257 starts a second, and any other code resets
 * WatchGiftFlow. The oaid comes from cache, or after a 3-second wait from an async fetch, or is
 * sent empty. The result, null on failure, is stored in WatchGiftFlow and a FlowEntity event is
 * posted. A delayed Runnable on the shared handler then enters the room unless WatchGiftFlow
 * already marks an auto-enter.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.WatchGiftFlow;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.FlowEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.WatchGiftEnterRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.common.oaid.OaidHelper;
import com.zaltatro.dorvatia.common.oaid.OaidStrategy.OaidCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.handler.RequestParamHandler;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.HashMap;

public class NewUserWatchGiftDelegate extends Delegate {
    /**
     * Tags the attempt started by the constructor; dealEnterRoom gives it a 1000 ms delay.
     */
    private char firstEnterType = 1;
    /**
     * Tags the attempt started by a code-257 status event; dealEnterRoom gives it no delay.
     */
    private char secondEnterType = 2;
    /**
     * One Handler serves both the oaid wait and the room-enter delay, so clearing it cancels both
     * kinds of pending work.
     */
    private Handler handler = new Handler();

    public NewUserWatchGiftDelegate(Activity activity) {
        super(activity);
        startEnterFlow(firstEnterType);
    }

    public void startEnterFlow(char enterType) {
        // Does nothing when the pendant is unsupported or the user is logged out.
        if (WatchGiftFlow.isPendantSupported() && SessionState.isLoggedIn()) {
            fetchOaidThenRequest(new ObjectCallback<WatchGiftEnterRoomEntity>() {
                @Override
                public void onSuccess(WatchGiftEnterRoomEntity watchGiftEnterRoomEntity) {
                    handleEntity(watchGiftEnterRoomEntity);
                }

                public void handleEntity(WatchGiftEnterRoomEntity watchGiftEnterRoomEntity) {
                    if (NewUserWatchGiftDelegate.this.isActivityUnavailable()) {
                        return;
                    }
                    NewUserWatchGiftDelegate.this.dealEnterRoom(enterType, watchGiftEnterRoomEntity);
                }

                @Override
                public void onFail(Integer num, String str) {
                    if (NewUserWatchGiftDelegate.this.isActivityUnavailable()) {
                        return;
                    }
                    // Failure passes a null entity, so flow state is still updated and the event
                    // posted, but the room-enter check fails.
                    NewUserWatchGiftDelegate.this.dealEnterRoom(enterType, null);
                }

                @Override
                public void onNetworkError() {
                    if (NewUserWatchGiftDelegate.this.isActivityUnavailable()) {
                        return;
                    }
                    NewUserWatchGiftDelegate.this.dealEnterRoom(enterType, null);
                }
            });
        }
    }

    private void dealEnterRoom(char enterType, final WatchGiftEnterRoomEntity entity) {
        long delay;
        // Rechecked because login state or support can change while the request is in flight.
        if (WatchGiftFlow.isPendantSupported() && SessionState.isLoggedIn()) {
            if (AppLog.isLoggable()) {
                AppLog.debug("NewUserWatchGiftDelegate", "dealEnterRoom");
            }
            if (enterType == firstEnterType) {
                delay = 1000;
            } else {
                delay = 0;
            }
            // Stores the entity, or null after a failure, before the event is posted.
            WatchGiftFlow.setEnterRoomEntity(entity);
            FxEventBus.getInstance().post(new FlowEntity());
            // Cancels any earlier enter Runnable and any pending oaid wait, so only the latest
            // attempt's enter can fire.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Enters only when auto-enter is allowed, no auto-enter is marked yet, and the
                    // entity names a room id above 0. The mark is set before entering, so a second
                    // Runnable skips.
                    if (LiveRoomInOneStaticCache.isAutoEnterAllowed() && !WatchGiftFlow.hasAutoEnteredRoom() && entity != null && entity.roomId > 0) {
                        WatchGiftFlow.markAutoEnterRoom();
                        FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory.createListEntity(0L, entity.roomId, "", "")).setRoomId(String.valueOf(entity.roomId)).setRefer(2439).setFAKeySource(Source.FX_APP_NEW_USER_AUTO_ENTER_ROOM).enter(NewUserWatchGiftDelegate.this.getHostContext());
                    }
                }
            }, delay);
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent userStatusEvent) {
        if (userStatusEvent != null) {
            // Code 257 starts the second attempt, any other code resets the flow, and a null event
            // is ignored.
            if (userStatusEvent.code != 257) {
                WatchGiftFlow.reset();
            } else {
                startEnterFlow(this.secondEnterType);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds the request params; the token is sent empty when there is none, and the oaid goes
     * through RequestParamHandler first. The request tag is the activity class, or null when there
     * is no activity.
     */
    private void requestAwardPendant(String str, ObjectCallback<WatchGiftEnterRoomEntity> objectCallback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pid", SessionState.getUserId());
        hashMap.put("appid", DorvatiaRouter.getAppId());
        hashMap.put("token", GlobalUser.hasToken() ? GlobalUser.getToken() : "");
        hashMap.put("device", DorvatiaRouter.getFxDeviceId());
        hashMap.put("kfd", AppFacade.getAndroidId());
        hashMap.put("oaid", RequestParamHandler.getInstance().handle(str));
        HttpClientFactory.newLongClient().url("https://api.example/flow/fx_flow_activity/new_user_operate/award_pendant").requestMode(0).enableDefaultParams().params(hashMap).configKey(HttpRequestType.AWARD_PENDANT).tag(this.activity != null ? this.activity.getClass() : null).request(objectCallback);
    }

    private void fetchOaidThenRequest(final ObjectCallback<WatchGiftEnterRoomEntity> objectCallback) {
        // A non-empty cached oaid is used at once with no delay.
        String oaid = OaidHelper.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            if (AppLog.isLoggable()) {
                AppLog.debug("NewUserWatchGiftDelegate", "oaidFromCache:" + oaid);
            }
            requestAwardPendant(oaid, objectCallback);
            return;
        }
        Handler handler2 = this.handler;
        if (handler2 != null) {
            // No cached oaid yet: wait before fetching it asynchronously
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NewUserWatchGiftDelegate.this.isActivityUnavailable()) {
                        return;
                    }
                    // The async fetch runs only when remote config enables it and the device is on
                    // API 29 or higher; otherwise the request goes out with an empty oaid.
                    if (RemoteConfig.isFxEnableMdidSdk() && DeviceUtils.equalOrGreaterThanSDK29()) {
                        OaidHelper.getInstance().fetchOaid(new OaidCallback() {
                            @Override
                            public void onSuccess(String str) {
                                if (AppLog.isLoggable()) {
                                    AppLog.debug("NewUserWatchGiftDelegate", "getOaidASync success:" + str);
                                }
                                NewUserWatchGiftDelegate.this.requestAwardPendant(str, objectCallback);
                            }

                            @Override
                            public void onFailure(String str, int i) {
                                if (AppLog.isLoggable()) {
                                    AppLog.debug("NewUserWatchGiftDelegate", "getOaidASync error");
                                }
                                // A failed fetch still sends the request, with an empty oaid, so
                                // the callback is always reached.
                                NewUserWatchGiftDelegate.this.requestAwardPendant("", objectCallback);
                            }
                        });
                        return;
                    }
                    if (AppLog.isLoggable()) {
                        AppLog.debug("NewUserWatchGiftDelegate", "不符合条件：FxConstant.enableMdidSDK():" + RemoteConfig.isFxEnableMdidSdk() + " equalOrGreaterThanSDK29():" + DeviceUtils.equalOrGreaterThanSDK29());
                    }
                    NewUserWatchGiftDelegate.this.requestAwardPendant("", objectCallback);
                }
            }, 3000);
        }
    }
}
