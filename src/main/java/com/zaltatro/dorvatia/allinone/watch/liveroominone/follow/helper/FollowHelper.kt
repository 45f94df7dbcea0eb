/*
 * Exposes one follow-enabled switch taken from FAConstant's short-video long-press follow flag,
 * which is read lazily on first access and then cached.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant

object FollowHelper {

    private val mLongClickFollowEnable by lazy { FAConstant.isLiveRoomLongClickFollowEnabled() }

    /**
     * Lazy means FAConstant is queried once, and later changes are not seen here.
     */
    private val mShortVideoLongPressFollowEnable by lazy {
        FAConstant.isShortVideoLongPressFollowEnabled()
    }

    /**
     * 是否开启关注（取短视频页长按关注开关）
     */
    @JvmStatic
    fun isFollowEnabled(): Boolean {
        return isShortVideoLongPressFollowEnabled()
    }

    /**
     * 短视频页长按关注
     */
    private fun isShortVideoLongPressFollowEnabled(): Boolean {
        return mShortVideoLongPressFollowEnable
    }
}
