/*
 * Maps the host screen to an integer source code, checking host types in a fixed order.
 */
package com.zaltatro.dorvatia.modul.mine

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeActivity
import com.zaltatro.dorvatia.modul.mine.ui.MineFragment

object SourceResolver {

    /**
     * 根据宿主 Activity / Fragment 判断 source 参数。
     *
     * @return 直播间为 2，我的tab 为 3，都不匹配则返回 0
     */
    fun resolveSource(activity: BaseActivity?, fragment: BaseFragment?): Int {
        //直播间、竖版直播间
        if (activity is FALiveRoomInOneActivity) {
            return 2
        }

        // The activity check wins: a FALiveRoomInOneActivity hosting MineFragment yields 2, and
        // two nulls fail both checks and yield 0.
        return if (fragment is MineFragment) {
            //我的tab
            3
        } else {
            0
        }
    }

    /**
     * Never returns 0: a null or any non-HomeActivity host yields 3.
     */
    fun resolveHomeSource(activity: BaseActivity?): Int {
        //首页
        if (activity is HomeActivity) {
            return 2
        }
        return 3
    }
}
