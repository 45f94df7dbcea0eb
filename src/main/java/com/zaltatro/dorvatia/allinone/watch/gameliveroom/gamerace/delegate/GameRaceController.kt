/*
 * Drives a race entry view of a game live room from a single fetch. bindView hides the view and
 * wires its tap. start sets the started flag and asks GameRaceProtocolManager for the room's race.
 * stop and onDestroy2 clear the flag and the race and hide the view.
 */
package com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.delegate

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceProtocolManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate

/**
 * 游戏直播间赛事入口：start 时查询本房间的赛事，有参赛成员时显示入口，点击打开赛事页（raceUrl）；
 * 没有赛事或 stop 后隐藏。updateState 按键盘弹起时的半透明值调整入口透明度。
 */
class GameRaceController(activity: Activity?, delegateManager: DelegateManager?, media: LiveRoomHost?) :
        SharedComponentMediaDelegate(activity, delegateManager, media) {

    private var raceView: View? = null
    private var roomRace: GameRaceProtocolManager.RoomRaceEntity? = null
    /**
     * Set by start and cleared by stop. A fetch that answers after stop is dropped, so a stopped
     * entry stays hidden.
     */
    private var started = false

    override fun bindView(view: View?) {
        super.bindView(view)
        raceView = view
        raceView?.visibility = View.GONE
        raceView?.setOnClickListener { openRacePage() }
    }

    fun start() {
        started = true
        GameRaceProtocolManager.fetchRoomRace(object : NetworkCallbacks.ObjectCallback<GameRaceProtocolManager.RoomRaceEntity>() {
            override fun onSuccess(entity: GameRaceProtocolManager.RoomRaceEntity?) {
                if (isHostInvalid || !started) {
                    return
                }
                roomRace = entity
                // A null entity hides the entry. onFail and onNetworkError change nothing, so the
                // view keeps its last state.
                raceView?.visibility = if (entity != null && entity.isCanShowBanner()) View.VISIBLE else View.GONE
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }

            override fun onNetworkError() {
            }
        })
    }

    fun stop() {
        started = false
        roomRace = null
        raceView?.visibility = View.GONE
    }

    /**
     * showFixTraslude: the keyboard is up and the room shows its fixed translucency; traslude is
     * its alpha (0..255). Otherwise the entry is opaque.
     */
    fun updateState(showFixTraslude: Boolean, traslude: Int) {
        // Example: a traslude of 128 gives an alpha of 128/255, about 0.5. A value of 300 is
        // clamped to 255 and gives 1.
        raceView?.alpha = if (showFixTraslude) traslude.coerceIn(0, 255) / 255f else 1f
    }

    private fun openRacePage() {
        val url = roomRace?.raceUrl
        // roomRace is null before a successful fetch and after stop, so a tap at those times does
        // nothing.
        if (TextUtils.isEmpty(url) || isHostInvalid) {
            return
        }
        DorvatiaRouter.showBrowserPage(activity, url)
    }

    override fun onDestroy2() {
        stop()
    }
}
