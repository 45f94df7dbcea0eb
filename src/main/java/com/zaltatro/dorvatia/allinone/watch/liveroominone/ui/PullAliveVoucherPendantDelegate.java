/*
 * Manages a top-right voucher pendant in the live room. When room data is marked ready, it checks
 * the enter source and may open a coupon web page in a dialog. For logged-in users it then
 * requests pendant data and shows or updates the pendant with it. A per-second countdown built
 * from the entity's expireTime rewrites the pendant text and removes the pendant when it finishes.
 * The pendant node, timer and waitingForLogin flag are shared across calls; both destroy paths
 * cancel the timer and clear the flag.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.PullAlivePendantProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomExitEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PullAlivePendantEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate;
import com.zaltatro.dorvatia.enterproxy.Source;

import java.io.Serializable;

public class PullAliveVoucherPendantDelegate extends ResettableMediaDelegate {
    /**
     * Holds at most one running countdown, because startCountdown cancels the previous one before
     * replacing it.
     */
    private CountDownHelper countdownTimer;
    /**
     * Created on the first successful response and reused afterwards, so later responses update
     * the same node.
     */
    private RightTopPendantDelegate.PendantNode<PullAlivePendantEntity> pendant;
    private String tag = "PullAliveVoucherPendantDelegate";
    /**
     * Set when the coupon page was requested while logged out, so that a later UserStatusEvent can
     * retry opening it.
     */
    private boolean waitingForLogin = false;

    public PullAliveVoucherPendantDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void onDestroy2() {
        // Clearing the flag here stops a login that arrives after teardown from opening the coupon
        // page.
        cancelCountdown();
        waitingForLogin = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelCountdown();
        waitingForLogin = false;
    }

    @Override
    public void markInitDataed() {
        super.markInitDataed();
        // Data is ready only at this point, so the source check and the pendant request run here.
        refreshPendant();
    }

    public void refreshPendant() {
        // The source check runs before the login check, so a logged-out user still reaches
        // openCouponPage, which asks them to log in.
        handleSource(LiveRoomInOneStaticCache.getEnterSource());
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        requestPendant();
    }

    private void handleSource(Source source) {
        if (CoreProvider.isMainApp()) {
            // Unwraps the source one level so that a wrapped entry is matched by the source it
            // carries.
            if (source != null && source.getOldSource() != null) {
                source = source.getOldSource();
            }
            // Only these two sources open the coupon page; any other source, or a null one, does
            // nothing.
            if (source == Source.CASH_RED_PACKET_PULL_ALIVE || source == Source.FA_PULL_ALIVE_TASK) {
                openCouponPage();
            }
        }
    }

    public void loadPendant() {
        // Unlike refreshPendant, this entry point does not check login and requests for whatever
        // user id is current.
        if (isActivityUnavailable()) {
            return;
        }
        requestPendant();
    }

    private void requestPendant() {
        new PullAlivePendantProtocol(getContext2()).request(GlobalUser.getUserId(), LiveRoomInOneStaticCache.getRoomId(),
                new NetworkCallbacks.ResponseCallback<PullAlivePendantEntity>() {
                    @Override
                    public void onSuccess(PullAlivePendantEntity entity) {
                        handleEntity(entity);
                    }

                    public void handleEntity(PullAlivePendantEntity entity) {
                        // The response can arrive after the activity is gone, so the UI is left
                        // untouched in that case; a null entity is ignored.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (entity != null) {
                            showPendant(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer num, String str) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                    }
                });
    }

    private void openCouponPage() {
        if (!GlobalUser.isLoggedIn()) {
            hideKeyboard();
            // The return below skips the page; onEventMainThread(UserStatusEvent) reopens it once
            // the flag is seen.
            waitingForLogin = true;
            FxToast.show(getActivity7(), "登录才能参与活动哦", 1);
            return;
        }

        String url = FAConstant.getPullAliveTaskCouponH5Url();
        if (TextUtils.isEmpty(url)) {
            url = "https://web.example/cterm/red_bag_diversion/m/views/pullActiveTaskCoupon.html";
        }
        // The fixed query string is appended to either the configured URL or the fallback, so the
        // configured URL must carry no query string of its own.
        String str = url + "?overlay=0.2&type=half&gravity=center&width=100&height=100";

        WebDialogParams defaultParams = WebDialogParams.getDefaultParams(getContext2(),
                LiveRoomInOneStaticCache.getWebDialogMode());
        defaultParams.display = 1;

        GetCommonWebUrlEvent event = new GetCommonWebUrlEvent(str, defaultParams);
        event.showInDialog = true;
        // Posting the event leaves opening the page to whichever subscriber handles
        // GetCommonWebUrlEvent with showInDialog set.
        EventBus2.getDefault().post(event);
    }

    private void showPendant(PullAlivePendantEntity entity) {
        boolean isNew = false;
        // isNew picks addPendant for the first display and showPendant for later refreshes of the
        // same node.
        if (this.pendant == null) {
            this.pendant = RightTopPendantDelegate
                    .createPendant("PullAliveVoucherPendant", Long.MAX_VALUE, "去使用", 11);
            isNew = true;
        }
        this.pendant.payload = entity;
        // 2147483647L equals Integer.MAX_VALUE.
        this.pendant.removeAfterMillis = 2147483647L;

        if (isNew) {
            PendantObservable.getInstance().addPendant(this.pendant);
        } else {
            PendantObservable.getInstance().showPendant(this.pendant);
        }

        // expireTime is converted from seconds to milliseconds, for example 90 becomes 90000 ms
        // ticking once per second; zero or a negative value stops any running timer and shows the
        // default text instead.
        if (entity.expireTime > 0) {
            startCountdown(entity.expireTime * 1000L);
        } else {
            cancelCountdown();
            updatePendantText("去使用");
        }

        // couponId is concatenated to a string for the statistics call.
        StatisticsEvents.onLiveRoomEvent(getContext2(), "fx_djq_drag_show", entity.content,
                entity.couponId + "");
    }

    private void startCountdown(long millis) {
        cancelCountdown();
        this.countdownTimer = new CountDownHelper(millis, 1000) {
            @Override
            public void onTick(long millis) {
                //倒计时范围必须在0-1小时之间
                if (millis < 0 || millis > 3600000L) {
                    // For example, an expireTime of 5400 starts at 5,400,000 ms, so the text stays
                    // "去使用" until the remaining time drops to 3,600,000 ms, and only then switches
                    // to the formatted time.
                    updatePendantText("去使用");
                } else {
                    updatePendantText(DisplayUtils.formatTime(millis));
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends the pendant is removed, but the field keeps the node.
                if (pendant != null) {
                    PendantObservable.getInstance().removePendant(pendant);
                }
            }
        };
        this.countdownTimer.start();
    }

    private void cancelCountdown() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }

    private void updatePendantText(String str) {
        // Ignores text updates that arrive before the first pendant has been created.
        if (this.pendant != null) {
            this.pendant.showText = str;
            PendantObservable.getInstance().hidePendant(this.pendant);
        }
    }

    public void onEventMainThread(RoomExitEvent roomExitEvent) {
        if (isActivityUnavailable()) {
            return;
        }
        if (roomExitEvent != null) {
            // The source is read again from the activity intent and is acted on only when the
            // extra is a Source instance.
            Serializable serializableExtra = getActivity7().getIntent().getSerializableExtra("KEY_SOURCE_KEY");
            if (serializableExtra instanceof Source) {
                handleSource((Source) serializableExtra);
            }
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent userStatusEvent) {
        if (userStatusEvent != null) {
            // Acts only on status code 257 and only while a coupon-page attempt is pending; the
            // flag is cleared first so that the retry runs once.
            if (userStatusEvent.code == 257 && waitingForLogin) {
                waitingForLogin = false;
                openCouponPage();
            }
        }
    }
}
