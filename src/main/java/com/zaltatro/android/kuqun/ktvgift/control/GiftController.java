/*
 * Routes gift-panel actions of a group chat room to a KuqunGiftDelegate, which is created only
 * when the controller is built with mode 1. With any other mode, every forwarding method does
 * nothing or returns a fixed default. Gift sends go through sendGiftWithCallback, which blocks
 * overlapping sends with a busy flag and uses one reused listener. That listener's callbacks copy
 * server results into the current GiftComboInfo and report them to the GiftResultCallback given at
 * construction. When the delegate reports onGiftSent, refreshBalance runs quietly and posts the
 * new coin balance both as handler message 8 and as an EventBus TimeWindow.
 */
package com.zaltatro.android.kuqun.ktvgift.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.ktvgift.GiftLoadCallback;
import com.zaltatro.android.kuqun.ktvgift.KuqunGiftDelegate;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftEntityWrapper;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftGroup;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftRecord;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftSendProtocol.GiftSendResult;
import com.zaltatro.android.kuqun.ktvgift.timing.TimeWindow;
import com.zaltatro.android.kuqun.kuqunchat.d.UserDiscountManager;
import com.zaltatro.android.kuqun.kuqunchat.event.ChatMessageEvent;
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData.PackPropLimit;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeUtils;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.YSFacade;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GiftController extends GiftHandlerBase {
    /**
     * Coin balance pair that refreshBalance sends as the handler message payload.
     */
    public static class CoinBalance {
        public long fxCoin;
        public long kugouCoin;

        /**
         * Converts both double amounts to long through RechargeUtils.toNonNegativeLong, so handler
         * consumers receive longs instead of the raw doubles.
         */
        public static CoinBalance of(double fxCoin, double kugouCoin) {
            CoinBalance balance = new CoinBalance();
            balance.fxCoin = RechargeUtils.toNonNegativeLong(fxCoin);
            balance.kugouCoin = RechargeUtils.toNonNegativeLong(kugouCoin);
            return balance;
        }
    }

    /**
     * Null unless mode is 1; every method below checks it before forwarding.
     */
    private KuqunGiftDelegate delegate;
    /**
     * Created lazily on the first send and reused for every later one; only its entity is swapped
     * per send.
     */
    private KuqunGiftDelegate.BaseGiftCallback listener;
    private int maxSendCount = 100;
    private int mode;
    /**
     * Receives every send outcome from the listener without a null check, so it must be non-null
     * whenever sends occur.
     */
    private final GiftResultCallback resultCallback;
    private String pendingSeq = "";
    private boolean sendingAll = false;
    /**
     * True from the moment a send is handed to the delegate until one of the listener's result or
     * failure callbacks clears it.
     */
    private boolean busy = false;

    public interface GiftSendCallback {
        void onSendResult(boolean success, ChatMessageEvent event);
    }

    public interface GiftResultCallback {
        void onGiftSent(int type, int comboLevel, GiftItem gift, GiftComboInfo entity);
        void onGiftUpdated(int type, int count, GiftComboInfo entity);
        void onGiftResult(int id, int type, boolean success, GiftComboInfo entity);
        void onGiftBalanceUpdated(int type, int count, GiftComboInfo entity);
        void onGiftFailed(int errcode, int id, String message, GiftComboInfo entity);
    }

    public GiftController(Handler handler, Context context, int mode, GiftResultCallback callback) {
        super(handler, context);
        this.mode = mode;
        this.resultCallback = callback;
        if (mode == 1) {
            this.delegate = new KuqunGiftDelegate(handler, context);
        }
    }

    /**
     * Closes the APM trace "40136": on failure it first attaches the error type, position and
     * failing stage, then in every case records state "1" or "0" and stops the trace.
     */
    public static void reportGiftState(boolean success, String errorType, String position, String failStage) {
        if (!success) {
            BaseApmTracer.getDefault().addAttribute("40136", "te", errorType);
            BaseApmTracer.getDefault().addAttribute("40136", "position", position);
            BaseApmTracer.getDefault().addAttribute("40136", "fs", failStage);
        }
        BaseApmTracer.getDefault().addAttribute("40136", "state", success ? "1" : "0");
        BaseApmTracer.getDefault().stopTrace("40136");
    }

    /**
     * Requests the current balance asynchronously. A non-null balance is published twice: as
     * handler message 8 carrying a CoinBalance, and as an EventBus TimeWindow built from the same
     * star and sing coin values. A null balance or an error code shows a failure toast unless
     * silent is true, which keeps the refresh after a send quiet.
     */
    public void refreshBalance(final boolean silent) {
        RechargeUtils.requestLocation(new RechargeUtils.EntityTaskRunnable() {
            @Override
            public void onEntity(com.zaltatro.android.kuqun.common.entity.CoinBalance balance) {
                if (KgLog.isDebugEnabled() && balance != null) {
                    KgLog.logDebugWithTag("GiftControl", "getMyProperty-onNext - fxCoinResult:" + balance.getStarCoin());
                }
                if (balance != null) {
                    GiftController.this.sendMessage(8, CoinBalance.of(balance.getStarCoin(), balance.getSingCoin()));
                    TimeWindow window = new TimeWindow(
                            RechargeUtils.toNonNegativeLong(balance.getStarCoin()),
                            RechargeUtils.toNonNegativeLong(balance.getSingCoin()));
                    EventBus.getDefault().post(window);
                } else if (!silent) {
                    ToastUtils.showMessage(GiftController.this.context, KuqunUtilsCommon.getCoinString("获取余额失败"));
                }
            }
        }, new RechargeUtils.IntTaskRunnable() {
            @Override
            public void onValue(int errorCode) {
                if (!silent) {
                    ToastUtils.showMessage(GiftController.this.context, KuqunUtilsCommon.getCoinString("获取余额失败"));
                }
            }
        });
    }

    /**
     * Uses the mode fixed at construction; sendGiftInner resolves the gift.
     */
    public void sendGift(int giftId, long count, final GiftSendCallback callback) {
        sendGiftInner(this.mode, giftId, count, callback);
    }

    /**
     * Fetches the gift list on an IO thread and handles it on the main thread, so the callback
     * runs on the main thread. A list rejected by ListUtils.isNotEmpty reports failure. In mode 1,
     * all groups are flattened and the first gift whose position equals giftId becomes a
     * ChatMessageEvent carrying count, gift mode and max count. For other modes a non-empty list
     * produces no callback. When YSFacade.refresh() returns zero or less, the method returns
     * before fetching and the callback is never called.
     */
    private void sendGiftInner(int mode, int giftId, long count, final GiftSendCallback callback) {
        if (YSFacade.refresh() <= 0) {
            return;
        }
        KuqunGiftDelegate.fetchGiftList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onGiftListLoaded((List) o);
                    }

                    public void onGiftListLoaded(List<GiftGroup> groups) {
                        if (!ListUtils.isNotEmpty(groups)) {
                            callback.onSendResult(false, null);
                        } else if (groups.size() > 0) {
                            if (mode == 1) {
                                List<GiftItem> allGifts = new ArrayList<>();
                                for (int i = 0; i < groups.size(); i++) {
                                    allGifts.addAll(groups.get(i).getGifts());
                                }
                                boolean found = false;
                                Iterator<GiftItem> iterator = allGifts.iterator();
                                while (iterator.hasNext()) {
                                    GiftItem gift = iterator.next();
                                    // Matches on position and skips null entries; for example,
                                    // giftId 5 with gifts at positions 3 and 5 yields the event
                                    // for the second gift and stops the loop.
                                    if (gift != null && gift.getPosition() == giftId) {
                                        ChatMessageEvent event = new ChatMessageEvent(
                                                gift.getPosition(),
                                                gift.getPrice(),
                                                gift.getName(),
                                                gift.getCornerImg(),
                                                gift.getIcon(),
                                                gift.getQuantity());
                                        event.sendCount = count;
                                        event.giftMode = gift.getMode();
                                        event.maxCount = gift.getMaxCount();
                                        callback.onSendResult(true, event);
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    callback.onSendResult(false, null);
                                }
                            }
                        }
                    }
                }, new ErrorLoggingAction());
    }

    /** Where the gift list that showGiftPanel loads is handed; without a delegate nothing is loaded. */
    public void setGiftLoadCallback(GiftLoadCallback callback) {
        if (this.delegate != null) {
            this.delegate.ensureDefaultGift(callback);
        }
    }

    /**
     * Passes 0 as the second argument, while showGiftPanelDefault passes gift 0 with 1.
     */
    public void showGiftPanel(int giftId) {
        if (this.delegate != null) {
            this.delegate.loadGifts(giftId, 0);
        }
    }

    public void showGiftPanelDefault() {
        if (this.delegate != null) {
            this.delegate.loadGifts(0, 1);
        }
    }

    public void sendPackProp(boolean isSendGift, PackPropLimit limit) {
        // Like the other send paths, stops silently when YSFacade.refresh() returns zero or less.
        if (YSFacade.refresh() <= 0) {
            return;
        }
        if (this.delegate != null) {
            this.delegate.loadPackProps(isSendGift, limit);
        }
    }

    public void stopGiftAnimation() {
        if (this.delegate != null) {
            this.delegate.refreshSpecialGift();
        }
    }

    public void sendPendingGift() {
        if (YSFacade.refresh() <= 0) {
            return;
        }
        if (this.delegate != null) {
            this.delegate.requestPackProps();
        }
    }

    public void sendPackageProp(int count, PackagePropItem item, boolean combo, boolean multi) {
        if (YSFacade.refresh() <= 0) {
            return;
        }
        if (this.delegate != null) {
            this.delegate.usePackProp(count, item, combo, multi);
        }
    }

    public void sendGiftDetailed(int type, long sendCount, long propId, String propName, int varCount, PackagePropItem item, int durationType, String targets, boolean multi) {
        if (YSFacade.refresh() <= 0) {
            return;
        }
        if (this.delegate != null) {
            this.delegate.batchUseProp(type, sendCount, propId, propName, varCount, item, durationType, targets, multi);
        }
    }

    public void setLocalUserId(long userId) {
        if (this.delegate != null) {
            this.delegate.refreshGiftWall(userId);
        }
    }

    public boolean hasGiftStock(int giftId) {
        if (this.delegate != null) {
            return this.delegate.openRulePage(giftId);
        }
        return false;
    }

    /**
     * False when there is no delegate, without asking anything else.
     */
    public boolean isSendable(int giftId, int giftCount) {
        return this.delegate != null && this.delegate.isGiftAvailable(giftId, giftCount);
    }

    /**
     * Returns the delegate's indexOfGift result, or -1 when there is no delegate.
     */
    public int computeGiftCount(int giftId, List<GiftGroup> groups) {
        if (this.delegate != null) {
            return this.delegate.indexOfGift(giftId, groups);
        }
        return -1;
    }

    /**
     * Wraps the single target user into a one-element target list and narrows giftPrice to int for
     * setBase. It marks special sends with flag 1, reuses the entity's combo sequence, then sends
     * through sendGiftWithCallback.
     */
    public void sendGiftRequest(GiftComboInfo entity, boolean isSpecial, long giftId, long giftPrice, long rate, int count, int value, String content, long targetUserId) {
        List<Long> targetIds = new ArrayList<>();
        targetIds.add(targetUserId);
        sendGiftWithCallback(entity, new GiftEntityWrapper.Builder()
                .setBase(giftId, (int) giftPrice, rate)
                .setCounts(count, value)
                .setFlag(isSpecial ? 1 : 0)
                .setTargetIds(targetIds)
                .setSeq(entity.getComboSeq())
                .setContent(content)
                .build());
    }

    /**
     * Without a delegate the call is ignored entirely, and while busy any new send is dropped
     * rather than queued. The entity is stored on the shared listener before the delegate call, so
     * each callback's getEntity returns the entity of the send now in flight.
     */
    public void sendGiftWithCallback(final GiftComboInfo entity, GiftEntityWrapper wrapper) {
        if (this.delegate != null) {
            // Ignore new sends while a request is still in flight.
            if (this.busy) {
                return;
            }
            this.busy = true;
            if (this.listener == null) {
                this.listener = new KuqunGiftDelegate.BaseGiftCallback() {
                    @Override
                    public void onGiftWithCount(GiftEntityWrapper wrapper, GiftRecord record, GiftSendResult result) {
                        // Clearing busy first lets the next send proceed, including one started
                        // from inside the result callback below.
                        GiftController.this.busy = false;
                        // When the record has no gift, an optional special gift and a non-empty
                        // roll seed are copied. onGiftBalanceUpdated fires even when info is null,
                        // and record.count is passed to UserDiscountManager.markDiscountUsed.
                        if (record.gift == null) {
                            GiftComboInfo info = getEntity();
                            if (info != null && result != null) {
                                if (result.specialGift != null) {
                                    info.setSpecialGift(result.specialGift);
                                }
                                if (!TextUtils.isEmpty(result.rollSeed)) {
                                    info.setRollSeed(result.rollSeed);
                                }
                            }
                            GiftController.this.resultCallback.onGiftBalanceUpdated(wrapper.getType(), record.count, info);
                            UserDiscountManager.markDiscountUsed(record.count);
                            return;
                        }
                        // With a gift, animation, accumulation and any non-empty roll seed are
                        // copied before onGiftSent reports the combo level and the gift.
                        GiftComboInfo info = getEntity();
                        if (info != null && result != null) {
                            info.setAnimation(record.animation);
                            info.setAccumulation(result.accumulation);
                            if (!TextUtils.isEmpty(result.rollSeed)) {
                                info.setRollSeed(result.rollSeed);
                            }
                        }
                        GiftController.this.resultCallback.onGiftSent(wrapper.getType(), record.comboLevel, record.gift, info);
                    }

                    @Override
                    public void onGiftSucceeded(GiftEntityWrapper wrapper, int count, GiftSendResult result) {
                        GiftController.this.busy = false;
                        GiftComboInfo info = getEntity();
                        if (result != null && info != null) {
                            info.setBundle(result.bundle);
                            info.setAccumulation(result.accumulation);
                            info.setSpecialGift(result.specialGift);
                            if (!TextUtils.isEmpty(result.rollSeed)) {
                                info.setRollSeed(result.rollSeed);
                            }
                            GiftController.this.resultCallback.onGiftUpdated(wrapper.getType(), count, info);
                            UserDiscountManager.markDiscountUsed(count);
                        }
                    }

                    @Override
                    public void onGiftBatch(GiftEntityWrapper wrapper, GiftSendResult result, boolean success) {
                        GiftController.this.busy = false;
                        GiftComboInfo info = getEntity();
                        if (result != null && info != null) {
                            info.setBundle(result.bundle);
                            info.setAccumulation(result.accumulation);
                            if (!TextUtils.isEmpty(result.rollSeed)) {
                                info.setRollSeed(result.rollSeed);
                            }
                            GiftController.this.resultCallback.onGiftResult(wrapper.getId(), wrapper.getType(), success, info);
                        }
                    }

                    @Override
                    public void onGiftFailed(GiftEntityWrapper wrapper, int code, String message) {
                        GiftController.this.busy = false;
                        GiftController.this.resultCallback.onGiftFailed(code, wrapper.getId(), message, getEntity());
                    }

                    @Override
                    public void onGiftSent() {
                        GiftController.this.refreshBalance(true);
                    }
                };
            }
            this.listener.setEntity(entity);
            this.delegate.sendGift(wrapper, this.listener);
        }
    }

    public void onResume() {
        if (this.delegate != null) {
            this.delegate.release();
        }
    }

    public void onDestroy() {
        if (this.delegate != null) {
            this.delegate.cancelRequests();
        }
    }

    /**
     * Empty string when there is no delegate.
     */
    public String getGiftName(int giftId) {
        if (this.delegate != null) {
            return this.delegate.getGiftTitle(giftId);
        }
        return "";
    }

}
