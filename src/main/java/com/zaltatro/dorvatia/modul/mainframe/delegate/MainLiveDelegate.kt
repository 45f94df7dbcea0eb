/*
 * Builds a main-frame live room out of two child delegates, one for room info and one for chat,
 * both bound to the same root view and registered with addDelegate. It also handles handler
 * messages: what 1 asks the data store's enterRoom to enter the room, and what 2 writes the follow
 * status into the store and refreshes the info delegate's follow button.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.liveroom.LiveDelegateComponent
import com.zaltatro.dorvatia.modul.mainframe.MainLiveRoomDataStore

/**
 * 直播间画面，聊天消息
 */
internal class MainLiveDelegate(
    activity: Activity,
    private val messageHandler: Handler.Callback,
    view: View, mDataStore: MainLiveRoomDataStore
) : LiveDelegateComponent(activity, messageHandler, view, mDataStore), SocketMessageListener {
    private val dataStore: MainLiveRoomDataStore = mDataStore;

    private var infoDelegate: MainLiveRoomInfoDelegate? = null;
    private var chatDelegate: MainLiveRoomChatDelegate? = null;

    /**
     * The info delegate shows star info as soon as it is bound; the chat delegate then loads its
     * history.
     */
    override fun onInitialize() {
        infoDelegate = MainLiveRoomInfoDelegate(activity, messageHandler, dataStore).apply {
            bindView(this@MainLiveDelegate.getRootView());
            addDelegate(this)
            this.showStarInfo();
        }
        chatDelegate = MainLiveRoomChatDelegate(activity, messageHandler, dataStore).apply {
            bindView(this@MainLiveDelegate.getRootView());
            addDelegate(this)
            this.loadHistoryChat();
        }
    }

    /**
     * Returns true for every what, including ones not matched, so the Handler's own handleMessage
     * is never reached for these messages.
     */
    override fun handleMessage(msg: Message): Boolean {
        val what = msg.what;
        when (what) {
            1 -> {
                onEnterRoomRequested()
            }
            2 -> {
                // msg.obj must be a non-null Int or the cast throws; arg1 equal to 1 means
                // following, and any other value means not following.
                updateFollowStatus(msg.obj as Int, msg.arg1 == 1)
            }
        }
        return true
    }

    private fun updateFollowStatus(status: Int, follow: Boolean) {
        dataStore.setFollowStatus(status)
        infoDelegate?.updateFollowButton(follow)
    }

    private fun onEnterRoomRequested() {
        // If enterRoom is null nothing happens; the Runnable passed in is empty.
        dataStore.enterRoom?.onEnterRoom(Runnable {
        })
    }


    override fun onSocketMessage(message: SocketMessage?) {

    }
}
