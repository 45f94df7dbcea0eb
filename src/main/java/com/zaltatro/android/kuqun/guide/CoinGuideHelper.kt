/*
 * Shows the sing-coin gift guide over a view once. The shown state is kept in memory and in
 * KuqunPreference, so later calls and canShowGuide both skip the guide.
 */
package com.zaltatro.android.kuqun.guide

import android.app.Activity
import android.view.View
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.KuqunPreference
import com.zaltatro.yusheng.base.AppHelper
import java.util.concurrent.CountDownLatch

object CoinGuideHelper {

    private var isGuideDisabled: Boolean = KuqunPreference.isSingCoinMineGuideShown()
    /**
     * Loaded from the preference when the object is first used.
     */
    private var isGuideShown: Boolean = KuqunPreference.isSingCoinGiftGuideShown()
    private val shownLatch = CountDownLatch(5)


    fun showGiftGuide(view: View?, isTipsUpper: Boolean) {
        if (view == null) {
            return
        }

        if (isGuideShown) {
            return
        }

        val activity: Activity? = AppHelper.getTopActivity()
        // With no top activity nothing is shown and the flag stays false, so a later call can try
        // again.
        if (activity != null) {
            YSSingCoinGuideDelegate(activity, YSSingCoinGuideDelegate.GuideType.GIFT, isTipsUpper).showWithTargetView(view)
            isGuideShown = true
            KuqunPreference.setSingCoinGiftGuideShown(true)
        }
    }



    /**
     * Returns false whenever KuqunUtils.isSupported is false, whatever the flag says.
     */
    fun canShowGuide(): Boolean {
        if (!KuqunUtils.isSupported()) {
            return false
        }

        return !isGuideShown
    }
}
