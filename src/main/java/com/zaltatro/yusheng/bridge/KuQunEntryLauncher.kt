package com.zaltatro.yusheng.bridge

import android.app.Activity
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.common.activity.AbsBaseActivity
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.yusheng.allinone.YSFacade

object KuQunEntryLauncher {

    fun openKuQun(activity: Activity?) {
        openKuQunEntry(activity)
    }

    /**
     * Nothing happens without an activity. Logged-in users go to the song reward page; others only
     * trigger YSFacade init.
     */
    fun openKuQunEntry(activity: Activity?, reward: Boolean = false) {
        val act = activity ?: return
        if (YSFacade.isLoggedIn()) {
            // With no top fragment of the activity's page stack there is no navigation and no error.
            val fragment = (act as? AbsBaseActivity)?.fragmentStack?.currentFragment as? BaseFragment ?: return
            KuqunNavigationUtils.openSelectSongReward(fragment, reward)
        } else {
            YSFacade.init(act)
        }
    }
}
