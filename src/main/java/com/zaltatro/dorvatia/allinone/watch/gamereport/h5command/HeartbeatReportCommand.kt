/*
 * Adapts a SimpleReportHeartbeat to ReportCommand by forwarding start, stop and activity checks to
 * it; with a null target, start and stop do nothing and isActive returns false.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.h5command

import com.zaltatro.dorvatia.allinone.watch.gamereport.control.SimpleReportHeartbeat
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity

class HeartbeatReportCommand(private val target: SimpleReportHeartbeat?) : ReportCommand {
    override fun onStart(entity: GameReportParamEntity?) {
        target?.onFirstOpen(entity)
    }

    override fun onStop(entity: GameReportParamEntity?) {
        target?.onUserClose(entity)
    }

    override fun isActive(entity: GameReportParamEntity?): Boolean {
        return target?.hasEntry(entity) ?: false
    }
}
