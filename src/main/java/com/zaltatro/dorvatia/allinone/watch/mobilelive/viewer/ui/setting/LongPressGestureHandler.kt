/*
 * Watches live room touches through an interceptor registered with ScrollInterceptorManager. When
 * a long press passes every guard, it calls onFollowChanged(false) on each registered listener.
 * The interceptor is registered in markInitDataed and holds this handler only weakly. reset, run
 * from both onDestroy2 and destroy, removes the interceptor and clears the listeners, the follow
 * callback and the gift flag. Each touch passes the blocking checks before reaching the
 * GestureDetector, and the long press rechecks them when it fires.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.RenderRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.FollowChangeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.FollowStateProvider
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager.ScrollInterceptor
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.LongPressGuard
import java.lang.ref.WeakReference

class LongPressGestureHandler(activity: Activity, host: LiveRoomHost) :
    ResettableMediaDelegate(activity, host) {

    /**
     * Non-null exactly while the interceptor is registered, which is what guards against
     * registering it twice.
     */
    private var touchListener: WeakTouchListener? = null

    /**
     * Volatile so a write from onEventMainThread is seen by whichever thread runs the touch
     * checks.
     */
    @Volatile
    private var giftPlaying: Boolean = false

    private var followCallback: FollowStateProvider? = null

    private val listeners: ArrayList<FollowChangeListener> = ArrayList(0)

    fun addListener(listener: FollowChangeListener?) {
        // Null listeners and ones already added are ignored, so no listener is notified twice for
        // one press.
        if (listener != null && listeners.contains(listener).not()) {
            listeners.add(listener)
        }
    }

    private fun clearState() {
        listeners.clear()
        followCallback = null
    }

    private fun notifyListenersHide() {
        if (listeners.isEmpty()) {
            return
        }

        // The try wraps the whole loop. If one listener throws, the exception is printed and the
        // listeners after it are not notified.
        try {
            for (listener in listeners) {
                listener.onFollowChanged(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setFollowCallbackValue(callback: FollowStateProvider?) {
        followCallback = callback
    }

    private val isFollowing: Boolean
        get() {
            return followCallback?.isEnabled() ?: false
        }

    override fun markInitDataed() {
        super.markInitDataed()
        // Repeated markInitDataed calls therefore register only one interceptor.
        if (touchListener == null) {
            touchListener = WeakTouchListener(this)
            ScrollInterceptorManager.getInstance().addInterceptor(touchListener)
        }
    }

    private val isLinkMicActive: Boolean
        get() {
            return LiveRoomInOneStaticCache.isLinkMic() || LiveRoomInOneStaticCache.isMultiMicActive()
        }

    /**
     * Also true while the follow callback reports enabled, so that state blocks a long press the
     * same way a playing big gift does.
     */
    private val isGiftPlaying: Boolean
        get() {
            return giftPlaying || isFollowing
        }

    /**
     * The checks run in order and return true at the first hit: activity gone, edge touch, link
     * mic or multi mic, gift or follow state, then LongPressGuard.shouldBlock, which logs nothing
     * here.
     */
    private fun shouldBlockLongPress(event: MotionEvent?): Boolean {
        if (isActivityUnavailable()) {
            LongPressGuard.logMessage("直播间已销毁，不支持长按设置功能")
            return true
        }

        if (LongPressGuard.isEdgeTouch(context, event)) {
            LongPressGuard.logMessage("不在可点区域内，不支持长按设置功能")
            return true
        }

        if (isLinkMicActive) {
            LongPressGuard.logMessage("连麦中，不支持长按设置功能")
            return true
        }

        if (isGiftPlaying) {
            LongPressGuard.logMessage("大礼物播放中，不支持长按设置功能")
            return true
        }

        if (LongPressGuard.shouldBlock()) {
            return true
        }

        return false
    }


    private fun handleTouch(event: MotionEvent?) {
        if (shouldBlockLongPress(event)) {
            return
        }
        // A null event passes the checks but is then dropped, since the detector only takes a
        // non-null event.
        if (event != null) {
            gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Both teardown paths call reset. A second reset finds touchListener null and skips the
     * removal.
     */
    override fun onDestroy2() {
        reset()
    }

    override fun destroy() {
        super.destroy()
        reset()
    }

    private fun reset() {
        giftPlaying = false
        clearState()
        if (touchListener != null) {
            ScrollInterceptorManager.getInstance().removeInterceptor(touchListener)
            touchListener = null
        }
    }

    // 收到礼物播放通知
    fun onEventMainThread(event: RenderRequest?) {
        // Events are ignored once the activity is unavailable. Otherwise the flag follows
        // isRenderType, so a non-render event clears it.
        if (event != null && !isActivityUnavailable()) {
            giftPlaying = event.isRenderType()
        }
    }

    /**
     * Lazy, so the detector is built on the first touch that passes the checks, using this
     * delegate's context.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            // The checks run again because gift or link mic state can change between the finger
            // going down and the long-press timeout.
            override fun onLongPress(e: MotionEvent) {
                if (shouldBlockLongPress(e)) {
                    return
                }
                LongPressGuard.logMessage("触发直播间长按设置功能")
                notifyListenersHide()
            }
        })
    }

    /**
     * The weak reference keeps the manager-held interceptor from holding the handler alive. Once
     * the handler is collected, touches are simply skipped.
     */
    private class WeakTouchListener(delegate: LongPressGestureHandler) : ScrollInterceptor() {
        private val delegateRef: WeakReference<LongPressGestureHandler>

        init {
            delegateRef = WeakReference<LongPressGestureHandler>(delegate)
        }

        override fun handleTouch(event: MotionEvent) {
            super.handleTouch(event)
            // Anything the handler throws is printed here and does not reach the manager's
            // dispatch.
            try {
                val handler = delegateRef.get()
                if (handler != null) {
                    handler.handleTouch(event)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }
}
