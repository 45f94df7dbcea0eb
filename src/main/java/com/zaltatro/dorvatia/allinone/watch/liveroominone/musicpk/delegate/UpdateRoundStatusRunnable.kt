package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundStatus
import kotlin.jvm.internal.Ref

/**
 * Applies one countdown tick and the side layout for a round status. The count is read from the
 * IntRef at run time, so the poster can change it between posts.
 */
internal class UpdateRoundStatusRunnable(
    private val countdown: Ref.IntRef,
    private val delegate: PkRoundDelegate,
    private val status: MusicPkRoundStatus
) : Runnable {

    override fun run() {
        delegate.countdownTime = countdown.element
        delegate.countdownText?.text = countdown.element.toString()
        // The countdown is updated even without PK info. Only the layout offset and the countdown icon
        // depend on it.
        if (LiveRoomInOneStaticCache.getMusicPkInfo() == null) {
            return
        }
        // The status for the getKugouId2 ID sits at offset 0, the other at the bar width. isMaster
        // swaps which deployer drawable each side gets.
        if (status.starKugouId == LiveRoomInOneStaticCache.getKugouId2()) {
            delegate.countdownLayout?.translationX = 0f
            if (LiveRoomInOneStaticCache.getMusicPkInfo().isMaster()) {
                delegate.countdownIcon?.setBackgroundResource(R.drawable.fx_live_room_deployer)
            } else {
                delegate.countdownIcon?.setBackgroundResource(R.drawable.fx_live_room_deployer_left)
            }
        } else {
            delegate.countdownLayout?.translationX = delegate.getBarWidth()
            if (LiveRoomInOneStaticCache.getMusicPkInfo().isMaster()) {
                delegate.countdownIcon?.setBackgroundResource(R.drawable.fx_live_room_deployer_left)
            } else {
                delegate.countdownIcon?.setBackgroundResource(R.drawable.fx_live_room_deployer)
            }
        }
    }
}
