/*
 * Fetches a support-entrance entity, shows or hides a logo inside a FlowSupportLayout based on it,
 * and places a flipper panel next to that logo. All updates go through a main-looper handler. A
 * refresh message starts an animated request, and its result posts a layout update followed by a
 * visibility update. Timed requests keep polling every requestInterval. The flipper is inflated
 * once with no parent, then attached to flowLayout and positioned each time it is shown. It is
 * hidden whenever the layout reports a page other than 0 or the panel is hidden. Nothing refreshes
 * until bindView has supplied a FlowSupportLayout.
 */
package com.zaltatro.dorvatia.modul.mobilelive.flowsupport

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.protocol.SupportEntranceLoader
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity.SupportEntranceEntity
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.events.FlowSupportEvents
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.widget.FlowSupportFlipperLayout
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.widget.FlowSupportLayout
import java.lang.ref.WeakReference

class FlowSupportEntranceDelegate(activity: Activity?, liveViewerHelper: LiveViewerHelper?) :
    LiveViewerBaseDelegate(activity, liveViewerHelper) {
    private var flowLayout: FlowSupportLayout? = null
    private var logoView: View? = null
    private var flipperLayout: FlowSupportFlipperLayout? = null
    private var entranceShown = false
    private var entranceEntity: SupportEntranceEntity? = null
    /**
     * Last visibility passed to setPanelVisibility. While it is GONE, applyVisibility forces the
     * entrance to stay GONE.
     */
    private var visibilityState = View.VISIBLE

    /**
     * Created lazily on first use. It posts to the main looper.
     */
    private val uiHandler by lazy { InnerHandler(this) }
    /**
     * Page index last reported by the layout's state listener. The flipper is only positioned and
     * shown while this is 0.
     */
    private var pageIndex: Int? = 0

    /**
     * Config value in seconds, raised to at least 5 and converted to milliseconds. A config of 3
     * gives 5000 ms and a config of 30 gives 30000 ms.
     */
    private val requestInterval: Long by lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_new_quality_entrance_request_interval).coerceAtLeast(5) * 1000L
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        // Any other view type leaves flowLayout null, so hasFlowLayout stays false and refresh
        // messages do nothing.
        if (view is FlowSupportLayout) {
            flowLayout = view
        }
    }

    private fun hasFlowLayout(): Boolean = flowLayout is FlowSupportLayout

    private fun isEntranceVisible(): Boolean = entranceShown && logoView?.visibility == View.VISIBLE

    /**
     * 请求带动画的更新入口
     */
    fun requestRefresh() {
        uiHandler.sendEmptyMessage(MSG_REFRESH)
    }

    /**
     * 隐藏布局后异步显示入口
     */
    fun hideLayoutAndRefresh(isHideLayoutImmediately: Boolean) {
        // When true, the old entrance disappears before the request returns. Otherwise it stays
        // until updateVisibility decides.
        if (isHideLayoutImmediately) {
            flowLayout?.visibility = View.GONE
        }
        uiHandler.sendEmptyMessage(MSG_REFRESH)
    }

    private fun handleRefresh() {
        if (hasFlowLayout()) {
            // Cancels any pending timed poll so the animated request does not run alongside it.
            uiHandler.removeMessages(MSG_TIME)
            requestSupportEntrance(true)
        }
    }

    private fun requestSupportEntrance(isAnimation: Boolean) {
        if (isDestroyed()) return
        SupportEntranceLoader().loadEntrance(
            activity,
            object : NetworkCallbacks.ResponseCallback<SupportEntranceEntity>() {
                override fun onSuccess(entity: SupportEntranceEntity?) {
                    // An animated request takes the result as is, even null. A timed request keeps
                    // the previous entity when null comes back.
                    entranceEntity = when (isAnimation) {
                        // 初次请求，需要动画，以请求结果为准
                        true -> entity
                        // 自动定时拉取数据，失败场景下，数据回退到上一次成功数据
                        false -> entity ?: entranceEntity
                    }
                    applyEntrance()
                    // Polling is rescheduled only while an entity exists, so a null result on an
                    // animated request stops the timer.
                    entranceEntity?.also { scheduleHide() }
                    // The exposure event is sent only for animated requests whose entity has show
                    // set to true.
                    if (isAnimation && entranceShown) {
                        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FlowSupportEvents.exposeEvent)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    // An animated failure re-applies whatever entity is already held and schedules
                    // no poll. A timed failure only schedules the next poll.
                    when (isAnimation) {
                        // 初次请求，失败后，入口的显示也需要显示？
                        true -> applyEntrance()
                        // 自动定时拉取数据，失败后继续定时拉取
                        false -> scheduleHide()
                    }
                }

                override fun onNetworkError() {
                    when (isAnimation) {
                        true -> applyEntrance()
                        false -> scheduleHide()
                    }
                }

            })
    }

    private fun applyEntrance() {
        // Only show == true counts, so a null entity or null flag hides the entrance.
        entranceShown = entranceEntity?.show == true
        // The layout update is queued before the visibility update, so the logo lookup and flipper
        // inflation run before updateVisibility reads them.
        uiHandler.sendEmptyMessage(MSG_UPDATE_LAYOUT)
        uiHandler.sendEmptyMessage(MSG_UPDATE_VISIBILITY)
    }

    private fun scheduleHide() {
        // Removing before sending keeps at most one MSG_TIME pending.
        uiHandler.removeMessages(MSG_TIME)
        uiHandler.sendEmptyMessageDelayed(MSG_TIME, requestInterval)
    }

    private fun updateLayout() {
        // One-time setup that runs on the first update only: logo lookup, top margin and state
        // listener.
        if (logoView == null) {
            logoView = flowLayout?.findViewById(R.id.fa_mobilelive_flow_support_logo)
            if (FAConstant.isLiveVerticalRankEnabled()) {
                logoView?.also {
                    (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = DisplayUtil.dpToPx(400)
                        it.requestLayout()
                    }
                }
            }
            // Runs after the vertical-rank check, so when both conditions hold the 250dp margin
            // wins.
            if (MobileLiveStaticCache.isLiveModeSpecial()) {
                logoView?.also {
                    (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = DisplayUtil.dpToPx(250)
                        it.requestLayout()
                    }
                }
            }
            flowLayout?.setOnStateChangedListener(object : FlowSupportLayout.OnStateChangedListener {
                override fun onStateChanged(toIndex: Int) {
                    pageIndex = toIndex
                    when (toIndex) {
                        0 -> showFlipper()
                        else -> hideFlipper()
                    }
                }
            })
        }
        inflateFlipper()
    }

    private fun inflateFlipper() {
        if (flipperLayout == null) {
            // Inflated with a null parent and kept GONE. showFlipper attaches it to flowLayout
            // later.
            flipperLayout =
                LayoutInflater.from(context).inflate(R.layout.fa_star_flow_support_entrance_layout, null) as FlowSupportFlipperLayout?
            flipperLayout?.also {
                it.layoutParams = createLayoutParams()
                it.visibility = View.GONE
            }
        }
    }

    private fun updateVisibility() {
        if (entranceShown) {
            flowLayout?.visibility = View.VISIBLE
            // Goes through applyVisibility so a panel hidden by setPanelVisibility stays hidden.
            applyVisibility(View.VISIBLE)
            flipperLayout?.updateEntrance(entranceEntity)
            showFlipper()
        } else {
            flowLayout?.visibility = View.GONE
        }
    }

    private fun showFlipper() {
        //控制幻灯片展示
        if (isDestroyed()) return
        val flipper = flipperLayout ?: return
        // Skips positioning when the logo is not visible or the layout is off page 0.
        if (isEntranceVisible().not() || pageIndex != 0) return

        val logo = logoView ?: return
        // Horizontal margin is the logo width minus 5dp, so the flipper overlaps the logo by 5dp.
        // With a 60px logo and 5dp = 15px, the margin is 45px.
        val leftMarginLeft = logo.width - DisplayUtil.dpToPx(5)
        //高度计算　背景高度 - logo底部位置 + logo高度一半
        val target = flowLayout!!.height - logo.bottom + (logo.height / 2)
        val params = flipper.layoutParams as FrameLayout.LayoutParams? ?: createLayoutParams()

        // When the logo touches the left edge, the flipper is anchored to START on its right.
        // Otherwise it is anchored to END, mirrored on the left.
        val isOnLeft = logo.left == 0
        if (isOnLeft) {
            params.apply {
                leftMargin = leftMarginLeft
                rightMargin = 0
                gravity = Gravity.BOTTOM or Gravity.START
            }
        } else {
            params.apply {
                leftMargin = 0
                rightMargin = leftMarginLeft
                gravity = Gravity.BOTTOM or Gravity.END
            }
        }
        params.bottomMargin = target
        flipper.setRoundBottom(isOnLeft)
        // A view may have only one parent, so the flipper is detached from any other parent before
        // being added here.
        if (flipper.parent == flowLayout) {
            flipper.layoutParams = params
        } else {
            (flipper.parent as ViewGroup?)?.removeView(flipper)
            flowLayout?.addView(flipper, params)
        }
        flipper.visibility = View.VISIBLE
    }

    private fun hideFlipper() {
        flipperLayout?.also {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Fixed width of 105dp with wrap-content height.
     */
    private fun createLayoutParams(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(DisplayUtil.dpToPx(105), ViewGroup.LayoutParams.WRAP_CONTENT)

    fun selectPage(pageIndex: Int) {
        flowLayout?.setMinTop(pageIndex)
    }

    fun setPageMode(mode: Int) {
        flowLayout?.setMaxBottom(mode)
    }

    fun setPanelVisibility(v: Int) {
        this.visibilityState = v
        setEntranceVisibility(v)
    }

    private fun applyVisibility(v: Int) {
        setEntranceVisibility(if (visibilityState == View.GONE) View.GONE else v)
    }

    private fun setEntranceVisibility(v: Int) {
        // Does nothing until an entity has enabled the entrance, so panel changes before that only
        // record visibilityState.
        if (isDestroyed() || !entranceShown) return
        logoView?.visibility = v
        if (v == View.VISIBLE) {
            // Posted to the flipper's queue so showFlipper runs after the current message and
            // reads the logo's updated size and position.
            flipperLayout?.post {
                showFlipper()
            }
        } else {
            hideFlipper()
        }
    }

    fun onScrolled(dx: Int, dy: Int) {
        //滚动后重新计算幻灯片位置
        flipperLayout?.also {
            // Only an already visible flipper is repositioned. A hidden one stays hidden.
            if (it.visibility == View.VISIBLE) {
                it.post {
                    showFlipper()
                }
            }
        }
    }

    /**
     * Holds the delegate weakly so queued or delayed messages do not keep it alive. Messages
     * arriving after it is collected are dropped.
     */
    private class InnerHandler(delegate: FlowSupportEntranceDelegate) : Handler(Looper.getMainLooper()) {
        private val delegate = WeakReference(delegate)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            delegate.get()?.also {
                when (msg.what) {
                    MSG_REFRESH -> it.handleRefresh()
                    MSG_UPDATE_LAYOUT -> it.updateLayout()
                    MSG_UPDATE_VISIBILITY -> it.updateVisibility()
                    MSG_TIME -> it.requestSupportEntrance(false)
                }
            }
        }
    }

    companion object {
        /**
         * Message codes dispatched by InnerHandler.
         */
        private const val MSG_REFRESH = 0x01
        private const val MSG_UPDATE_LAYOUT = 0x02
        private const val MSG_UPDATE_VISIBILITY = 0x03
        private const val MSG_TIME = 0x04
    }
}
