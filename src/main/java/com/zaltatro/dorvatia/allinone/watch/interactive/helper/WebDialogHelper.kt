/*
 * Opens web pages in a dialog by posting a GetCommonWebUrlEvent on EventBus2, leaving the display
 * to whichever subscriber handles that event. Both entry points build the final URL and derive
 * WebDialogParams from it. They then set display to 1 and forceShow to true before posting, and do
 * nothing when their URL is null.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.helper

import android.net.Uri
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import kotlin.jvm.JvmStatic

object WebDialogHelper {

    fun openWebUrl(url: String?) {
        if (url == null) {
            return
        }
        // Parsing and rebuilding the Uri produces the normalized string. That same string is used
        // both to parse the dialog params and as the event URL.
        val config = Uri.parse(url).buildUpon().build().toString()
        val params = WebDialogParams.parseParamsByUrl(config, false)
        params.display = 1
        val event = GetCommonWebUrlEvent(config, params)
        event.forceShow = true
        EventBus2.getDefault().post(event)
    }

    @JvmStatic
    fun openStarRoomPage() {
        // The configured page URL gets the star id and room id from LiveRoomStateHelper appended
        // as query parameters before the dialog params are parsed from the result.
        val url = FAConstant.roomInteractiveGameGiftQueueHtml()
        if (url != null) {
            val builder = Uri.parse(url).buildUpon()
            builder.appendQueryParameter("starKugouId", LiveRoomStateHelper.getStarKugouId().toString() + "")
            builder.appendQueryParameter("roomId", LiveRoomStateHelper.getRoomId().toString() + "")
            val config = builder.build().toString()
            val params = WebDialogParams.parseParamsByUrl(config, false)
            params.display = 1
            val event = GetCommonWebUrlEvent(config, params)
            event.forceShow = true
            EventBus2.getDefault().post(event)
        }
    }
}
