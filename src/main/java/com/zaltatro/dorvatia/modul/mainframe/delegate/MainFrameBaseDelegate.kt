package com.zaltatro.dorvatia.modul.mainframe.delegate

import android.app.Activity
import android.os.Handler
import com.zaltatro.dorvatia.liveroom.LiveSocketDelegate
import com.zaltatro.dorvatia.modul.mainframe.LiveRoomInfo

/**
 * MainFrame 组件基类
 * */
abstract class MainFrameBaseDelegate(
    activity: Activity?,
    handlerCallback: Handler.Callback,
    @JvmField val dataStore: LiveRoomInfo
) : LiveSocketDelegate(activity, handlerCallback)
