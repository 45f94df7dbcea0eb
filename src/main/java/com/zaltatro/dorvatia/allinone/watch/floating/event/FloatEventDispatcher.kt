package com.zaltatro.dorvatia.allinone.watch.floating.event

object FloatEventDispatcher : FloatEventObserver {
    private var observer: FloatEventObserver? = null
    fun setObserver(observer: FloatEventObserver) {
        FloatEventDispatcher.observer = observer
    }

    fun clearObserver() {
        this.observer = null
    }

    override fun onEvent(event: FloatPoster?) {
        observer?.onEvent(event)
    }
}
