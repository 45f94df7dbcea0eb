/*
 * Handles taps on the PK click view, using the position the view recorded for the tap. In
 * video-area mode it opens the current user's card when the tap lies within the left widthRatio
 * fraction and the other party's card otherwise, then reports the click if that setting is on. In
 * PK, MULTI_MIC or TALENT_SHOW without video-area mode, it hands the point to PkDetectorHelper,
 * and in any other state the tap does nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector

import android.content.Context
import android.view.View
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.view.OutputLongClickView

internal class PkViewClickListener(private val pkView: OutputLongClickView, private val delegate: PkDetectorDelegate) : View.OnClickListener {
    override fun onClick(v: View) {
        val point = pkView.getClickPosition()
        // videoAreaEnabled and widthRatio are read on each tap, so changes made by
        // computeVideoAreaState or setWidthRatio apply at once.
        if (delegate.videoAreaEnabled) {
            if (FAConstant.isLinkMicVideoAreaShowUserCard()) {
                if (point[0] / pkView.width <= delegate.widthRatio) {
                    delegate.openSelfProfile()
                } else {
                    delegate.openPkProfile()
                }
            }
            // 上报
            if (FAConstant.isLinkMicVideoAreaClickReport()) {
                StatisticsEvents.onEvent(delegate.activity as Context, "fx_room_vision_click")
            }
        } else if (LiveRoomInOneStaticCache.isPkActive()
                || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.MULTI_MIC
                || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TALENT_SHOW) {
            // 点击坐标交给 PkDetectorHelper 处理
            PkDetectorHelper.onTouchPoint(point[0], point[1])
        }
    }
}
