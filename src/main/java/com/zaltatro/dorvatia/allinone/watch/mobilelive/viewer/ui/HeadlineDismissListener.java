package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;

/**
 * Cleans up on every dismissal of the headline dialog, whatever closed it. It notifies the
 * delegate, stops whichever of the two frame animations exist, drops the delegate's countdownText
 * reference, removes the full-view entry from openedViewHolders and posts a HideEvent.
 */
class HeadlineDismissListener implements DialogInterface.OnDismissListener {
    final HeadlineClickListener clickListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.clickListener.delegate.onHeadlineDialogDismiss();
        if (this.clickListener.starFrameAnimation != null) {
            this.clickListener.starFrameAnimation.stop();
        }
        if (this.clickListener.userFrameAnimation != null) {
            this.clickListener.userFrameAnimation.stop();
        }
        this.clickListener.delegate.countdownText = null;
        LiveRoomInOneStaticCache.openedViewHolders.remove("HeadlineFullViewHolder");
        FxEventBus.getDefault().post(new HideEvent());
    }

    HeadlineDismissListener(HeadlineClickListener headlineClickListener) {
        this.clickListener = headlineClickListener;
    }
}
