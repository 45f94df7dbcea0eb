/*
 * MessageUtils subclass that LiveDelegateComponent singles out to receive the room id before it
 * connects.
 */
package com.zaltatro.dorvatia.liveroom

import android.app.Activity
import android.os.Handler
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils

abstract class LiveSocketDelegate(act: Activity?, callback: Handler.Callback)
    : MessageUtils(act, callback)
