/*
 * Classifies each H5 URL as a common half-screen dialog, a gift game page or another page, and
 * routes it to one lazily created H5ReportController per kind, so the three kinds keep separate
 * current entities. closeController stops and drops one controller by TYPE_ constant and closeAll
 * does so for all three; the next dispatch of that kind builds a fresh controller.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.h5command

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType

class H5ReportDispatcher {

    private var commonHalfController: H5ReportController? = null
    private var giftController: H5ReportController? = null

    private var defaultController: H5ReportController? = null


    /**
     * 根据url类型分发到对应的上报控制器
     */
    fun dispatchUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }

        // The common dialog check runs first, so a URL passing both checks counts as commonHalfH5;
        // a URL passing neither stays customH5.
        var curDurType = DurType.customH5
        if (WebDialogParams.isCommonWebDialogUrl(url)) {
            curDurType = DurType.commonHalfH5
        } else if (WebDialogParams.isGiftGameH5Url(url)) {
            curDurType = DurType.customGiftGameH5
        }

        if (curDurType == DurType.commonHalfH5) {
            if (commonHalfController == null) {
                commonHalfController = H5ReportController()
            }
            // A new command is passed on each call, but every instance delegates to
            // GameReportHub, so active state is shared.
            commonHalfController?.startReport(url, curDurType, StaticH5ReportCommand())
        } else if (curDurType == DurType.customGiftGameH5) {
            if (giftController == null) {
                giftController = H5ReportController()
            }
            giftController?.startReport(url, curDurType, StaticH5ReportCommand())
        } else {
            if (defaultController == null) {
                defaultController = H5ReportController()
            }
            defaultController?.startReport(url, curDurType, StaticH5ReportCommand())
        }
    }

    /**
     * Any value other than TYPE_GIFT or TYPE_COMMON, such as 5, closes the default controller.
     */
    fun closeController(type: Int) {
        when (type) {
            TYPE_GIFT -> {
                giftController?.stopReport()
                giftController = null
            }

            TYPE_COMMON -> {
                commonHalfController?.stopReport()
                commonHalfController = null
            }

            else -> {
                defaultController?.stopReport()
                defaultController = null
            }
        }
    }

    fun closeAll() {
        closeController(TYPE_COMMON)
        closeController(TYPE_GIFT)
        closeController(TYPE_DEFAULT)
    }

    companion object {
        /**
         * These only select a controller in closeController and are separate from the DurType
         * values used in dispatchUrl.
         */
        const val TYPE_DEFAULT = 0
        const val TYPE_COMMON = 1
        const val TYPE_GIFT = 2
    }

}
