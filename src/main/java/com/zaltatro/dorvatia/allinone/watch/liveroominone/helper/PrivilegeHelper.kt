/*
 * Decides whether the user must bind a phone before chatting, which applies only while the
 * bind-phone chat setting is on.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

class PrivilegeHelper {
    
    companion object {
        @kotlin.jvm.JvmStatic
        fun needBindPhone(): Boolean {
            if (FAConstant.isUgcBindPhoneChatEnabled()) {
                return if (GlobalUser.isLogin()) {
                    // A logged-in user is exempt only when their id equals getKugouId2; logged-out
                    // users always need binding.
                    GlobalUser.getKugouId() != LiveRoomInOneStaticCache.getKugouId2()
                } else {
                    true
                }
            }
            return false
        }
    }
}
