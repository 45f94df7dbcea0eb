/*
 * Declares a task that can be given a result callback and be reset.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task

import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendResultCallback

interface RecommendTaskLifecycle {

    fun bindListener(callback: RecommendResultCallback)

    fun reset()

}
