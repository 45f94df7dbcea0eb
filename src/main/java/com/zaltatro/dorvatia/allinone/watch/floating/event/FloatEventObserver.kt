package com.zaltatro.dorvatia.allinone.watch.floating.event

interface FloatEventObserver {
    fun onEvent(event: FloatPoster?)
}
