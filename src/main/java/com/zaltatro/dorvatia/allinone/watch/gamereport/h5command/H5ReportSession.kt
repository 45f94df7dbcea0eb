/*
 * Holds one current report for a game given directly by business ID, following the same start and
 * stop rules as H5ReportController but with no URL lookup, and tags each entity with
 * DurType.native.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.h5command

import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity

class H5ReportSession {

    private var currentEntity: GameReportParamEntity? = null

    private var command: ReportCommand? = null

    fun startGameReport(gameBusinessId: String, h5GameReportCommand: ReportCommand) {
        // An empty ID is ignored and leaves any current report running.
        if (gameBusinessId.isEmpty()) {
            return
        }

        currentEntity?.let { entity ->
            // 目标已经开始，则退出
            if (entity.businessId == gameBusinessId && command?.isActive(entity) == true) {
                return
            }

            // 如果已经开启了，就结束之前的，重新开启新的
            if (command?.isActive(entity) == true) {
                // Set before onStop so the command receives the entity already marked as closed by
                // the next game.
                entity.isCloseByNextGame = true

                command?.onStop(entity)
                this.currentEntity = null
            }
        }

        // A new entity is always created, so an absent, inactive or just stopped one is replaced.
        val entity = GameReportParamEntity().also {
            this.currentEntity = it

            it.businessId = gameBusinessId
            it.durType = DurType.native
        }

        this.command = h5GameReportCommand

        h5GameReportCommand.onStart(entity)
    }

    fun stopGameReport() {
        currentEntity?.let { entity ->
            command?.let { cmd ->
                if (cmd.isActive(entity)) {
                    cmd.onStop(entity)
                    // If the command reports the entity inactive, it stays current and onStop is
                    // not called.
                    this.currentEntity = null
                }
            }
        }
    }
}
