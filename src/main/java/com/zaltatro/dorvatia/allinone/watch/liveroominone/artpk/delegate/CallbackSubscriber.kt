package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import rx.Observer

class CallbackSubscriber(
    private val callback: Runnable?
) : Observer<Long?> {

    override fun onCompleted() {
    }

    override fun onError(e: Throwable?) {
    }

    override fun onNext(tick: Long?) {
        if (callback != null) {
            callback.run()
        }
    }
}
