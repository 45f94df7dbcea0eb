/*
 * Shows a short-lived hint line over the live room: a mini program loading text or an
 * anchor-closed message, placed below the video view. Each show call checks the activity, the
 * hidden flag and config-driven white lists, then inflates the text once, sets its top margin,
 * makes it visible and schedules a hide on the shared main-thread handler. While the text is
 * visible, a global layout listener watches the height of the collection content and animates the
 * margin when that height changes. hideLoading blocks later shows until onReset clears the flag,
 * and destroy drops every pending callback.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPEnterRoomActionEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DismissEvent

class MiniProgramLoadingView(activity: Activity, liveRoom: LiveRoomHost) :
    ResettableMediaDelegate(activity, liveRoom) {

    companion object {
        /**
         * Intent extra key holding the external referer as an int.
         */
        private const val KEY_FROM_OUT_REFERER = "KEY_FROM_OUT_REFERER"
    }

    private val animationDuration = 200L
    private val hideDelay = 10_000L
    /**
     * Both offsets are in dp and are converted to pixels in updateTopMargin.
     */
    private val titleOffsetFix = 3
    private val titleOffsetWithImage = 7
    private var loadingText: TextView? = null
    private var anchorView: View? = null // 锚点View
    private var container: ViewGroup? = null
    private var contentChild: View? = null
    /**
     * Content height used for the last placement; the layout listener compares the current height
     * against it to decide whether to move the text.
     */
    private var contentHeight = 0
    private val handler = Handler(Looper.getMainLooper())
    private var layoutListener: LayoutWaiter? = null
    /**
     * Parsed once on first access by splitting the config string on '#' and dropping empty pieces,
     * e.g. "12#34##5" gives [12, 34, 5]; a non-numeric piece makes toInt throw
     * NumberFormatException.
     */
    private val whiteListReferer: List<Int> by lazy {
        FAConstant.getString(FAConstantKey.fx_mini_program_loading_filter_referer)
            .split("#")
            .filter { it.isNotEmpty() }
            .map {
                it.toInt()
            }
    }
    private val whiteListCategory: List<Int> by lazy {
        FAConstant.getString(FAConstantKey.fx_mini_program_loading_filter_category)
            .split("#")
            .filter { it.isNotEmpty() }
            .map {
                it.toInt()
            }
    }
    /**
     * Set by hideLoading and cleared only by onReset; while true, every show call returns early.
     */
    private var hidden = false

    init {
        // Captured once at construction; if there is no surface or stream controller it stays null
        // and updateTopMargin then never positions the text.
        anchorView = liveRoom.videoSurface?.let {
            it.streamController?.videoView
        }
    }

    override fun attachView(view: View) {
        super.attachView(view)
        bindView(view)
    }

    /**
     * 小程序加载中
     */
    fun showAppLoading(appName: String) {
        if (isActivityUnavailable() || hidden) {
            return
        }
        if (!shouldShowLoading()) {
            return
        }
        initViews()
        loadingText?.apply {
            text = "$appName 加载中.."
            updateTopMargin(false)
            visibility = View.VISIBLE
            // Registered after the text becomes visible, because the listener only acts while the
            // text is visible.
            registerLayoutListener()

            // 定时隐藏小程序加载中的提示
            this@MiniProgramLoadingView.handler.postDelayed({
                hideText()
            }, hideDelay)
        }
    }

    private fun showMessage(text: String) {
        if (isActivityUnavailable() || hidden) {
            return
        }
        if (!shouldShowLoading()) {
            return
        }
        // Unlike showAppLoading, this path is also suppressed while the highlight guide is on
        // screen, and the text hides after 2 seconds.
        if (LiveRoomInOneStaticCache.isHighLightGuideShown()) {
            // 高光视频引导显示时候不显示小程序加载中
            return
        }
        initViews()
        loadingText?.apply {
            this.text = text
            updateTopMargin(false)
            this.visibility = View.VISIBLE
            registerLayoutListener()

            // 定时隐藏提示
            this@MiniProgramLoadingView.handler.postDelayed({
                hideText()
            }, 2_000)
        }
    }

    fun showAnchorClosed() {
        if (isActivityUnavailable() || hidden) {
            return
        }
        if (!shouldShowClosedMessage()) {
            return
        }
        // Posting runs showMessage after already queued messages, and showMessage repeats the
        // checks then, so a hideLoading posted earlier makes it return.
        handler.post {
            showMessage("主播已关闭小程序")
        }
    }

    fun hideLoading() {
        // Posted, so it takes effect after messages already queued. Later show calls return early
        // until the next reset. Text already on screen is hidden.
        handler.post {
            hidden = true
            hideText()
        }
    }

    private fun shouldShowLoading(): Boolean {
        if (!FAConstant.isMiniProgramRegionLoadingEnabled()) {
            return false
        }
        // Either white list is enough; the region switch must be on in both cases.
        return isRefererWhiteListed() || isCategoryWhiteListed()
    }

    private fun shouldShowClosedMessage(): Boolean {
        if (!FAConstant.isMiniProgramRegionLoadingEnabled()) {
            return false
        }
        val activity = getHostActivity()
        // && binds tighter than ||, so this is true for an H5 entry whose mode is 0, or for a
        // white-listed category; the referer list is not consulted here.
        if (activity.intent.hasExtra("KEY_MINI_PROGRAM_ACTION_FROM_H5") && isH5EntryMode() || isCategoryWhiteListed()) {
            return true
        }
        return false
    }

    private fun isH5EntryMode(): Boolean {
        val activity = getHostActivity()
        val actionFromH5 = JsonUtils.fromJson(
            activity.intent.getStringExtra("KEY_MINI_PROGRAM_ACTION_FROM_H5"),
            MPEnterRoomActionEntity::class.java
        )
        // A missing extra, an unparsable payload or missing params give null, and null == 0 is
        // false.
        return actionFromH5?.params?.miniAppMode == 0
    }

    private fun isRefererWhiteListed(): Boolean {
        val activity = getHostActivity()
        // 0 means no external referer. Only in Dorvatia mode is it replaced by the live room
        // default.
        val referer = activity.intent.getIntExtra(KEY_FROM_OUT_REFERER, 0)
            .let {
                // 没有外部referer时取直播间的默认referer
                if (it == 0 && FactoryProvider.isDorvatiaMode()) {
                    LiveRoomInOneStaticCache.getDefaultReferer()
                } else {
                    it
                }
            }

        // Example: no extra gives 0; in Dorvatia mode the live room default referer, say 7, is
        // checked instead, otherwise 0 itself is looked up.
        return whiteListReferer.contains(referer)
    }

    private fun isCategoryWhiteListed(): Boolean {
        // The category comes as text; the white list holds numeric category ids.
        val category = LiveRoomInOneStaticCache.getDefaultCategory()?.toIntOrNull() ?: return false
        return whiteListCategory.contains(category)
    }

    private fun initViews() {
        if (loadingText == null) {
            // The first call inflates the ViewStub; once it is inflated the stub leaves the
            // hierarchy, so later lookups fall back to the text id. If view is null, loadingText
            // stays null and the next show call tries again.
            loadingText = view?.let {
                it.findViewById<ViewStub>(R.id.fx_mini_program_loading)
                    ?.inflate() as TextView?
                    ?: it.findViewById(R.id.fx_mini_program_loading_text)
            }

        }
        if (container == null) {
            container = view?.findViewById(R.id.fx_liveroom_collection_fl)
        }
        if (contentChild == null) {
            // If the container has no children this stays null and the content height counts as 0.
            contentChild = container?.getChildAt(0)
        }
    }

    private fun updateTopMargin(animated: Boolean) {
        val anchorView = anchorView ?: return
        val loadingText = loadingText ?: return
        // Without a parent there is no reference point for the screen offset.
        if (loadingText.parent == null) {
            return
        }

        // 随锚点View位置变化
        val location = IntArray(2)
        // The anchor is measured in window coordinates when the app flag is set and in screen
        // coordinates otherwise; the parent is always measured on screen.
        if (FactoryProvider.isKugouApp()) {
            anchorView.getLocationInWindow(location)
        } else {
            anchorView.getLocationOnScreen(location)
        }

        // 提示文字父布局在屏幕上的位置
        val tempLocation = IntArray(2)
        (loadingText.parent as View).getLocationOnScreen(tempLocation)

        contentHeight = if (container?.visibility == View.VISIBLE) {
            contentChild?.height?.coerceAtLeast(0) ?: 0
        } else {
            0
        }

        // Base is the anchor's distance below the parent, or the default offset when the anchor is
        // not lower, plus the content height, then minus 3 dp if there is content or plus 7 dp if
        // not. Example at density 2: anchor 300, parent 100, content 50 gives 200 + 50 - 6 = 244;
        // with no content 200 + 0 + 14 = 214.
        val topMargin = (if (location[1] > tempLocation[1]) {
            location[1] - tempLocation[1]
        } else {
            LiveRoomInOneStaticCache.getDefaultTopOffset()
        }) + contentHeight + contentHeight
            .let { height ->
                if (height != 0) {
                    // 有内容高度时上移微调
                    -DisplayUtils.dpToPx(hostContext, titleOffsetFix.toFloat())
                } else {
                    DisplayUtils.dpToPx(hostContext, titleOffsetWithImage.toFloat())
                }
            }
        // The first placement, when the margin is still 0, jumps straight to the target; later
        // moves slide over 200 ms.
        if (animated && (loadingText.layoutParams as ViewGroup.MarginLayoutParams).topMargin != 0) {
            ValueAnimator.ofInt(
                (loadingText.layoutParams as ViewGroup.MarginLayoutParams).topMargin,
                topMargin
            )
                .apply {
                    addUpdateListener { va ->
                        if (isActivityUnavailable()) {
                            // The value for the current frame is still applied after the cancel.
                            cancel()
                        }
                        (loadingText.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                            va.animatedValue as Int
                        loadingText.requestLayout()
                    }
                    duration = animationDuration
                    start()
                }
        } else {
            (loadingText.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMargin
            loadingText.requestLayout()
        }

    }

    private fun registerLayoutListener() {
        // Only one listener exists at a time; it stays registered until hideText removes it.
        if (layoutListener == null) {
            layoutListener = LayoutWaiter().apply {
                waitFor(container?.parent as View, object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (isActivityUnavailable()) {
                            return
                        }

                        // Uses the same height rule as updateTopMargin so the comparison with
                        // contentHeight is consistent.
                        val height = if (container?.visibility == View.VISIBLE) {
                            contentChild?.height?.coerceAtLeast(0) ?: 0
                        } else {
                            0
                        }
                        if (height != contentHeight && loadingText?.visibility == View.VISIBLE) {
                            // Posted so the margin is recomputed after the current layout pass has
                            // finished.
                            handler.post {
                                updateTopMargin(true)
                            }
                        }
                    }
                })
            }
        }
    }

    fun hideText() {
        // The listener is removed even when the activity is no longer usable.
        unregisterLayoutListener()
        if (isActivityUnavailable()) {
            return
        }
        loadingText?.visibility = View.GONE
    }

    private fun unregisterLayoutListener() {
        layoutListener?.cancel()
        layoutListener = null
    }

    fun onEventMainThread(event: DismissEvent?) {
        if (event == null) {
            return
        }
        // Posted so the hide runs after show calls already queued on the handler.
        handler.post {
            hideText()
        }
    }

    override fun onReset() {
        // Clearing the flag lets show calls work again after a reset, while any text still on
        // screen is hidden.
        hidden = false
        hideText()
    }

    override fun destroy() {
        super.destroy()
        hideText()
        // Drops pending timed hides and posted show calls after the text is hidden.
        handler.removeCallbacksAndMessages(null)
    }

}
