/*
 * Asks the callback to open the moments page, passing the live-room source constant, then logs the
 * page-show event.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.message

import android.os.Handler
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.router.FABundleConstant

class MomentsPageDispatcher : DiversionDispatcher {
    override fun dispatch(callback: Handler.Callback?, data: Any?) {
        // A null callback skips delivery, yet the event below is still logged.
        callback?.handleMessage(Delegate.createMessageWithArgs(12024, FABundleConstant.DYNAMIC_FROM_LIVEROOM, 0))
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_moments_page_show", "1")
    }
}
