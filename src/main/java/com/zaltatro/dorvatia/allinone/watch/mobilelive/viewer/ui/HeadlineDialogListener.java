/*
 * Handles the two buttons of the headline dialog. OK dismisses the dialog, enters the headline's
 * room and logs a click event. Cancel sends or bids for the headline gift along one of three
 * paths, chosen by giftMode and the guest-gift switch, and each path requires login first. A path
 * that stops for login or recharge leaves the dialog open and logs nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineGift;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;

class HeadlineDialogListener implements DialogUtils.DialogClickListener {
    final HeadlineClickListener clickListener;
    /**
     * When true, onCancelClick sends a delegate message instead of the gift event.
     */
    final boolean giftMode;

    @Override
    public void onOKClick(DialogInterface dialog) {
        // The dialog may be null here; room entry and logging happen anyway.
        if (dialog != null) {
            dialog.dismiss();
        }
        this.clickListener.delegate.enterHeadlineRoom(this.clickListener.headline);
        StatisticsEvents.onEvent(this.clickListener.delegate.getHostActivity(), FAStatisticsKey.fx_headline_click_enter_room.getKey(), this.clickListener.headline.type);
    }

    @Override
    public void onCancelClick(DialogInterface dialog) {
        // In a party room the gift is aimed at the current party gift target; elsewhere the target
        // is null.
        GiftTarget target = LiveRoomInOneStaticCache.isPartyRoom() ? PartyRoomHelper.getCurrentGiftTarget() : null;
        if (this.giftMode) {
            // giftMode path: after login, message 400 carries the target to the delegate.
            if (!GlobalUser.isLoggedIn()) {
                this.clickListener.delegate.requestLogin();
                return;
            } else {
                this.clickListener.delegate.sendMessage(Delegate.createMessageWithObj(400, 1, 1, target));
            }
        } else if (LiveSwitchConfig.isGuestSendGiftAllowed()) {
            if (!GlobalUser.isLoggedIn()) {
                this.clickListener.delegate.requestLogin();
                return;
            }
            DialogUtils.showConfirmDialog(this.clickListener.delegate.getHostActivity(), null, "是否确认送\"" + LiveRoomInOneStaticCache.getHeadlineGiftName() + "\"上头条", "确定", "取消", new HeadlineBidConfirmListener(this));
        } else {
            if (!GlobalUser.isLoggedIn()) {
                this.clickListener.delegate.requestLogin();
                return;
            }
            // Same rounding as the confirm listener: a cost of 100000 gives 100000 / 100000 = 1,
            // plus 1 = 2, so the recharge amount is 200000.
            if (GlobalUser.getCoin() < this.clickListener.headline.coin) {
                ChargeDialogBuilder.create(this.clickListener.delegate.getActivity()).setInsufficientBalance(true).setRechargeAmount((((this.clickListener.headline.coin / 100000) + 1) * 100000)).setEntrance(4).show();
                return;
            }
            HeadlineGift headlineGift = new HeadlineGift(315, (this.clickListener.headline.coin / 100000) + 1, this.clickListener.headline.type, target);
            FxEventBus.getDefault().post(headlineGift);
        }
        // Reached by any of the three paths that did not return early.
        dialog.dismiss();
        StatisticsEvents.onEvent(this.clickListener.delegate.getHostActivity(), FAStatisticsKey.fx_headline_click_send_gift.getKey(), this.clickListener.headline.type, null, BlpkReporter.INSTANCE.buildFullParams());
    }

    HeadlineDialogListener(HeadlineClickListener headlineClickListener, boolean z) {
        this.clickListener = headlineClickListener;
        this.giftMode = z;
    }
}
