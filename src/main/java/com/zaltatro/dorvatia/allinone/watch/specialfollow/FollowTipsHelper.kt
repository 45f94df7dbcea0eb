/*
 * Shows a one-time tips popup with an animated heart next to a given view, and records per source
 * and per tip kind whether it has already appeared. showTipsDelayed posts or runs showTips.
 * showTips checks the view, the stored flag and, if asked, the distance from the status bar, then
 * builds and shows the popup, clears the flag and schedules a dismissal after five seconds. All
 * delayed work shares one main-thread Handler, so dismissTips, which clears that Handler, also
 * drops any pending show, auto-dismiss or heart start. Flags live in AppPrefs under keys built by
 * getTipKey.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.specialfollow.anim.TipsHeartAnimView

class FollowTipsHelper(@SpecialFollowSource private val source: String) {

    /**
     * Built lazily by createTipsPopup and set back to null on every dismissal, so each show
     * inflates a fresh popup.
     */
    private var tipsPopup: PopupBuilder? = null
    /**
     * Main-looper handler shared by delayed shows, the auto-dismiss and the heart animation start;
     * dismissTips clears all of them at once.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * When AppLog.isLoggable() is true, both tip flags for this source are reset to true, so the
     * tips show again each time a helper is created.
     */
    init {
        if (AppLog.isLoggable()) {
            AppPrefs.putBoolean(getTipKey(2), true)
            AppPrefs.putBoolean(getTipKey(1), true)
        }
    }

    companion object {

        /**
         * Returns null when special follow is disabled, so callers must handle a missing helper.
         */
        @JvmStatic
        fun createIfEnabled(@SpecialFollowSource source: String): FollowTipsHelper? =
            if (SpecialFollowUtils.isSpecialFollowEnabled()) FollowTipsHelper(source) else null
    }

    fun showTipsDelayed(view: View?, delayMillis: Long, tipKey: Int, checkTopBar: Boolean = false) {
        // A zero or negative delay shows at once on the calling thread; a positive one runs
        // showTips later on the main looper, and all of its checks happen at that later time.
        if (delayMillis > 0) {
            handler.postDelayed({ showTips(view, tipKey, checkTopBar) }, delayMillis)
        } else {
            showTips(view, tipKey, checkTopBar)
        }
    }

    /** 纯视图状态检查，无副作用：view 在屏幕上距状态栏下沿 >= 60dp */
    private fun isClearOfTopBar(view: View): Boolean {
        val xy = IntArray(2)
        view.getLocationOnScreen(xy)
        val statusBarHeight = DisplayUtils.getStatusBarHeight(view.context)
        // Example: view top at 300px, status bar 72px, 60dp at density 3 is 180px; 300 - 72 = 228
        // >= 180, so it counts as clear.
        return xy[1] - statusBarHeight >= DisplayUtils.dpToPx(view.context, 60f)
    }

    private fun showTips(view: View?, tipKey: Int, checkTopBar: Boolean) {
        if (view == null) return
        // Skips when a popup is already showing or the flag for this tip key and source was
        // already cleared.
        if (!shouldShowTips(tipKey)) return
        if (checkTopBar && !isClearOfTopBar(view)) return
        // Dismissing first also cancels timers queued by an earlier show, so the new five-second
        // countdown starts fresh.
        dismissTips()
        if (tipsPopup == null) createTipsPopup(view.context)
        tipsPopup?.showAt(view, 1, 4, 0, -DisplayUtils.dpToPx(view.context, 4f))
        // Clearing the flag after showing makes each tip key appear at most once per source until
        // the flag is set true again.
        markTipsShown(tipKey)
        // 5 秒后自动关闭
        handler.postDelayed({ dismissTips() }, 5000L)
    }

    fun onCloseClicked() {
        dismissTips()
    }

    private fun dismissTips() {
        // Passing null removes every pending runnable on this handler, including delayed shows
        // queued by showTipsDelayed.
        handler.removeCallbacksAndMessages(null)
        tipsPopup?.dismiss()
        tipsPopup = null
    }

    private fun markTipsShown(tipKey: Int) {
        AppPrefs.putBoolean(getTipKey(tipKey), false)
    }

    private fun shouldShowTips(tipKey: Int): Boolean {
        if (tipsPopup?.isShowing == true) return false
        return AppPrefs.getBoolean(getTipKey(tipKey), true)
    }

    private fun getTipKey(tipKey: Int): String {
        // 2：首次关注触发的提示；其余：首次进入触发的提示
        val baseKey = if (tipKey == 2) {
            "key_show_tips_by_first_follow"
        } else {
            "key_show_tips_by_first_enter"
        }
        // Example: tip key 1 with source "user_info" gives
        // "key_show_tips_by_first_enter_user_info"; every key other than 2 shares this same flag.
        return "${baseKey}_$source"
    }

    private fun createTipsPopup(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(ResourceIds.LayoutRes.specialFollowTips, null)

        view.findViewById<View>(ResourceIds.IdRes.tipsClose)?.setOnClickListener {
            // Clicks within 500ms of the last accepted one are ignored.
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            onCloseClicked()
        }

        val anim = view.findViewById<TipsHeartAnimView>(ResourceIds.IdRes.tipsHeartAnim)
        val iconImage = view.findViewById<View>(ResourceIds.IdRes.tipsBubble)

        if (anim != null && iconImage != null) {
            // mutate() gives this view its own drawable state, so recoloring the gradient does not
            // change other views that share the same background resource.
            iconImage.background?.mutate()?.let { background ->
                if (background is GradientDrawable) {
                    val colors = intArrayOf(
                        ContextCompat.getColor(iconImage.context, ResourceIds.ColorIds.tipsGradientTop),
                        ContextCompat.getColor(iconImage.context, ResourceIds.ColorIds.tipsGradientBottom)
                    )
                    background.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    background.gradientType = GradientDrawable.LINEAR_GRADIENT
                    background.setColors(colors)
                    iconImage.background = background
                }
            }

            // Without every heart bitmap the animation view is hidden, and the bubble is widened
            // to 127dp with 20dp left padding instead.
            if (!anim.allAnimatorsReady()) {
                anim.visibility = View.GONE
                iconImage.layoutParams.width = DisplayUtils.dpToPx(iconImage.context, 127f)
                iconImage.setPadding(DisplayUtils.dpToPx(iconImage.context, 20f), 0, 0, 0)
            } else {
                // The heart starts 200ms after the popup is built; the post is dropped if
                // dismissTips runs before then.
                handler.postDelayed(TipsHeartRunnable(anim), 200L)
            }
        }

        tipsPopup = PopupBuilder.create()
            .contentView(view)
            .setFocusable(true)
            .setAnimStyle(ResourceIds.ResStyle.tipsPopupAnimation)
            .build()
    }

    /**
     * Holds the animation view and calls start on it when the handler runs it.
     */
    private class TipsHeartRunnable(private val view: TipsHeartAnimView) : Runnable {
        override fun run() {
            view.start()
        }
    }
}
