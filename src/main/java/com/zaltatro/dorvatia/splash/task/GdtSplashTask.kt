package com.zaltatro.dorvatia.splash.task

import com.zaltatro.dorvatia.ad.splash.SplashAdListenerAdapter
import com.zaltatro.dorvatia.ad.splash.SplashLoadParams
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.util.AdError
import com.qq.e.tg.splash.SplashOrder
import com.qq.e.tg.splash.TGSplashAD

/**
 * 广点通开屏广告任务
 */
class GdtSplashTask(taskId: Int, desc: String) : BaseSplashTask<SplashImageSource>(taskId, 2, desc) {

    /** 广点通开屏广告实例 */
    var splashAd: TGSplashAD? = null
        private set

    override fun doWork(): Boolean {
        val gdtEntity = source.exposureReporter
        val splashAdListener = gdtEntity.adProxy
        // 设置拉取广告超时时间
        splashAd = TGSplashAD(
            AppFacade.getApplication(),
            AppConfig.getQqGameId(),
            AppConfig.getAdSlotIdC(),
            splashAdListener,
            RemoteConfig.getSplashWaitingTime().toInt()
        )

        splashAdListener.addListener(object : SplashAdListenerAdapter() {
            override fun onADFetchWithResult(splashOrder: SplashOrder?) {
                gdtEntity.setSplashOrder(splashOrder)
            }

            override fun onADFetch() {
                gdtEntity.setValid(true)
                gdtEntity.setSplashAd(splashAd)
                appendLog("")
                setResult(1)
                advanceState(4)
            }

            override fun onNoAD(error: AdError?) {
                appendLog("" + error?.getErrorMsg())
                gdtEntity.setShowing(true)
                setResult(2)
                advanceState(4)
            }
        })

        val loadAdParams: LoadAdParams = SplashLoadParams.getLoadAdParams(loadRequested)
        loadRequested = true
        splashAd?.setLoadAdParams(loadAdParams)
        splashAd?.fetchAdOnly()

        return false
    }

    companion object {
        /** 是否已请求加载广告 */
        @JvmField
        var loadRequested = false
    }
}
