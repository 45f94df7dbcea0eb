/*
 * Counts the shared long value down once per tick and shows each new value, formatted, in the
 * owner's award text. Once the value is zero or below, a tick calls initViews2 and showStoneBoard
 * instead. Errors and completion are ignored.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import kotlin.jvm.internal.Ref

import rx.Observer

class CountdownLongSubscriber internal constructor(
    private val remaining: Ref.LongRef,
    private val owner: InteractDelegate
) : Observer<Long> {

    override fun onCompleted() {
    }

    override fun onError(th: Throwable?) {
    }

    override fun onNext(l: Long?) {
        if (this.owner.isActivityUnavailable()) {
            return
        }
        // The value is lowered before it is displayed. Starting at 3, ticks show 2, 1 and 0, and
        // the fourth tick switches the views.
        if (this.remaining.element > 0L) {
            this.remaining.element--
            val formatCountdown = this.owner.formatCountdown(this.remaining.element)
            val awardText = this.owner.getAwardText()
            if (awardText != null) {
                awardText.text = formatCountdown
            }
        } else {
            this.owner.initViews2()
            this.owner.showStoneBoard()
        }
    }
}
