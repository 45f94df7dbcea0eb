/*
 * Callback contract for a live room component. It covers lifecycle hooks, binding and unbinding
 * views, receiving a player, and room switches that carry a position and a new-room flag.
 */
package com.zaltatro.dorvatia.allinone.adapter.liveroom

import android.os.Bundle
import android.view.View
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.media.ILiveRoomListEntity

interface LiveRoomListener {

    fun onCreate(savedInstanceState: Bundle?)

    fun bindView(view: View?)

    fun setPlayer(player: LiveRoomHost?)

    fun onRoomChanged(roomModel: ILiveRoomListEntity?, position: Long, isNewRoom: Boolean)

    fun onSaveState(outState: Bundle?)

    fun onStop()

    fun onStart()

    fun unbindView(view: View?)

    fun onDestroy2()
}
