/*
 * Static entry points that log and then route an entity to a fresh reporter. Start goes to
 * EnterReporter, while heartbeat and close both go to HeartbeatReporter, told apart by the
 * isHeartbeat flag.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.upload

import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity
import kotlin.jvm.JvmStatic

object GameReportFacade {

    @JvmStatic
    fun reportGameStart(entity: GameReportParamEntity?) {
        // A null entity returns with no log and no request.
        entity ?: return
        GameReportConfig.logStatistics("上报启动游戏接口 $entity")
        EnterReporter().report(entity)
    }

    @JvmStatic
    fun reportHeartbeat(entity: GameReportParamEntity?) {
        entity ?: return
        GameReportConfig.logStatistics("上报心跳接口-心跳 $entity")
        HeartbeatReporter().report(entity, true)
    }

    @JvmStatic
    fun reportClose(entity: GameReportParamEntity?) {
        entity ?: return
        GameReportConfig.logStatistics("上报心跳接口-关闭 $entity")
        HeartbeatReporter().report(entity, false)
    }
}
