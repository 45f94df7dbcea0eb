/*
 * Filters mini program visibility and close events and video stream status events, then forwards
 * them to the control package's MiniProgramReporter and to StreamReportManager. Each entry point
 * first returns when statistics are disabled, then drops app ids found in the comma-separated
 * filter from FAConstant. Stream events are tagged with a room type taken from the foreground top
 * activity and the floating window state, and they are dropped when neither applies.
 * sendContainerMessage sends an action string to the container over the Famp IPC channel.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram

import android.util.Log
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.core.external.MiniProgramStatusListener
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.StreamRoomType
import com.zaltatro.dorvatia.allinone.watch.gamereport.control.MiniProgramReporter
import com.zaltatro.dorvatia.allinone.watch.gamereport.control.StreamReportManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity

object MiniProgramStreamReporter : MiniProgramStatusListener {

    /**
     * The config is read on first use only, so later changes to it are not seen. Entries are not
     * trimmed, so "a, b" holds " b" and will not match "b".
     */
    private val mpFilterSet by lazy {
        HashSet(FAConstant.getString(FAConstantKey.fa_liveroom_game_mp_filter).split(","))
    }

    /**
     * Visible apps are reported at once, while hidden ones go through reportActionDelayed.
     */
    fun reportAppVisibility(appId: String, appVisibility: Boolean, type: Int) {
        if (!GameReportConfig.isStatisticsEnabled()) return

        Log.d("QHC_hs", "小程序：$appId 前台状态 $appVisibility type类型 $type")

        if (mpFilterSet.contains(appId)) return

        if (appVisibility) {
            MiniProgramReporter.reportMiniProgram(appId, type)
        } else {
            MiniProgramReporter.reportActionDelayed(appId, type)
        }
    }

    /**
     * Runs the same steps as reportAppVisibility.
     */
    fun reportAppVisibilityChange(appId: String, appVisibility: Boolean, type: Int) {
        if (!GameReportConfig.isStatisticsEnabled()) return

        Log.d("QHC_hs", "小程序：$appId 前台状态 $appVisibility type类型 $type")

        if (mpFilterSet.contains(appId)) return

        if (appVisibility) {
            MiniProgramReporter.reportMiniProgram(appId, type)
        } else {
            MiniProgramReporter.reportActionDelayed(appId, type)
        }
    }

    /**
     * Unlike the report methods, this checks the filter before logging, and a hidden app calls
     * updateActionType rather than the delayed report.
     */
    override fun onMiniProgramState(appId: String, visibility: Boolean, type: Int) {
        if (!GameReportConfig.isStatisticsEnabled()) return

        if (mpFilterSet.contains(appId)) return

        Log.d("QHC_hs", "小程序：$appId 前台状态 $visibility type类型 $type")

        if (visibility) {
            MiniProgramReporter.reportMiniProgram(appId, type)
        } else {
            MiniProgramReporter.updateActionType(appId, type)
        }
    }

    /**
     * The log comes before the filter check, so closes of filtered apps are still logged.
     */
    override fun onMiniProgramClosed(appId: String, type: Int) {
        if (!GameReportConfig.isStatisticsEnabled()) return

        Log.d("QHC_hs", "小程序：$appId 关闭,type类型 $type")

        if (mpFilterSet.contains(appId)) return

        MiniProgramReporter.updateActionType(appId, type)
    }

    fun reportVideoStream(status: Int?, streamId: String?, streamUrl: String?, playType: String?, startTime: Long) {
        // A null status, streamId or streamUrl drops the event, while playType may be null.
        if (!GameReportConfig.isStatisticsEnabled() || status == null || streamId == null || streamUrl == null) return
        val streamRoomType = getStreamRoomType()
        if (streamRoomType == StreamRoomType.undifine) {
            AppLog.error("QHC_hs", "未知来源的视频流: ${streamRoomType.name}")
            return
        }

        // Status 1 starts a stream report and any other value stops it. Because the room type is
        // checked first, a stop outside the live room and the floating window never reaches
        // stopStreamReport.
        if (status == 1) {
            StreamReportManager.streams(streamUrl, streamId, playType, streamRoomType)
        } else {
            StreamReportManager.stopStreamReport(streamUrl, streamId, playType)
        }
    }

    /**
     * The live room activity on top of a foreground app takes precedence over the floating window.
     * For example, foreground in another activity with the float active gives liveFloat, and
     * background with no float gives undifine.
     */
    fun getStreamRoomType(): StreamRoomType {
        val floatManager = FALiveFloatManager.getInstance()
        val isFloatActive = floatManager.isFloatingActive
        if (AppFacade.isForeground()) {
            val topActivity = AppFacade.getTopActivity()
            if (topActivity is FALiveRoomInOneActivity) {
                return StreamRoomType.liveRoom
            }
        }
        if (isFloatActive) {
            return StreamRoomType.liveFloat
        }

        return StreamRoomType.undifine
    }

    /**
     * The action string is put under "ipc_param" in a message addressed to "CONTAINER_ID", with
     * what set to 72.
     */
    fun sendContainerMessage(actionInfo: String) {
        val msg = MessageFactory.newMessage("CONTAINER_ID")
        msg.what = 72
        msg.data.putString("ipc_param", actionInfo)
        FampManager.getInstance().getIpcChannel().sendMessage(msg)
    }
}
