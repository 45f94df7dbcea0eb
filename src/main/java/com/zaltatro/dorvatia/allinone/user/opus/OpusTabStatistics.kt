/*
 * Records statistics for a profile page's opus tabs: which tab is shown, which is selected, and
 * how long each tab stays on screen. All methods share currentTab and tabStartTime. A show or a
 * selection starts the timer, and a duration report stops it by setting the start time to 0, so
 * each showing is reported at most once. The visibility flag gates the resume and pause reports;
 * it starts true only for the guest role and then follows setEnabled.
 */
package com.zaltatro.dorvatia.allinone.user.opus

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import com.zaltatro.dorvatia.modul.information.helper.UserInfoNewStatisticsUtil

class OpusTabStatistics(
    activity: Activity,
    private val role: String,
    handler: Handler.Callback,
) : ProfileRequestDelegate(activity, handler) {
    private var currentTab = -1
    private var tabStartTime = -1L
    private var shown = false
    private var visible = TextUtils.equals("guest", role)

    fun onTabSelected(index: Int) {
        if (currentTab == index) {
            return
        }
        // The outgoing tab's time is reported before switching. A value of -1 means no tab has
        // been chosen yet.
        if (currentTab > -1) {
            reportTabDuration(currentTab)
        }
        currentTab = index
        // Before the first reportTabShow, selections only update currentTab and do not start the
        // timer.
        if (!shown) {
            return
        }
        UserInfoNewStatisticsUtil.onEvent("fx_mine_opus_tab_selected", currentTab, role)
        tabStartTime = System.currentTimeMillis()
    }

    fun reportTabDuration(index: Int) {
        // A start time of zero or less means the timer is stopped, so repeated pause or disable
        // calls report only once. A show at 1000 ms and a pause at 4500 ms reports 3500.
        if (index < 0 || tabStartTime <= 0) {
            return
        }
        val date = System.currentTimeMillis()
        UserInfoNewStatisticsUtil.onEvent("fx_mine_opus_tab_dur", index, role, date - tabStartTime)
        tabStartTime = 0
    }

    fun reportTabShow(index: Int) {
        if (index < 0) {
            return
        }
        shown = true
        currentTab = index
        UserInfoNewStatisticsUtil.onEvent("fx_mine_opus_tab_show", currentTab, role)
        tabStartTime = System.currentTimeMillis()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        visible = enabled
        if (enabled) {
            reportTabShow(currentTab)
        } else {
            reportTabDuration(currentTab)
        }
    }

    override fun onResume() {
        super.onResume()
        if (visible) {
            reportTabShow(currentTab)
        }
    }

    override fun onPause() {
        super.onPause()
        if (visible) {
            reportTabDuration(currentTab)
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

}
