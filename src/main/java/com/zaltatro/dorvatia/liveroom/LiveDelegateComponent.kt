/*
 * Ties a group of child delegates to one room's socket connection, using the room data held in
 * LiveComponentEntity. start sets a fresh sessionId, runs the subclass's onInitialize, hands the
 * room id to socket delegates and connects; stop or destroy tears the children down, then
 * disconnects and leaves the room. The started flag makes repeated start or destroy calls do
 * nothing, and a destroy that comes before any start is skipped.
 */
package com.zaltatro.dorvatia.liveroom

import android.app.Activity
import android.os.Handler
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager

abstract class LiveDelegateComponent(act: Activity,
                                     callback: Handler.Callback,
                                     private val rootView: View,
                                     private val data: LiveComponentEntity)
    : LiveDelegateGroup(act, callback), Handler.Callback {

    private var started = false

    fun getRootView(): View {
        return rootView
    }

    open fun start() {
        if (started) return
        started = true

        // The session id is set before onInitialize, so subclass setup already sees the session id
        // of this start.
        data.sessionId = MD5Utils.generateSessionId(javaClass)
        onInitialize()
        startSocket()
    }

    abstract fun onInitialize()

    open fun stop() {
        destroy()
    }

    open fun onResume() {

    }

    open fun onHide() {

    }

    open fun startSocket() {
        dispatchRoomId()
        AppLog.debug("LiveDelegateComponent", "startSocket ${data.kugouId}  ${data.roomId}")
        SocketManager.connect(data.roomId, 0, data.socketReferer,
                FAConstant.getSocketList(), 0, "")
    }

    open fun dispatchRoomId() {
        val delegates = getDelegates()
        for (delegate in delegates) {
            // Delegates of other types are skipped.
            if(delegate is LiveSocketDelegate) {
                delegate.onTimeTick(data.roomId)
            }
        }
    }

    open fun stopSocket() {
        AppLog.debug("LiveDelegateComponent", "stopSocket ${data.kugouId}  ${data.roomId}")
        SocketManager.disconnect(data.roomId)
        SocketManager.leaveRoom(data.roomId)
    }

    override fun destroy() {
        if (!started) return
        started = false
        // Children are destroyed before the socket is disconnected and the room is left.
        super.destroy()
        stopSocket()
    }

    companion object

}
