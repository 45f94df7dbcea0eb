/*
 * Confirms a headline bid from the confirmation dialog that HeadlineDialogListener opens. If the
 * balance is too low, it opens the recharge dialog and leaves this one open; otherwise it posts a
 * HeadlineGift with no gift target and dismisses.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineGift;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;

class HeadlineBidConfirmListener implements DialogUtils.DialogClickListener {
    final HeadlineDialogListener dialogListener;

    @Override
    public void onOKClick(DialogInterface dialog) {
        // A balance equal to the cost passes. Example: a cost of 250000 gives 250000 / 100000 = 2,
        // plus 1 = 3, so the recharge amount is 300000 and the second HeadlineGift argument is 3.
        if (GlobalUser.getCoin() < dialogListener.clickListener.headline.coin) {
            ChargeDialogBuilder.create(dialogListener.clickListener.delegate.getActivity()).setInsufficientBalance(true).setRechargeAmount((((dialogListener.clickListener.headline.coin / 100000) + 1) * 100000)).setEntrance(4).show();
            return;
        }
        HeadlineGift headlineGift = new HeadlineGift(315, (dialogListener.clickListener.headline.coin / 100000) + 1, dialogListener.clickListener.headline.type, null);
        FxEventBus.getDefault().post(headlineGift);
        dialog.dismiss();
    }

    @Override
    public void onCancelClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    HeadlineBidConfirmListener(HeadlineDialogListener headlineDialogListener) {
        this.dialogListener = headlineDialogListener;
    }
}
