/*
 * Leaving a room runs the base exit, then mini-program and stream teardown.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.control

object GameReportHub : ReportHeartbeat() {

    override fun onExitRoom() {
        super.onExitRoom()
        MiniProgramReporter.onExitRoom()
        StreamReportManager.stopStreamsOnExit()
    }
}
