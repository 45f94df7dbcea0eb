/*
 * Start, stop and activity check for one report entity, called by H5ReportController and
 * H5ReportSession.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.h5command

import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity

interface ReportCommand {
    fun onStart(entity: GameReportParamEntity?)

    fun onStop(entity: GameReportParamEntity?)

    fun isActive(entity: GameReportParamEntity?): Boolean
}
