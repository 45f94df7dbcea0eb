/*
 * Handles taps on a travel message row, allowing an action only when ClickThrottle.tryAcquire500ms
 * grants one. The entity's clickType chooses the action: 1 posts an event asking for its link in a
 * web dialog, 2 opens the link as a browser page, and 3 enters the live room given by jumpRoomId.
 * A null type, any other value or an empty link does nothing.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder

import android.text.TextUtils
import android.view.View

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.TravelSendGiftEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.router.FALiveRoomRouter

internal class TravelClickListener(private val entity: TravelSendGiftEntity,
                          private val holder: TravelSuspendViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickThrottle.tryAcquire500ms()) {
            if (entity.clickType != null && entity.clickType == 1) {
                if (!TextUtils.isEmpty(entity.linkStyles?.link)) {
                    val bundle = WebDialogParams.parseParamsByUrl(
                        entity.linkStyles?.link,
                        LiveRoomInOneStaticCache.isLandscape()
                    )
                    // display is set to 1 on the parsed params before posting; the landscape flag
                    // is read from the room cache at tap time.
                    bundle.display = 1
                    EventBus2.getDefault().post(
                        GetCommonWebUrlEvent(
                            entity.linkStyles?.link,
                            bundle
                        )
                    )
                }
            } else if (entity.clickType != null && entity.clickType == 2) {
                if (!TextUtils.isEmpty(entity.linkStyles?.link)) {
                    DorvatiaRouter.showBrowserPage(holder.itemView.context, entity.linkStyles?.link)
                }
            } else if ((entity.clickType != null) && entity.clickType == 3 && entity.jumpRoomId != null && entity.jumpRoomId!! > 0) {
                val roomListEntity = LiveRoomEntityFactory.createRoomListEntity(
                    entity.jumpRoomId!!.toLong(), "", 2, 0, 0, ""
                )
                FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(roomListEntity)
                    .enter(holder.itemView.context)
            }
        }
    }
}
