/*
 * Fans each splash-ad callback out to a list of TGSplashAdListenerV2 instances, logging the event
 * first under one tag. Listeners are registered through the secondary constructor or addListener
 * and are called in insertion order. clearListeners drops them all, after which events are only
 * logged.
 */
package com.zaltatro.dorvatia.ad.splash

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.qq.e.comm.util.AdError
import com.qq.e.tg.splash.SplashOrder
import com.qq.e.tg.splash.TGSplashAdListenerV2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 将开屏回调分发给所有监听
 */
class SplashListenerDispatcher() : TGSplashAdListenerV2 {

    /**
     * A copy-on-write list lets listeners be added or cleared while a callback loop is running,
     * without a ConcurrentModificationException; the loop keeps its snapshot. Entries are nullable
     * and null ones are skipped by the safe calls.
     */
    private val listeners: MutableList<TGSplashAdListenerV2?> = CopyOnWriteArrayList()
    private val TAG = "FXGDT_Listener"

    /**
     * Convenience form that starts the list with one listener.
     */
    constructor(listener: TGSplashAdListenerV2) : this() {
        listeners.add(listener)
    }

    /**
     * Duplicates are not filtered, so a listener added twice receives every event twice; add on
     * this list always returns true.
     */
    fun addListener(splashADListener: TGSplashAdListenerV2): Boolean {
        return listeners.add(splashADListener)
    }

    override fun onADDismissed() {
        AppLog.debug(TAG, "onADDismissed: ")
        for (l in listeners) {
            l?.onADDismissed()
        }
    }

    override fun onNoAD(adError: AdError?) {
        AppLog.debug(TAG, "onNoAD: " + adError?.errorMsg)
        for (l in listeners) {
            l?.onNoAD(adError)
        }
    }

    override fun onADPresent() {
        AppLog.debug(TAG, "onADPresent: ")
        for (l in listeners) {
            l?.onADPresent()
        }
    }

    override fun onADClicked() {
        AppLog.debug(TAG, "onADClicked: ")
        for (l in listeners) {
            l?.onADClicked()
        }
    }

    override fun onADTick(time: Long) {
        AppLog.debug(TAG, "onADTick: " + time)
        for (l in listeners) {
            l?.onADTick(time)
        }
    }

    override fun onADExposure() {
        AppLog.debug(TAG, "onADExposure: ")
        for (l in listeners) {
            l?.onADExposure()
        }
    }

    override fun onADFetch() {
        AppLog.debug(TAG, "onADFetch: ")
        for (l in listeners) {
            l?.onADFetch()
        }
    }

    override fun onADSkip() {
        AppLog.debug(TAG, "onADSkip: ")
        for (l in listeners) {
            l?.onADSkip()
        }
    }

    override fun onADFetchWithResult(splashOrder: SplashOrder?) {
        AppLog.debug(TAG, "onADFetchWithResult: ")
        for (l in listeners) {
            l?.onADFetchWithResult(splashOrder)
        }
    }

    /**
     * Later events still reach the log but no listener.
     */
    fun clearListeners() {
        listeners.clear()
    }


}
