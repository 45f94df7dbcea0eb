/*
 * Declares three operations on a mutable data list at a position, each with an optional result
 * callback; one variant also carries new data of any type.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task

import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendResultCallback

interface ItemTaskHandler {

    fun handleItemAt(dataList: MutableList<Any>, position: Int, callback: RecommendResultCallback?)

    fun handleItemAtWithData(dataList: MutableList<Any>, position: Int, newData: Any?, callback: RecommendResultCallback?)

    fun handleItemRemoved(dataList: MutableList<Any>, position: Int, callback: RecommendResultCallback?)
}
