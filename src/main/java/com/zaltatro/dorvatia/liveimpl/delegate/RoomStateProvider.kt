/*
 * Implements UserHelper by forwarding each call, with its arguments unchanged, to the matching
 * UserInfoHelper function; only getUserProfile adds anything of its own, which is a cast of its
 * result.
 */
package com.zaltatro.dorvatia.liveimpl.delegate

import android.content.Context
import com.zaltatro.dorvatia.core.modul.user.helper.UserInfoHelper
import com.zaltatro.dorvatia.liveapi.account.UserHelper
import com.zaltatro.dorvatia.liveapi.account.UserProfileHelper

object RoomStateProvider : UserHelper {

    override fun checkPermission(ctx: Context?, helper: UserHelper.UserHelperCallback?) {
        UserInfoHelper.checkPermission(ctx, helper)
    }

    override fun followUser(ctx: Context?, kugouId: Long) {
       UserInfoHelper.followUser(ctx, kugouId)
    }

    override fun saveInfo(userName: String, userLogo: String) {
        UserInfoHelper.saveInfo(userName, userLogo)
    }

    override fun loadUserInfo(ctx: Context?, userId: Long) {
        UserInfoHelper.loadUserInfo(ctx, userId)
    }

    override fun getUserProfile(ctx: Context): UserProfileHelper {
        // The unchecked cast throws if UserInfoHelper returns null or an object that is not a
        // UserProfileHelper.
        return UserInfoHelper.getUserProfile(ctx) as UserProfileHelper
    }
}
