package com.zaltatro.dorvatia.modul.mainframe.headline.core

import com.zaltatro.dorvatia.modul.mainframe.headline.v2.operate.HeadlineOperateModel
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig

object HeadlineManager {

    fun createView(stateListener: StateListener?): HeadlineView? {

        if (LiveStreamPreloadConfig.isExtraFlagEnabled) {
            // A non-null result that is not a HeadlineView throws; null passes through.
            return HeadlineOperateModel.create(stateListener) as HeadlineView?
        }

        return null
    }

}
