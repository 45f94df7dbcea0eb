/*
 * Turns live room, floating window, H5 and mini program states into StreamReportManager mode
 * switches, with status codes 207 or 208 when in the live room. The object registers as an app
 * state listener when it is first used. Foreground and background events then pause reporting or
 * switch sending on or off.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram

import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.StreamRoomType
import com.zaltatro.dorvatia.allinone.watch.gamereport.control.StreamReportManager

object MiniProgramReporter : AppStateListener() {

    /**
     * This registration runs once, on the first access to the object, so no lifecycle callbacks
     * arrive before some reporter method has been called.
     */
    init {
        LifeCycleManager.getInstance().addAppStateListener(this)
    }

    fun reportLiveFloat(type: Int) {
        StreamReportManager.setRoomInfo(type)
        StreamReportManager.switchStreamMode(StreamRoomType.liveFloat)
    }

    fun reportStreamState(inLive: Boolean, playing: Boolean, isFragment: Boolean) {
        if (inLive) {
            StreamReportManager.switchStreamMode(StreamRoomType.liveRoom, if (playing) 207 else 208)
        } else {
            // Outside the live room, a fragment stops every report, while any other caller drops
            // to the undefined mode.
            if (isFragment)
                StreamReportManager.stopAllStreamReports()
            else
                StreamReportManager.switchStreamMode(StreamRoomType.undifine)
        }
    }

    fun reportLiveH5() {
        StreamReportManager.switchStreamMode(StreamRoomType.liveH5)
    }

    /**
     * reportRoomState below follows the same rule: playing stops every report, otherwise the live
     * room mode is set with 208.
     */
    fun reportPlayState(playing: Boolean) {
        if (playing)
            StreamReportManager.stopAllStreamReports()
        else
            StreamReportManager.switchStreamMode(StreamRoomType.liveRoom, 208)
    }

    fun reportMiniProgram() {
        StreamReportManager.switchStreamMode(StreamRoomType.liveMiniProgram)
    }

    fun reportRoomState(playing: Boolean) {
        if (playing)
            StreamReportManager.stopAllStreamReports()
        else
            StreamReportManager.switchStreamMode(StreamRoomType.liveRoom, 208)
    }

    /**
     * With the floating live switch off, returning to the foreground pauses all reports. With it
     * on, sending is turned back on after onBackground disabled it.
     */
    override fun onForeground() {
        if (!FALiveFloatManager.getInstance().isFloatingLiveSwitchOn) {
            StreamReportManager.pauseAllStreamReports()
        } else {
            StreamReportManager.setAbleToSend(true)
        }
    }

    override fun onBackground() {
        super.onBackground()
        StreamReportManager.setAbleToSend(false)
    }

}
