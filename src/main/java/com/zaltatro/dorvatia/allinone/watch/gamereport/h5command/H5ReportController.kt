/*
 * Holds at most one current report entity. startReport maps the URL to a business ID and returns
 * if the current entity has that ID and is active. Otherwise it stops any other active report,
 * marking it closed by the next game, then starts a new entity through the given command.
 * stopReport ends the current entity only while the command counts it active.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.h5command

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportH5UrlConfig
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability

class H5ReportController {

    private var currentEntity: GameReportParamEntity? = null

    private var command: ReportCommand? = null

    init {
        val ipcAvailable = IpcAvailability.isAvailable()
        // 配置为空时从本地缓存加载
        if (!ipcAvailable && GameReportH5UrlConfig.isUrlMapEmpty()) {
            GameReportH5UrlConfig.loadConfig()
        }
    }

    fun startReport(url: String, curDurType: DurType, h5GameReportCommand: ReportCommand) {
        val businessId = GameReportH5UrlConfig.findBusinessIdByUrl(url)
        // An empty ID means no configured key occurs in the URL, so nothing starts.
        if (businessId == null || TextUtils.isEmpty(businessId)) {
            return
        }

        currentEntity?.let { entity ->
            // 业务相同，并且目标已经开始，则退出
            if (entity.businessId == businessId && command?.isActive(entity) == true) {
                return
            }

            // 如果已经开启了，就结束之前的，重新开启新的
            if (command?.isActive(entity) == true) {
                entity.isCloseByNextGame = true

                command?.onStop(entity)
                this.currentEntity = null
            }
        }

        val entity = GameReportParamEntity().also {
            this.currentEntity = it

            it.businessId = businessId
            it.durType = curDurType
        }

        this.command = h5GameReportCommand

        h5GameReportCommand.onStart(entity)
    }

    fun stopReport() {
        currentEntity?.let { entity ->
            command?.let { cmd ->
                if (cmd.isActive(entity)) {
                    cmd.onStop(entity)
                    this.currentEntity = null
                }
            }
        }
    }

}
