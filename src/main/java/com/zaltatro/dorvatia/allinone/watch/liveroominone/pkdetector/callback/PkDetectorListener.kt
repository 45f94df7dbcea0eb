package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback

interface PkDetectorListener {
    /**
     * Only the first live listener's result counts: PkDetectorHelper.consumeFakeClick returns it
     * without asking the others.
     */
    fun onFakeClickIntercept(clickX: Float, clickY: Float): Boolean

    fun onFakeClick(clickX: Float, clickY: Float)
}
