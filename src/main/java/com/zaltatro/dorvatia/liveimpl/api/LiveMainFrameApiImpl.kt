package com.zaltatro.dorvatia.liveimpl.api

import com.zaltatro.dorvatia.liveapi.mainpage.LiveRoomObserver
import com.zaltatro.dorvatia.liveapi.mainpage.MainPageApi
import com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveEventDispatcher
import de.greenrobot.event.EventBus

class LiveMainFrameApiImpl : MainPageApi {
    override fun postMainPageChangeEventFromMe() {
        // This is delivered to every subscriber of MainTabSwitchEvent on the default EventBus.
        EventBus.getDefault()
            .post(MainTabSwitchEvent(MainTabSwitchEvent.TAB_ME_ID))
    }

    /**
     * This is not part of MainPageApi, so callers need the concrete type. The main frame's bubble
     * tips listen to the live room through LiveEventDispatcher.
     */
    fun getMainFrameBubbleManager(): LiveRoomObserver {
        return LiveEventDispatcher.getInstance()
    }
}
