package com.zaltatro.dorvatia.allinone.watch.highlightscense.widget

import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseEntranceEntity

/**
 * 直播间高光时刻入口UI接口
 */
interface HighLightEntrance {
    fun bind(entranceEntity: HighLightScenseEntranceEntity?): Boolean

    fun reset()
}
