/*
 * Shows a follow float window over a MainFrameActivity that is on top and not finishing. It does
 * this once per delegate, for the first LaterLiveDetailsHolder event. The window is offset by the
 * bottom bar shadow height and kept hidden while the delegate is stopped. SpecialFollowFloatHelper
 * is reset when the delegate is destroyed.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.watch.floating.helper.SpecialFollowFloatHelper
import com.zaltatro.dorvatia.modul.mainframe.event.LaterLiveDetailsHolder

class LiveCountFloatDelegate(activity: Activity) : Delegate(activity) {

    /**
     * Becomes true once an event has been taken, and every later event returns early.
     */
    private var eventHandled = false

    override fun destroy() {
        super.destroy()
        SpecialFollowFloatHelper.reset()
    }

    fun onEventMainThread(event: LaterLiveDetailsHolder?) {
        if (event == null || isActivityUnavailable) {
            return
        }
        // Only the first event is handled
        if (eventHandled) {
            return
        }
        // This is set before the stopped check, so an event that arrives while stopped still uses
        // up the one chance to show the window.
        eventHandled = true
        if (stopped) {
            return
        }
        val topActivity = AppFacade.getTopActivity()
        if (topActivity is MainFrameActivity && !topActivity.isFinishing) {
            val detail = event.getFirstVoiceLiveDetail()
            if (detail == null) {
                return
            }
            val dimensionPixelOffset = topActivity.resources.getDimensionPixelOffset(
                R.dimen.fx_main_bottom_bar_not_top_shadow_height)
            // The helper asks this checker when it needs to, so visibility follows the delegate's
            // current stopped state rather than its state at this moment.
            SpecialFollowFloatHelper.setVisibleChecker(object : SpecialFollowFloatHelper.FloatVisibleChecker {
                override fun isVisibleEnabled(): Boolean {
                    return !this@LiveCountFloatDelegate.stopped
                }
            })
            SpecialFollowFloatHelper.showSpecialFollowFloatWindow(
                topActivity as FragmentActivity,
                detail.roomId.toInt(),
                dimensionPixelOffset)
        }
    }
}
