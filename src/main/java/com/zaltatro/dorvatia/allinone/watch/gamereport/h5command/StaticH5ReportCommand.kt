package com.zaltatro.dorvatia.allinone.watch.gamereport.h5command

import com.zaltatro.dorvatia.allinone.watch.gamereport.control.GameReportHub
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity

/**
 * This holds no state. Every instance reads and changes the same GameReportHub reports.
 */
class StaticH5ReportCommand : ReportCommand {
    override fun onStart(entity: GameReportParamEntity?) {
        GameReportHub.onFirstOpen(entity)
    }

    override fun onStop(entity: GameReportParamEntity?) {
        GameReportHub.onUserClose(entity)
    }

    override fun isActive(entity: GameReportParamEntity?): Boolean {
        return GameReportHub.hasEntry(entity)
    }
}
