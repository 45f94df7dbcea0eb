/*
 * Sends a follow or unfollow request for a target user and reports the outcome with a toast. On
 * success it also posts a UserFollowEvent so other views can update their follow state.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.UserFollowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.userinfo.api.UserInfoApi

object FollowHelper {
    // action == 1 follows, any other value unfollows
    @kotlin.jvm.JvmStatic
    fun changeFollow(context: Context, action: Int, targetId: Long, source: Int) {
        UserInfoApi().follow(action, targetId, source, object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                FxToast.show(context, if (action == 1) "关注成功" else "取消关注成功")
                // The event carries 1 for followed and 0 for unfollowed, matching the action that
                // was sent.
                val followed = if (action == 1) 1 else 0
                EventBus2.getDefault().post(UserFollowEvent(targetId, followed))
            }
            
            override fun onFail(errorCode: Int?, errorMessage: String?) {
                var message = errorMessage
                // The server's text is shown when present; otherwise a fixed failure message for
                // the action is used.
                if (TextUtils.isEmpty(message)) {
                    message = if (action == 1) "关注失败" else "取消关注失败"
                }
                FxToast.show(context, message)
            }
            
            override fun onNetworkError() {
                // Network errors reuse the failure path with an empty message, so they show the
                // default failure toast.
                onFail(0, "")
            }
        })
    }
}
