/*
 * Abstract TGSplashAdListenerV2 with every callback implemented as a no-op, so subclasses override
 * only the splash events they care about.
 */
package com.zaltatro.dorvatia.ad.splash

import com.qq.e.comm.util.AdError
import com.qq.e.tg.splash.SplashOrder
import com.qq.e.tg.splash.TGSplashAdListenerV2

/**
 * splash 监听空实现
 */
abstract class SplashAdListenerAdapter : TGSplashAdListenerV2 {
    /**
     * Each override below is empty; whatever a subclass does not override is silently ignored.
     */
    override fun onADDismissed() {

    }

    override fun onNoAD(adError: AdError?) {

    }

    override fun onADPresent() {

    }

    override fun onADClicked() {
    }

    override fun onADTick(l: Long) {

    }

    override fun onADExposure() {
    }

    override fun onADFetch() {

    }

    override fun onADSkip() {

    }

    override fun onADFetchWithResult(splashOrder: SplashOrder?) {
    }
}
