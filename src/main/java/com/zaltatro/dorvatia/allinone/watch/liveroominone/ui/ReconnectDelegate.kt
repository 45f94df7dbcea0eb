/*
 * Handles a retry in the live room. With no network it shows a toast and stops; otherwise it posts
 * a RefreshRoomEvent marked FROM_RETRY on EventBus2 for listeners to reload the room. No state is
 * kept between calls, and onDestroy2 has nothing to release.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.RefreshRoomEvent

class ReconnectDelegate(activity: Activity, host: LiveRoomHost?) :
    ResettableMediaDelegate(activity, host) {
    override fun onDestroy2() {}
    fun retryConnect() {
        if (isActivityUnavailable()) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(this.context2)) {
            FxToast.showToast(this.context2, "网络连接失败，请重试")
        } else {
            EventBus2.getDefault().post(RefreshRoomEvent(true, RefreshRoomEvent.FROM_RETRY))
        }
    }
}
