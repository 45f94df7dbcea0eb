/*
 * Gates the castle PK network calls and lazily creates one request object per kind on first use.
 * Each method returns null without sending when its preconditions fail; otherwise it returns the
 * handle from the underlying request. Each request object is built from the first non-null context
 * passed to its method and is reused for the life of this manager.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

class PkRequestManager {
    private var resultRequest: MatchResultRequest? = null
    private var remindRequest: RemindRequest? = null
    private var notifyRequest: UserNotifyInfoRequest? = null


    fun requestGetResult(context: Context?, matchId: Long?, predict: Long?, callback: NetworkCallbacks.ObjectCallback<RespGetResult>): RequestHandle<*>? {
        if (!FAConstant.roomCastlePkPrizeEnable()) {
            return null
        }
        if (context == null) return null
        // Later calls reuse this instance even when a different context is passed.
        if (resultRequest == null) {
            resultRequest = MatchResultRequest(context)
        }
        return resultRequest?.requestMatchResult(matchId, predict, callback)
    }

    fun requestRemind(context: Context?, callback: NetworkCallbacks.ObjectCallback<RespGetRemind>): RequestHandle<*>? {
        if (!FAConstant.roomCastlePkPrizeEnable()) {
            return null
        }
        // Only a PK status of 0 lets the remind request through; any other status returns null.
        if (LiveRoomInOneStaticCache.getPkStatus() != 0) {
            return null
        }
        if (context == null) return null
        if (remindRequest == null) {
            remindRequest = RemindRequest(context)
        }
        return remindRequest?.requestRemind(callback)
    }

    fun requestUserNotifyInfo(context: Context?, callback: NetworkCallbacks.ObjectCallback<RespGetUserNotifyInfo>?): RequestHandle<*>? {
        if (!GlobalUser.isLogin()) {
            return null
        }
        if (context == null) return null
        if (notifyRequest == null) {
            notifyRequest = UserNotifyInfoRequest(context)
        }
        // A null callback returns null without sending, though the request object has already been
        // created above.
        return callback?.let { notifyRequest?.requestUserNotifyInfo(it) }
    }

}
