/*
 * Handles a recent-visitor diversion by setting the application entry type to 2 and posting, on
 * the default EventBus, a request to switch to the me tab and make it visible; the params are only
 * type-checked, never read.
 */
package com.zaltatro.dorvatia.modul.diversion.action

import android.content.Context

import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.RecentVisitorDiversionParams
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent

import de.greenrobot.event.EventBus

class RecentVisitorDiversionHandler : DiversionHandler {
    override fun handle(context: Context?, params: Any?) {
        if (context == null || params !is RecentVisitorDiversionParams) {
            return
        }
        // 设置进入方式
        ApplicationController.setEntryType(context, 2)
        (EventBus.getDefault()).post(MainTabSwitchEvent(MainTabSwitchEvent.TAB_ME_ID).apply {
            this.visible = true
        })
    }
}
