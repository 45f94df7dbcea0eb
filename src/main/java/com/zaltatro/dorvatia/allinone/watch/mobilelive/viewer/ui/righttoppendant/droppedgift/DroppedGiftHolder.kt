package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift

import android.view.View
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable

class DroppedGiftHolder(itemView: View) : DroppedGiftViewHolder(itemView) {
    override fun dismiss() {
        PendantObservable.getInstance().run {
            removePendant(DroppedGiftPresenter.getAllUserRedPacketPendant())
        }
        DroppedGiftPresenter.setAllUserRedPacketPendant(null)
    }
}
