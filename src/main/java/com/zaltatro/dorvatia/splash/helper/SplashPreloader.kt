/*
 * Asks the ad SDK to preload splash ads through TGSplashPreloader, using the app's game id, slot
 * id and login-aware load params. A process-wide flag makes the first allowed call preload for
 * cold start as well as hot start. Results are only logged and nothing is returned.
 */
package com.zaltatro.dorvatia.splash.helper

import android.app.Application
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.ad.splash.SplashLoadParams
import com.qq.e.comm.util.AdError
import com.qq.e.tg.splash.SplashADPreloadListener
import com.qq.e.tg.splash.TGSplashPreloader

object SplashPreloader {

    private val application: Application = AppFacade.getApplication()
    private var preloaded = false

    /**
     * Example: the first call with preload enabled runs preLoadAd(false) and then preLoadAd(true);
     * every later call runs only preLoadAd(true). While preload is disabled, calls return early
     * and do not set the flag.
     */
    fun preLoad() {

        if (!SplashHelper.isPreloadEnabled()) {
            return
        }

        // 首次预加载时额外预加载冷启动
        if (!preloaded) {
            preLoadAd(false)
        }
        preloaded = true
        preLoadAd(true)
    }

    /**
     * Builds a new preloader per call; success and error callbacks only log.
     */
    fun preLoadAd(hotStart: Boolean) {
        val tgSplashPreloader = TGSplashPreloader(
            application,
            AppConfig.getQqGameId(),
            AppConfig.getAdSlotIdC(),
            SplashLoadParams.getLoadAdParams(hotStart)
        )
        AppLog.debug("FXGDT_SplashGdtPreLoader", "preLoad " + hotStart)

        tgSplashPreloader.execute(object : SplashADPreloadListener {
            override fun onLoadSuccess() {
                AppLog.debug("FXGDT_SplashGdtPreLoader", "onLoadSuccess")
            }

            override fun onError(error: AdError?) {
                AppLog.debug("FXGDT_SplashGdtPreLoader", "onError " + error?.errorMsg)
            }
        })
    }
}
