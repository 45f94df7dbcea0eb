package com.zaltatro.dorvatia.allinone.watch.floating.event

interface FloatPoster {
    fun post(runnable: Runnable?)
}
