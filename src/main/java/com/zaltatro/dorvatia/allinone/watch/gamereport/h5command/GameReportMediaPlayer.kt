/*
 * Ties GameReportHub polling to this media delegate's lifecycle: polling starts when the base
 * class marks playback started and stops when it marks it stopped, each after the base call runs.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.h5command

import android.app.Activity
import com.zaltatro.dorvatia.allinone.watch.gamereport.control.GameReportHub
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate

class GameReportMediaPlayer(fxBaseActivity: Activity, delegate: LiveRoomHost) : ResettableMediaDelegate(fxBaseActivity, delegate) {

    override fun onDestroy2() {
        
    }

    override fun markStarted() {
        super.markStarted()
        GameReportHub.startPolling()
    }

    override fun markStopped() {
        super.markStopped()
        GameReportHub.stopPolling()
    }
}
