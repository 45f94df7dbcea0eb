/*
 * Declares a controller that is initialized with a data list and models, started and stopped,
 * given request parameters for a model subset, and queried for running and loading state.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task

import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.RecommendBusinessDelegate

interface TaskController {
    fun initTasks(dataList: MutableList<Any>, modelList: List<RecommendBusinessDelegate?>)
    fun stop()
    fun start()
    fun updateParams(taskList: List<RecommendBusinessDelegate>, requestParams: DataRequestParams)
    fun isRunning(): Boolean
    fun isLoading(): Boolean
}
