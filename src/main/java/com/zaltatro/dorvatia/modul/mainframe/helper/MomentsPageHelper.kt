/*
 * Opens a user's info page from a bundle when a remote switch allows it, then records a page-show
 * statistics event.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.content.Context
import android.os.Bundle
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

object MomentsPageHelper {
    @JvmStatic
    fun openMomentsPage(context: Context?, bundle: Bundle?) {
        try {
            // The checks run in a fixed order: the switch, then context and bundle, then the id.
            // Failing any of them returns without opening a page or logging the event.
            if (!FAConstant.isDiversionKgJumpPageEnabled()) return
            context ?: return
            bundle ?: return
            val kuGouId = bundle.getLong("KEY_KUGOUID")
            val userType = bundle.getInt("KEY_PAGE_INDEX")
            // Bundle.getLong returns 0 when the key is absent, so a missing id is treated like an
            // explicit 0.
            if (kuGouId == 0L) return
            AppFacade.showUserInfoByKugouIdV2(context, kuGouId, userType, 0, false)
            StatisticsEvents.onEvent(
                AppFacade.getApplication(), "fx_moments_page_show", "2"
            )
        } catch (e: Throwable) {
            // Anything thrown by the page launch or the event call is only printed.
            e.printStackTrace()
        }
    }
}
