/*
 * Runs an integer countdown, one step per observed tick. While the counter in the shared
 * Ref.IntRef is above zero, each tick shows its formatted value in the owner's count text and then
 * lowers it by one. Because the counter lives in that ref, its value carries across ticks and is
 * visible to the code that created this observer. At zero, the tick runs the owner's finishing
 * calls and, if interaction is enabled, the interact request. Completion and errors are ignored.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.view.View
import com.zaltatro.dorvatia.allinone.watch.interactive.helper.InteractResourceHelper

import kotlin.jvm.internal.Ref

import rx.Observer

class CountdownIntSubscriber internal constructor(
    private val remaining: Ref.IntRef,
    private val owner: InteractDelegate,
    private val playerId: Long?,
    private val sessionKey: String?,
    private val interactId: Long?
) : Observer<Long> {
    private var textShown = false

    override fun onCompleted() {
    }

    override fun onError(th: Throwable?) {
    }

    override fun onNext(l: Long?) {
        // Ticks that arrive while the owner's activity is unavailable do nothing and leave the
        // counter unchanged.
        if (this.owner.isActivityUnavailable()) {
            return
        }
        // This branch leaves the counter unchanged, so any further tick at zero runs it again.
        if (this.remaining.element <= 0) {
            this.owner.init()
            this.owner.onGiftClick()
            this.owner.showToast(null)
            if (this.owner.isInteractEnabled()) {
                // Any exception from the position lookup or the interact call is swallowed, so
                // getCuHelper below still runs.
                try {
                    val chosenPosition = this.owner.getCtHelper()
                    // -1 means no position was chosen, so a random one is used
                    val i = if (chosenPosition == -1) {
                        InteractResourceHelper.randomEggPosition()
                    } else {
                        chosenPosition
                    }
                    this.owner.doInteract(this.playerId, this.sessionKey, this.interactId, i)
                } catch (unused: Exception) {
                }
            }
            this.owner.getCuHelper()
            return
        }
        val formatInt = this.owner.formatInt(this.remaining.element)
        val countText2 = this.owner.getCountText2()
        if (countText2 != null) {
            countText2.text = formatInt
            // textShown limits the visibility change to once.
            if (!this.textShown && countText2.visibility != View.VISIBLE) {
                countText2.visibility = View.VISIBLE
                this.textShown = true
            }
        }
        // The counter is lowered after it is displayed. Starting at 3, ticks show 3, 2 and 1, and
        // the fourth tick takes the zero branch.
        this.remaining.element--
    }
}
