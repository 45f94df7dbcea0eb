/*
 * Hosts a GameRaceController inside a shared live-room media delegate. The first startRace with
 * the feature enabled creates the controller, binds it to this delegate's view and registers it
 * with the delegate manager. Later calls reuse that controller. stopRace and updateRaceState
 * forward only when it exists, and destroy drops the reference.
 */
package com.zaltatro.dorvatia.allinone.watch.gameliveroom

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceSupport
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.delegate.GameRaceController
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate

class GameRaceModule(activity: Activity?, delegateManager: DelegateManager?, media: LiveRoomHost?) : SharedComponentMediaDelegate(activity, delegateManager, media) {
    private var raceController: GameRaceController? = null
    override fun onDestroy2() {
    }

    fun startRace() {
        if (!GameRaceSupport.isEnabled) {
            return
        }

        // Creation and registration happen together, so the controller is added to the delegate
        // manager only once per instance.
        if (raceController == null) {
            raceController = GameRaceController(activity, delegates, media)
            raceController?.bindView(view)
            delegates?.let {
                raceController?.let { it1 -> it.addDelegate(it1) }
            }
        }
        raceController?.start()
    }

    fun stopRace() {
        raceController?.stop()
    }

    fun updateRaceState(showFixTraslude: Boolean, traslude: Int) {
        // State changes are forwarded only when FAConstant.isHideAllWhenPopKeyboard() is true;
        // otherwise they are ignored.
        if (!FAConstant.isHideAllWhenPopKeyboard()) {
            return
        }
        raceController?.updateState(showFixTraslude, traslude)
    }

    override fun destroy() {
        super.destroy()
        // Clearing the reference means a later startRace builds and registers a fresh controller.
        raceController = null
    }
}
