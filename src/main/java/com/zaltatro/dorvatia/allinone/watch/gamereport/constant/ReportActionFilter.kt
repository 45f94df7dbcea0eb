package com.zaltatro.dorvatia.allinone.watch.gamereport.constant

import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity

/**
 * @ClassName ReportActionFilter
 * @Description 上报actionType过滤器
 */
object ReportActionFilter {
    /**
     * actionType 是否属于需上报的类型
     */
    fun isReportableAction(entity: GameReportParamEntity?): Boolean {
        return entity?.actionType != null && (entity.actionType == 201 ||
                entity.actionType == 202 ||
                entity.actionType == 203 ||
                entity.actionType == 204 ||
                entity.actionType == 205 ||
                entity.actionType == 207 ||
                entity.actionType == 299)
    }
}
