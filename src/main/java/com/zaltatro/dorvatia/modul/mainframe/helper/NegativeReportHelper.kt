/*
 * Drives negative ("not interested") feedback on home cards. The feature is supported only when
 * recommendations are open, ExposureGuardHelper is enabled and the user is logged in. A report
 * records the config's user id with ExposureGuardHelper, optionally vibrates, and selects the
 * chosen position on the config's negative-report target. The state methods decide per card
 * whether the negative view shows and whether it uses simple mode, and they hide the card's info
 * view while the negative view is shown.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.content.Context
import android.os.Vibrator
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig
import com.zaltatro.dorvatia.modul.mainframe.helper.exposure.ExposureGuardHelper
import com.zaltatro.dorvatia.modul.mainframe.ui.Refreshable
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView

object NegativeReportHelper {

    private fun isNegativeReportSupported(): Boolean {
        return RecommendOpenHelper.isOpen() &&
                ExposureGuardHelper.isEnabled &&
                SessionState.isLoggedIn()
    }

    /**
     * This is stricter than the check doReport uses: it also requires
     * ExposureGuardHelper.isBlocked.
     */
    @JvmStatic
    val isNegativeReportEnabled: Boolean
        get() = isNegativeReportSupported() && ExposureGuardHelper.isBlocked

    @JvmStatic
    fun reportNegative(config: NegativeReportConfig?): Boolean {
        return doReport(config, true)
    }

    @JvmStatic
    fun reportNegativeSilently(config: NegativeReportConfig?): Boolean {
        return doReport(config, false)
    }

    /**
     * Returns false without side effects for a null config or when the feature is unsupported.
     * Otherwise it returns true after recording, with a 100ms vibration only when vibrate is set.
     */
    private fun doReport(config: NegativeReportConfig?, vibrate: Boolean): Boolean {
        if (config == null) return false
        val isUpload = isNegativeReportSupported()
        if (!isUpload) return false

        ExposureGuardHelper.record(AppFacade.getApplication(), config.userId)
        if (vibrate) {
            val vibrator = AppFacade.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            vibrator?.vibrate(100)
        }
        config.negativeReport?.selectPosition(config.position)
        return true
    }

    @JvmStatic
    fun updateNegativeReportState(
        data: CategoryBaseInfo?,
        config: CategoryConfig?,
        lastBlockedIndex: Int,
        pos: Int
    ) {
        // Only the card whose position equals lastBlockedIndex, with a non-negative position and a
        // positive roomId, gets the negative report.
        val enabled = isNegativeReportSupported() &&
                pos >= 0 && pos == lastBlockedIndex &&
                data != null && data.roomId > 0
        config?.isShowNegativeReport = enabled
        // Simple mode latches: once true it is never cleared here. A null data or an empty unlike
        // list turns it on.
        if (config != null && !config.isSimpleNegativeMode) {
            config.isSimpleNegativeMode = data?.unlike.isNullOrEmpty()
        }
    }

    @JvmStatic
    fun updateNegativeViewVisibility(
        view: HomeNegativeView?,
        infoView: View?,
        data: CategoryBaseInfo?,
        config: CategoryConfig?
    ) {
        if (view == null || data == null || config == null) return
        // The info view is hidden exactly when bind reports that the negative view is shown.
        val isShow = view.bind(data, config)
        infoView?.visibility = if (isShow) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun refreshNegativeView(refreshable: Refreshable?) {
        refreshable?.refresh()
    }
}
