package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeHelper
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncBean
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncKey

/**
 * Handles a tap on an entry of the mine page (function grid or side list): an entry that needs a
 * signed-in user leads a signed-out user to login; otherwise the entry's page is opened from its
 * funcUrl (the settings and young-mode entries without one open their pages). Each tap is reported with the entry's key and position.
 */
class MineEntryHandler @JvmOverloads constructor(
    private var activity: BaseActivity?,
    private var fragment: BaseFragment?,
    private val fromSide: Boolean = false
) {

    fun onFuncClick(
        clickActivity: Activity?,
        clickFragment: BaseFragment?,
        view: View,
        fromMain: Boolean,
        bean: FuncBean?
    ) {
        bean ?: return
        val context = clickActivity ?: activity ?: clickFragment?.activity ?: fragment?.activity ?: return
        val params = HashMap<String, String>()
        params["key"] = bean.key ?: ""
        params["position"] = bean.positionForStat.toString()
        params["from"] = if (fromSide) "side" else if (fromMain) "main" else "other"
        StatisticsEvents.onEvent(context, "fx_user_profile_func_click", params)

        if (bean.mustLogin == 1 && !SessionState.isLoggedIn()) {
            ApplicationController.login(context)
            return
        }
        val url = bean.funcUrl
        if (!TextUtils.isEmpty(url)) {
            ApplicationController.openUrl(context, url)
        } else if (bean.key == FuncKey.SETTING.key) {
            // The side list's own settings entry (SideFuncProvider) has no URL: the native page.
            ApplicationController.showSettings(context)
        } else if (bean.key == FuncKey.TEENAGER_MODE.key) {
            YoungModeHelper.openYoungModePage(context)
        }
    }

    fun release() {
        activity = null
        fragment = null
    }
}
