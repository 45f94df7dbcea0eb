/*
 * Process-wide singleton that owns one gift sender for the chat page and forwards gift-panel
 * actions to it. setFragment must be given a fragment before obtainGift first runs, because the
 * sender is built from that fragment's activity plus the group and anchor ids from
 * GroupStatusManager. Later obtainGift calls reuse the sender and update its coins, enabled state
 * and room id. Every call resets the gift count, selects tab 0 and, for a KuQunChatFragment,
 * attaches that fragment's gift delegate. Most other methods do nothing while no sender exists.
 * release hides and dismisses the sender and drops the singleton, so the next getInstance starts
 * with no fragment.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.content.DialogInterface;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.ktvgift.AbsKuqunSendGift;
import com.zaltatro.android.kuqun.ktvgift.KtvGiftSender;
import com.zaltatro.android.kuqun.ktvgift.control.GiftController;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KuqunChatSendGiftDele {
    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    private static volatile KuqunChatSendGiftDele instance;
    /**
     * Host for toasts and dialogs. obtainGift dereferences it, so it must be set before any path
     * reaches that method.
     */
    private DelegateFragment fragment;
    /**
     * Built by the first obtainGift call and reused until release.
     */
    private AbsKuqunSendGift giftSender;

    private KuqunChatSendGiftDele() {
    }

    public static KuqunChatSendGiftDele getInstance() {
        if (instance == null) {
            synchronized (KuqunChatSendGiftDele.class) {
                if (instance == null) {
                    instance = new KuqunChatSendGiftDele();
                }
            }
        }
        return instance;
    }

    /** The gift sender built by obtainGift, or null before the first call (and after release). */
    public AbsKuqunSendGift getGiftSender() {
        return giftSender;
    }

    public void setFragment(DelegateFragment delegateFragment) {
        this.fragment = delegateFragment;
    }

    /**
     * Synchronized on the class, the same lock as getInstance's creation block, so release can't
     * run in the middle of creation.
     */
    public static synchronized void release() {
        if (instance != null) {
            if (instance.giftSender != null) {
                instance.giftSender.hideLoading();
                instance.giftSender.dismiss();
            }
            instance.giftSender = null;
        }
        instance = null;
    }

    /**
     * Internal preparation always passes false as the last flag, and every caller here passes 0
     * for i.
     */
    private AbsKuqunSendGift prepareGift(long j, int i) {
        return obtainGift(j, i, false);
    }

    public AbsKuqunSendGift obtainGift(long j, int i, boolean z) {
        if (this.giftSender == null) {
            // The switch is on when the config value is 1, which is also the default when the key
            // is absent.
            boolean giftSwitchOn = AppConfig.getInstance().getIntOrDefault(ConfigKeys.KUQUN_GIFT_SWITCH, 1) == 1;
            this.giftSender = new KtvGiftSender(this.fragment.getActivity(), this.fragment, GroupStatusManager.getInstance().getGroupId(), j, giftSwitchOn, i, GroupStatusManager.getInstance().getAnchorId(), z);
        } else {
            // A j of -1 skips the coin update; any other value is passed on with the current group
            // id.
            if (j != -1) {
                this.giftSender.updateCoins(1, j, GroupStatusManager.getInstance().getGroupId());
            }
            this.giftSender.setGiftEnabled(i, z);
            this.giftSender.setRoomId(GroupStatusManager.getInstance().getAnchorId());
        }
        // Each call resets the gift count to 0, which clears a pending count set earlier by
        // setGiftSelection.
        this.giftSender.setGiftCount(0);
        if (this.fragment instanceof KuQunChatFragment) {
            this.giftSender.showGiftDetail(((KuQunChatFragment) this.fragment).getKtvGiftDelegate());
        }
        this.giftSender.selectTab(0);
        return this.giftSender;
    }

    /** The balance does not cover the gift: the user is told so (nothing while no living fragment is set). */
    public void showBalanceNotEnough() {
        if (this.fragment != null && this.fragment.isAlive()) {
            this.fragment.showToast(KuqunUtilsCommon.getCoinString("唱币余额不足"));
        }
    }

    public void sendGift(long j, int i, GiftController.GiftSendCallback giftSendCallback) {
        sendGiftInternal(j, i, giftSendCallback);
    }

    private void sendGiftInternal(long j, int i, GiftController.GiftSendCallback giftSendCallback) {
        // Preparing first guarantees the sender exists, so applyGiftResult needs no null check.
        prepareGift(j, 0);
        this.giftSender.applyGiftResult(i, j, giftSendCallback);
    }

    public void sendTracedGift(int giftId, int count, long j, int source, int mode, String giftName, String extra, ChainedTraceEvent clickEvent, ChainedTraceEvent sendEvent) {
        // Position 0 is used when none is given.
        sendTracedGiftWithType(giftId, count, j, source, mode, giftName, extra, 0, clickEvent, sendEvent);
    }

    public void sendTracedGiftWithType(int giftId, int count, long j, int source, int mode, String giftName, String extra, int position, ChainedTraceEvent clickEvent, ChainedTraceEvent sendEvent) {
        prepareGift(j, 0);
        this.giftSender.sendGift(giftId, count, giftName, extra, source, mode, position, clickEvent, sendEvent);
    }

    public void showGiftPanel() {
        // Defaults are type 0, count 1, not special and target 0; showGiftPanelWith then passes
        // enabled false and no dismiss listener.
        showGiftPanelWith(0, 1, false, 0);
    }

    public void showGiftPanelWith(int type, int count, boolean special, long targetId) {
        showGiftDialog(type, false, count, special, targetId, null);
    }

    public void showGiftDialog(int type, boolean enabled, int count, boolean special, long targetId, DialogInterface.OnDismissListener onDismissListener) {
        // Nothing is shown unless the fragment is set and alive and its host activity isn't dead.
        if (this.fragment != null && this.fragment.isAlive() && !KuqunUtils.isContextDead(this.fragment.getHostActivity())) {
            SendGiftOptions sendGiftOptions = new SendGiftOptions();
            sendGiftOptions.setType(type);
            sendGiftOptions.setSpecial(special);
            sendGiftOptions.setTargetId(targetId);
            sendGiftOptions.setCount(count);
            sendGiftOptions.setEnabled(enabled);
            applyGiftOptions(sendGiftOptions, onDismissListener);
        }
    }

    public void applyGiftPackInfo(GiftPackInfo giftPackInfo) {
        if (this.giftSender != null) {
            // A missing pack, or a status other than 0, switches the panel to loading and changes
            // nothing else.
            if (giftPackInfo == null || !giftPackInfo.isStatusOk()) {
                this.giftSender.showLoading();
                return;
            }
            this.giftSender.selectTab(giftPackInfo.getPackId());
            // A positive prop count sets a limit built from 5 and that count; zero or less clears
            // the limit with null.
            this.giftSender.setLimit(giftPackInfo.getPropCount() > 0 ? new PackPropPanelData.PackPropLimit(5, giftPackInfo.propCount) : null);
        }
    }

    public void confirmPendingGift() {
        int giftCount;
        // Acts only when the pending count is exactly 1, and that count becomes the selected tab.
        // Example: setGiftSelection with pendingCount 1, then this call, selects tab 1 and shows
        // loading.
        if (this.giftSender != null && (giftCount = this.giftSender.getGiftCount()) == 1) {
            this.giftSender.selectTab(giftCount);
            this.giftSender.showLoading();
        }
    }

    public void updateGiftCounts(int i, long j, long j2) {
        if (this.giftSender != null) {
            this.giftSender.updateCoins(i, j, j2);
        }
    }

    public void setGiftSelection(GiftPackInfo giftPackInfo) {
        if (this.giftSender != null) {
            // A null info sets the count to 0, which confirmPendingGift ignores.
            this.giftSender.setGiftCount(giftPackInfo == null ? 0 : giftPackInfo.pendingCount);
        }
    }

    public void hideGiftPanel() {
        if (this.giftSender != null) {
            this.giftSender.onResume();
        }
    }

    public void resetGiftPanel() {
        if (this.giftSender != null) {
            this.giftSender.clearGifts();
        }
    }

    public void refreshGiftPanel() {
        if (this.giftSender != null) {
            this.giftSender.hideLoading();
        }
    }

    public void setGiftBalance(double d) {
        if (this.giftSender != null) {
            this.giftSender.updateBalance(d);
        }
    }

    public boolean hasPendingGift() {
        if (this.giftSender != null) {
            // Reports the sender's loading state, or false while no sender exists.
            return this.giftSender.isLoading();
        }
        return false;
    }

    public String getGiftText(int i) {
        // Returns an empty string while no sender exists.
        return this.giftSender != null ? this.giftSender.getTabName(i) : "";
    }

    public void setGiftTarget(long j, boolean z) {
        if (this.giftSender != null) {
            this.giftSender.setSelectedUser(j, z);
        }
    }

    public void stopGiftAnimation() {
        if (this.giftSender != null) {
            this.giftSender.onPause();
        }
    }

    public void pauseGiftPanel() {
        if (this.giftSender != null) {
            this.giftSender.refreshBalance();
        }
    }

    private void applyGiftOptions(SendGiftOptions sendGiftOptions, DialogInterface.OnDismissListener onDismissListener) {
        // Only reached after showGiftDialog has checked that the fragment is set and alive; the
        // soft keyboard is hidden before the panel is prepared.
        this.fragment.hideSoftInput();
        // The sender is prepared with the current anchor id before the listener and options are attached.
        prepareGift(GroupStatusManager.getInstance().getAnchorId(), 0);
        // A null listener leaves any dismiss listener set earlier on the sender in place.
        if (onDismissListener != null) {
            this.giftSender.setOnDismissListener(onDismissListener);
        }
        this.giftSender.setPropListener(sendGiftOptions);
    }

    /**
     * Options for one opening of the gift panel, filled by showGiftDialog and handed to the sender
     * through setPropListener.
     */
    public static class SendGiftOptions {
        private int count;
        private boolean combo;
        private boolean enabled;
        private double discount;
        private boolean special;
        private long targetId;
        private int type;

        public int getCount() {
            return this.count;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean z) {
            this.enabled = z;
        }

        /**
         * Count defaults to 1 and enabled to false; the other fields keep Java defaults.
         */
        public SendGiftOptions() {
            this.count = 1;
            this.enabled = false;
        }

        public void setCount(int i) {
            this.count = i;
        }

        public void setType(int i) {
            this.type = i;
        }

        public void setSpecial(boolean z) {
            this.special = z;
        }

        public long getTargetId() {
            return this.targetId;
        }

        public void setTargetId(long j) {
            this.targetId = j;
        }

        public boolean isCombo() {
            return this.combo;
        }

        public void setCombo(boolean z) {
            this.combo = z;
        }

        public double getDiscount() {
            return this.discount;
        }

        public void setDiscount(double d) {
            this.discount = d;
        }
    }

    /**
     * Result of a pack query: only status 0 counts as ok, and status starts at -1, so a new info
     * is not ok until setStatus(0).
     */
    public static class GiftPackInfo {
        private int packId = 0;
        /**
         * Read directly by setGiftSelection as the sender's gift count.
         */
        private int pendingCount;
        /**
         * Read directly by applyGiftPackInfo when building the limit.
         */
        private int propCount;
        int status = -1;

        public boolean isStatusOk() {
            return this.status == 0;
        }

        public void setStatus(int i) {
            this.status = i;
        }

        public int getPackId() {
            return this.packId;
        }

        public void setPackId(int i) {
            this.packId = i;
        }

        public void setPendingCount(int i) {
            this.pendingCount = i;
        }

        public int getPropCount() {
            return this.propCount;
        }

        public void setPropCount(int i) {
            this.propCount = i;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogAction {
    }
}
