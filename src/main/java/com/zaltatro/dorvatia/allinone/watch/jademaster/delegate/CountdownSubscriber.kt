package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import kotlin.jvm.internal.Ref
import rx.Observer

class CountdownSubscriber internal constructor(private val counter: Ref.IntRef, private val highlightColor: Int, private val delegate: JadeMasterDelegate, private val timeValue: Long?, private val textValue: String?) : Observer<Long> {

    override fun onNext(l: Long?) {
        if (delegate.isActivityUnavailable) {
            return
        }
        if (counter.element <= 0) {
            delegate.hideCountdown()
            delegate.clearResultTimer()
            delegate.activeId = null
            if (delegate.isShown) {
                try {
                    delegate.sendIdentifyRequest(timeValue, textValue)
                } catch (e: Exception) {
                    // 请求异常时忽略
                }
            }
            delegate.startQueueTimer()
            return
        }
        val countdownView = delegate.countdownText
        if (counter.element > 3) {
            countdownView?.setTextColor(highlightColor)
        } else {
            countdownView?.setTextColor(-65536)
        }
        countdownView?.text = "${counter.element}"
        --counter.element
    }

    override fun onCompleted() {}
    override fun onError(e: Throwable?) {}
}
