/*
 * Creates the headline view through HeadlineOperateModel, but only when
 * LiveStreamPreloadConfig.isExtraFlagEnabled is set; otherwise callers get null and must cope with
 * no headline.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.core

import com.zaltatro.dorvatia.modul.mainframe.headline.v2.operate.HeadlineOperateModel
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig

object HeadlineManager {

    fun createView(stateListener: StateListener?): HeadlineView? {

        if (LiveStreamPreloadConfig.isExtraFlagEnabled) {
            return HeadlineOperateModel.create(stateListener)
        }

        return null
    }

}
