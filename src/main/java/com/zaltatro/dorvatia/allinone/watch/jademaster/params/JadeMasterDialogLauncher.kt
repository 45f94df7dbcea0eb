/*
 * Opens the jade master web page as a dialog by posting an event and keeps no state of its own.
 * open takes the base URL from h5Url, then appends the app version code, the real room id and the
 * room id as query parameters, plus taskType=1 for an appraise task. The finished URL and its
 * parsed dialog params go on EventBus2 as a GetCommonWebUrlEvent with forceShow set.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.params

import android.net.Uri
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

object JadeMasterDialogLauncher {

    fun open(appraiseTask: Boolean) {
        val parse: Uri = Uri.parse(h5Url)
        val buildUpon: Uri.Builder = parse.buildUpon()
        buildUpon.appendQueryParameter("version", AppFacade.getVersionCode().toString())
        buildUpon.appendQueryParameter("roomId", LiveRoomStateHelper.getRealRoomId().toString())
        // The getRoomId value is sent separately from the real room id added above, under its own
        // parameter name.
        buildUpon.appendQueryParameter("starKugouId", LiveRoomStateHelper.getRoomId().toString())
        if (appraiseTask) {
            buildUpon.appendQueryParameter("taskType", "1")
        }
        val str = buildUpon.build().toString()
        // The dialog params are parsed from the finished URL string, so they see the query
        // parameters appended above; display is then set to 1 whatever the parse produced.
        val parseParamsByUrl: WebDialogParams = WebDialogParams.parseParamsByUrl(str, false)
        parseParamsByUrl.display = 1

        val eventBus = EventBus2.instance()
        val event = GetCommonWebUrlEvent(str, parseParamsByUrl)
        event.forceShow = true
        eventBus.post(event)
    }

    // The inner test environment always uses a fixed test page.
    private val h5Url: String
        get() {
            if (AppConfig.isTestMode()) {
                return "http://h5-test.example/cterm/appraise_treasure/m/views/index.html"
            }
            var url = ""
            if (TextUtils.isEmpty("")) {
                url = FAConstant.getJadeMasterH5Url()
            }
            return url
        }
}
