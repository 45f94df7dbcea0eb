package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.YsKtvOrderSongMainDlgDelegate
import com.zaltatro.common.utils.KgLog

/**
 * Owns the order-song panel of a ktv room (songListType 1) or a chorus (2). The panel is built on
 * the first show and follows the fragment's resume and pause while it is open.
 */
class YsKtvOrderSongMgrDelegate(
    private val fragment: KuQunChatFragment,
    private val parentView: View,
    private val songListType: Int
) : LifecycleObserver {

    private var orderPanel: YsKtvOrderSongMainDlgDelegate? = null

    /** focusOnPending opens the panel on the ordered list instead of the song picker. */
    fun showOrderPanel(focusOnPending: Boolean) {
        var panel = orderPanel
        if (panel == null) {
            panel = YsKtvOrderSongMainDlgDelegate(fragment, parentView, null, songListType)
            orderPanel = panel
        }
        panel.show(focusOnPending)
    }

    fun hideOrderPanel() {
        orderPanel?.dismissDialog()
    }

    fun isOrderPanelShowing(): Boolean {
        return orderPanel?.isShowing2() ?: false
    }

    /** The open panel loads its pages again. */
    fun refreshSongs() {
        orderPanel?.reloadPages()
    }

    /** A new host may change who can manage the list, so the open panel loads again. */
    fun onHostChanged() {
        orderPanel?.reloadPages()
    }

    fun pause() {
        orderPanel?.onPause2()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onHostResume() {
        orderPanel?.onResume2()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onHostPause() {
        pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onHostDestroy() {
        release()
    }

    /** Closes and drops the panel; a later show builds it again. */
    fun release() {
        val panel = orderPanel ?: return
        orderPanel = null
        panel.onDestroy()
    }

    /** Ends this delegate for the room or chorus session: the panel closes and the lifecycle is no longer followed. */
    fun release(sessionKey: String?) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvOrderSongMgrDelegate", "release session=$sessionKey type=$songListType")
        }
        release()
        fragment.lifecycle.removeObserver(this)
    }
}
