/*
 * Shows a live-room pendant that fills a progress ring over a watch timer, claims a new-user gift
 * award when the timer ends, and lets the viewer send that gift by tapping the pendant. bindView
 * finds the views and fetches the room's gift list, storing the gift that matches WatchGiftFlow's
 * gift id in WatchGiftFlow.currentGift. refreshPendant then either hides the pendant or updates
 * its count and icon, shows it and starts the countdown. Gift count, award state and current gift
 * are static WatchGiftFlow fields that several event handlers here change. Hiding, host hide and
 * view destruction all cancel the timer and clear isCounting.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.StateListener;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftSendItem;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.IndexEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BgCallbackEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSelectedEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.NewUserAwardApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.WatchGiftFlow;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.AwardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.FlowEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.BasePendantDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MoreTabTipsDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.FaStrokeCircleProgressBar;

import java.util.List;

/**
 * 新用户看直播领礼物挂件
 */
public class NewUserWatchGiftPendantDelegate extends BasePendantDelegate implements StateListener, ReadyCallback, IndexCallback {

    /**
     * Pendant container inside the base class's root view; while it is null, refreshPendant and
     * the IndexEvent handler return early.
     */
    private View pendantView;
    private TextView countText;
    private ImageView giftIcon;
    private FaStrokeCircleProgressBar progressBar;
    /**
     * Created lazily by the first startCountDown and reused afterwards; isCounting stops a second
     * start while a run is in progress.
     */
    private CountDownTimer countDownTimer;
    private boolean isCounting;

    public NewUserWatchGiftPendantDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // super.bindView may leave the root view null, in which case no lookups or requests are
        // made.
        if (view == null) {
            return;
        }
        bindViews();
        // Runs after bindViews because its callbacks call refreshPendant, which needs pendantView.
        requestGiftList();
    }

    private void bindViews() {
        pendantView = view.findViewById(R.id.fa_new_user_watch_gift_pendant);
        if (pendantView == null) {
            return;
        }
        // Kept hidden until refreshPendant decides the pendant should show.
        pendantView.setVisibility(View.GONE);
        countText = view.findViewById(R.id.fa_new_user_watch_gift_count);
        giftIcon = view.findViewById(R.id.fa_new_user_watch_gift_icon);
        progressBar = view.findViewById(R.id.fa_new_user_watch_gift_progress);
        updateProgressColor();
        // Gives the count badge a rounded background with a 5.5dp corner radius.
        int cornerRadius = DisplayUtils.dip2px(activity, 5.5f);
        Drawable bg = new DrawableBuilder()
                .cornerRadius(cornerRadius)
                .solidColor(ContextCompat.getColor(activity, R.color.fa_pendant_count_bg))
                .build();
        countText.setBackground(bg);
        progressBar.setProgress(0.0f);
        pendantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityUnavailable()) {
                    return;
                }
                // ClickThrottle gates rapid repeat taps so at most one send request starts per
                // allowed click.
                if (ClickThrottle.tryAcquire()) {
                    WatchGiftFlow.sendPendantClickStat(AppFacade.getApplication());
                    // A zero local count shows a toast and makes no network request.
                    if (WatchGiftFlow.getGiftNum() > 0) {
                        if (LiveRoomInOneStaticCache.isPanelModeRoom()) {
                            // Panel-mode rooms also post message 456 with false before the gift is
                            // sent.
                            sendMessage(Delegate.createMessageWithObject(456, false));
                        }
                        sendGift(WatchGiftFlow.getGiftId());
                    } else {
                        FxToast.show(getActivity(), "没有更多礼物");
                    }
                }
            }
        });
    }

    private void updateProgressColor() {
        if (progressBar != null) {
            // The light ring color is used in day mode, and at night too in light-mode or
            // panel-mode rooms; the dark color is used only at night in other rooms.
            boolean day = !NightModeManager.getInstance().isNightMode();
            if (day || LiveRoomInOneStaticCache.isLightModeRoom()
                    || LiveRoomInOneStaticCache.isPanelModeRoom()) {
                progressBar.setProgressColor(ContextCompat.getColor(getContext(), R.color.fa_pendant_progress_light));
            } else {
                progressBar.setProgressColor(ContextCompat.getColor(getContext(), R.color.fa_pendant_progress_dark));
            }
        }
    }

    private void requestGiftList() {
        AppLog.debug("NewUserWatchGiftPendantDelegate", "requestStorageData");
        // When isPendantVisible(true) is false the pendant is hidden without any network request.
        if (!WatchGiftFlow.isPendantVisible(true)) {
            hidePendant();
            return;
        }
        GiftListProtocol protocol = new GiftListProtocol(activity);
        protocol.request(1, false, LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarUserId(), new GiftListProtocol.Callback<GiftListInfo.GiftList>() {
            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                // On failure the pendant is still refreshed, using whatever currentGift already
                // holds.
                refreshPendant();
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                refreshPendant();
            }

            @Override
            public void onSuccess(List<GiftListInfo.GiftList> eventList) {
                if (isActivityUnavailable()) {
                    return;
                }
                boolean hasGiftInfo = false;
                // Takes the first entry whose id equals the flow's gift id; null entries are
                // skipped.
                if (eventList != null && eventList.size() > 0) {
                    for (GiftListInfo.GiftList gift : eventList) {
                        if (gift != null && gift.id == WatchGiftFlow.getGiftId()) {
                            WatchGiftFlow.currentGift = gift;
                            hasGiftInfo = true;
                            break;
                        }
                    }
                }
                if (!hasGiftInfo) {
                    // With no match, currentGift becomes an empty GiftList, so an earlier match is
                    // not kept.
                    WatchGiftFlow.currentGift = new GiftListInfo.GiftList();
                }
                refreshPendant();
            }
        });
    }

    /**
     * Only index 1 re-reads the gift, this time from GiftStoreCache instead of the network.
     */
    public void onEventMainThread(IndexEvent event) {
        if (event == null || pendantView == null || !WatchGiftFlow.isPendantVisible(true)) {
            return;
        }
        if (event.index == 1) {
            AppLog.debug("NewUserWatchGiftPendantDelegate", "RefreshGiftStore");
            GiftStoreCache giftStoreCache = GiftStoreCache.getInstance();
            GiftListInfo.GiftList gift;
            // The storage-gift switch decides whether the flow's gift id is matched as a gift id
            // or as an item id.
            if (FAConstant.isStorageGiftEnabled()) {
                gift = giftStoreCache.getStorehouseGiftById(WatchGiftFlow.getGiftId());
            } else {
                gift = giftStoreCache.getStorehouseGiftByItemId(WatchGiftFlow.getGiftId());
            }
            WatchGiftFlow.currentGift = gift == null ? new GiftListInfo.GiftList() : gift;
            refreshPendant();
        }
    }

    /**
     * Any posted FlowEntity triggers a refresh; its contents are not read.
     */
    public void onEventMainThread(FlowEntity flowEntity) {
        refreshPendant();
    }

    private void refreshPendant() {
        AppLog.debug("NewUserWatchGiftPendantDelegate", "checkToShow");
        if (pendantView == null) {
            return;
        }
        // Hiding also cancels the countdown through hidePendant.
        if (!WatchGiftFlow.shouldShowPendant()) {
            hidePendant();
        } else {
            // When isAwarded() is false the ring is set full, and startCountDown will return
            // early, so it stays full.
            if (!WatchGiftFlow.isAwarded()) {
                progressBar.setProgress(1.0f);
            }
            countText.setText("x" + WatchGiftFlow.getGiftNum());
            ImageLoader.with2(getActivity())
                    .buildRequest(WatchGiftFlow.getGiftImg())
                    .placeholder(R.drawable.fa_default_gift)
                    .error(R.drawable.fa_default_gift)
                    .configure()
                    .into(giftIcon);
            // The first-visit tip appears once, tracked by a boolean preference that is set right
            // after it is shown.
            if (!SpUtils.getBoolean(activity, "SP_KEY_SHOW_FIRST_TIPS", false)) {
                showTip("看直播，领礼物送主播", WatchGiftFlow.getGiftImg(), 3000);
                SpUtils.putBoolean(activity, "SP_KEY_SHOW_FIRST_TIPS", true);
            }
            setPendantState(2);
            setPendantVisible(true);
            // Repeated refreshes do not restart a running timer, because startCountDown returns
            // while isCounting is true.
            startCountDown();
        }
    }

    public void startCountDown() {
        // Counting runs only while the pendant should show and isAwarded() is true.
        if (progressBar == null || isCounting || !WatchGiftFlow.shouldShowPendant()
                || !WatchGiftFlow.isAwarded()) {
            return;
        }
        // Resets the ring and cancels any earlier run; cancelCountDown also clears isCounting
        // before it is set again below.
        progressBar.setProgress(0.0f);
        cancelCountDown();
        // The duration is fixed when the timer is first built, yet onTick divides by the current
        // getAwardClockMillis().
        if (countDownTimer == null) {
            // Ticks every 5 ms. For a 60000 ms clock, a tick with 45000 ms left gives a ratio of
            // 0.75 and progress 0.25.
            countDownTimer = new CountDownTimer(WatchGiftFlow.getAwardClockMillis(), 5) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (progressBar != null) {
                        float remainingRatio = (millisUntilFinished * 1.0f) / WatchGiftFlow.getAwardClockMillis();
                        progressBar.setProgress(1 - remainingRatio);
                    }
                }

                @Override
                public void onFinish() {
                    // The flag is cleared before requestAward so that startCountDown in
                    // handleAward can begin the next round.
                    isCounting = false;
                    progressBar.setProgress(1.0f);
                    requestAward();
                }
            };
        }
        countDownTimer.start();
        isCounting = true;
    }

    private void requestAward() {
        NewUserAwardApi.requestAwardInfo(activity, new ObjectCallback<AwardEntity>() {
            @Override
            public void onSuccess(AwardEntity entity) {
                handleAward(entity);
            }

            public void handleAward(AwardEntity awardEntity) {
                if (isActivityUnavailable()) {
                    return;
                }
                // A null response is treated as award state 0.
                WatchGiftFlow.awardState = awardEntity != null ? awardEntity.awardState : 0;
                // The local count is increased on every successful response, whatever the returned
                // award state.
                WatchGiftFlow.increaseGiftNum();
                countText.setText("x" + WatchGiftFlow.getGiftNum());
                // The tip reports the new count while awards remain, otherwise that all gifts have
                // been obtained.
                String tipText = WatchGiftFlow.isAwarded()
                        ? String.format("已获得%d个礼物，可点击送出", WatchGiftFlow.getGiftNum())
                        : "已获得全部礼物";
                showTip(tipText, WatchGiftFlow.getGiftImg(), 3000);
                // Begins another round only if the new award state still passes the isAwarded()
                // check.
                startCountDown();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                // Shows the server's message, or a generic failure text when it is empty.
                FxToast.show(getContext(), TextUtils.isEmpty(errorMessage) ? "接口请求失败" : errorMessage);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(getContext(), "当前无网络");
            }
        });
    }

    public void dismiss() {
        hidePendant();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        isCounting = false;
    }

    /**
     * Builds a type 38 tip anchored on the pendant, shifted 5dp up and 20dp left, and posts it on
     * EventBus2 inside a BgCallbackEvent so that a listener of that event can display it.
     */
    private void showTip(String tip, String imgUrl, int displayTime) {
        MoreTabTipsDelegate.TipEntity tipEntity = new MoreTabTipsDelegate.TipEntity();
        tipEntity.type = 38;
        tipEntity.text = tip;
        tipEntity.anchorView = pendantView;
        tipEntity.displayMs = displayTime;
        tipEntity.imageUrl = imgUrl;
        tipEntity.offsetY = -DisplayUtils.dip2px(activity, 5.0f);
        tipEntity.offsetX = -DisplayUtils.dip2px(activity, 20.0f);
        BgCallbackEvent event = new BgCallbackEvent(tipEntity);
        EventBus2.getInstance().post(event);
    }

    @Override
    protected void onUpdateVisibility(boolean visible) {
        // The show statistic is sent only on a change from not visible to visible, not on every
        // update.
        if (visible) {
            if (pendantView != null && pendantView.getVisibility() != View.VISIBLE) {
                AppLog.debug("pendant_refactor", "NewUserWatchGiftDelegate: update: 显示新用户奖励礼物挂件");
                pendantView.setVisibility(View.VISIBLE);
                WatchGiftFlow.sendPendantShowStat(AppFacade.getApplication());
            }
            // Called on every visible update; the isCounting guard keeps this from restarting a
            // running timer.
            startCountDown();
        } else {
            if (pendantView != null && pendantView.getVisibility() == View.VISIBLE) {
                AppLog.debug("pendant_refactor", "NewUserWatchGiftDelegate: update: 隐藏新用户奖励礼物挂件");
                pendantView.setVisibility(View.GONE);
            }
            cancelCountDown();
        }
    }

    /**
     * Hides the view and stops the timer without changing the pendant state that hidePendant sets.
     */
    @Override
    public void onHide() {
        if (pendantView != null) {
            pendantView.setVisibility(View.GONE);
        }
        cancelCountDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelCountDown();
    }

    @Override
    protected View getPendantView() {
        // Returns the whole root view, not pendantView.
        return view;
    }

    /**
     * Fetches the gift list again so the send uses fresh stock; a negative id is rejected before
     * any request.
     */
    private void sendGift(final int giftId) {
        if (isActivityUnavailable()) {
            return;
        }
        if (giftId < 0) {
            FxToast.show(getActivity(), "参数不合法");
            return;
        }
        GiftListProtocol protocol = new GiftListProtocol(activity);
        protocol.request(1, false, LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarUserId(), new GiftListProtocol.Callback<GiftListInfo.GiftList>() {
            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(getActivity(), TextUtils.isEmpty(errorMessage) ? "发送失败" : errorMessage);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(getActivity(), "网络异常，请稍后重试");
            }

            @Override
            public void onSuccess(List<GiftListInfo.GiftList> eventList) {
                if (isActivityUnavailable()) {
                    return;
                }
                boolean hasGiftInfo = false;
                if (eventList != null && eventList.size() > 0) {
                    for (GiftListInfo.GiftList gift : eventList) {
                        if (gift != null && gift.id == giftId) {
                            // With stock left, one unit is posted as a storehouse GiftSendItem
                            // built with 7 and 21; with none, only a toast appears, but the gift
                            // is still stored as current.
                            if (gift.num > 0) {
                                gift.isFromStoreHouse = true;
                                GiftSendItem giftSendItem = new GiftSendItem(gift, 7, 21);
                                giftSendItem.quantity = 1;
                                EventBus2.getInstance().post(giftSendItem);
                            } else {
                                FxToast.show(getActivity(), "没有更多礼物");
                            }
                            hasGiftInfo = true;
                            WatchGiftFlow.currentGift = gift;
                            break;
                        }
                    }
                }
                // A missing gift clears currentGift to an empty entry and tells the user it was
                // not found.
                if (!hasGiftInfo) {
                    WatchGiftFlow.currentGift = new GiftListInfo.GiftList();
                    FxToast.show(getActivity(), "在仓库未找到相关礼物");
                }
                // Refreshes on every success path, including the not-found case.
                refreshPendant();
            }
        });
    }

    /**
     * A selected gift whose giftid equals the flow's gift id lowers the local count by one; every
     * non-null event with a gift then refreshes the pendant.
     */
    public void onEventMainThread(GiftSelectedEvent event) {
        if (event == null || event.gift == null) {
            return;
        }
        if (WatchGiftFlow.getGiftId() == event.gift.giftid) {
            WatchGiftFlow.decreaseGiftNum();
            if (countText != null) {
                countText.setText("x" + WatchGiftFlow.getGiftNum());
            }
        }
        refreshPendant();
    }

    /**
     * Cancels the timer first, then sets state 1 and hides the pendant through the base class.
     */
    private void hidePendant() {
        cancelCountDown();
        setPendantState(1);
        setPendantVisible(false);
    }

    @Override
    public void onStateChanged2(boolean start) {
        // When the state ends, the shared flow data is reset and the pendant hidden; a start does
        // nothing here.
        if (!start) {
            WatchGiftFlow.reset();
            hidePendant();
        }
    }

    @Override
    public void onStateChanged(boolean start) {
        super.onStateChanged(start);
        // Recolors the ring after the base class handles the change, since night mode or room type
        // may differ.
        updateProgressColor();
    }

    @Override
    public void onIndexChanged2(int index) {
        updateProgressColor();
    }

    @Override
    public void onReady() {
        updateProgressColor();
    }

    @Override
    protected int getPendantType() {
        // The fixed pendant type this delegate reports to the base class.
        return 106;
    }
}
