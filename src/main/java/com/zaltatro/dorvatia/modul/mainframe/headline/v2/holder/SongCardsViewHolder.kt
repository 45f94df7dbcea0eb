/*
 * Shows a song column as a stack of cards in a StackCardsView and advances it automatically on a
 * main-looper timer. bind hides the item for null or empty data; otherwise it fills the adapter,
 * resets the stack, refreshes both ListAnimController delegates after the current message and
 * reports exposure of the top card. shouldAnimate and stop set the started flag and start or
 * cancel the timer. The card-state callbacks pause the timer while a card is being swiped and
 * restart it on settle, but only while started is set. The timer's handler reaches this holder
 * through a weak reference.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColumnEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.adapter.HeadlineAdapter
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.adapter.SongColumnAdapter
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim.AnimTarget
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim.ListAnimController
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.decoration.HeadlineLayoutHelper
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.tracking.BannerTracker
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.widget.StackCardsView
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * topDelegate stays a constructor property, while bottomDelegate is copied into a field in init;
 * both are paused and resumed together in reset and release.
 */
class SongCardsViewHolder(itemView: View, private var topDelegate: ListAnimController?, bottomDelegate: ListAnimController?) : HeadlineViewHolder<SongColumnEntity>(itemView), AnimTarget, StackCardsView.OnCardStateListener {
    /**
     * 控件
     */
    private var cardsView: StackCardsView? = null
    private var adapter: SongColumnAdapter? = null
    private var bottomDelegate: ListAnimController? = null
    /**
     * 处理器相关
     */
    private var handler: CardsHandler? = null
    private val switchWhat = 1
    /**
     * Delay in milliseconds between automatic switches; each start clears pending messages first,
     * so one switch message is queued at a time.
     */
    private var switchDelay = 8000L
    /**
     * 数据相关 | 状态相关
     */
    private var started = false
    /**
     * Set when the top card changes and consumed in onActivated, so topDelegate learns whether a
     * swipe actually changed the content.
     */
    private var switching = false

    init {
        cardsView = itemView.findViewById(ResourceIds.Id.songCardsStack)
        adapter = SongColumnAdapter(itemView.context)
        cardsView?.setAdapter(adapter)
        cardsView?.addListener(this)
        cardsView?.setVisibleCount(3)
        this.bottomDelegate = bottomDelegate
    }

    override fun bind(data: SongColumnEntity?, position: Int, type: Int) {
        super.bind(data, position, type)
        if (data == null) {
            itemView.visibility = View.GONE
            return
        }
        val cardData = data.list
        if (cardData.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        itemView.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
            HeadlineLayoutHelper.placeView(this, data.uiType)
        }
        // 如果出现数据上的变化，更新视图数据
        adapter?.setItems(cardData)
        // One-shot flag: it is cleared here, so later binds of the same entity pass false to
        // setAdapterAndReset.
        if (data.localSongUpdate) {
            data.localSongUpdate = false
            cardsView?.setAdapterAndReset(adapter, true)
        } else {
            cardsView?.setAdapterAndReset(adapter, false)
        }
        // Posting defers the delegate refresh until after the current message, when the reset
        // stack has been handled.
        cardsView?.post {
            topDelegate?.refreshTarget()
            bottomDelegate?.refreshTarget()
        }
        // 上报当前的卡片
        reportCurrentCard()
    }

    /**
     * 上报当前的卡片数据
     */
    private fun reportCurrentCard() {
        // The top card's tag carries its SongColumnHolder; with no top view or a tag of another
        // type, nothing is reported.
        val matchView = cardsView?.getTopView() ?: return
        val cardHolder = matchView.tag
        if (cardHolder is SongColumnHolder) {
            val holderData = cardHolder.content
            BannerTracker.reportExpo(holderData)
        }
    }

    /**
     * 获取当前视图
     */
    fun getCurrentCardHolder(): AnimTarget? {
        cardsView?.apply {
            // Returns the first child, in child order, whose tag is an AnimTarget; null when none
            // matches or cardsView is missing.
            for (childIndex in 0..<childCount) {
                val child = getChildAt(childIndex) ?: continue
                val view = child.tag
                if (view is AnimTarget) {
                    return view
                }
            }
        }
        return null
    }

    /**
     * 开启自动切换
     */
    private fun startAutoSwitch() {
        // Cancelling first keeps repeated starts from stacking several delayed switches.
        stopAutoSwitch()
        getHandler()?.sendEmptyMessageDelayed(switchWhat, switchDelay)
    }

    /**
     * 停止自动切换
     */
    private fun stopAutoSwitch() {
        // A null token removes every pending callback and message on this handler.
        getHandler()?.removeCallbacksAndMessages(null)
    }

    /**
     * 控制器
     */
    override fun shouldAnimate(prefetchGlobal: Boolean): Boolean {
        // Ignores prefetchGlobal and always returns true after arming the timer.
        AppLog.debug("dev_req_17558", "SongCardsViewHolder#onStart()")
        started = true
        startAutoSwitch()
        return true
    }

    override fun stop(): Boolean {
        AppLog.debug("dev_req_17558", "SongCardsViewHolder#onStop()")
        started = false
        stopAutoSwitch()
        return true
    }

    override val isReady: Boolean get() {
        return false
    }

    override val targetId: String get() {
        return hashCode().toString()
    }

    /**
     * 切换到下一张
     */
    private fun switchToNextCard() {
        // A null adapter or one holding 0 or 1 cards leaves nothing to switch to.
        if ((adapter ?: return).getCount() <= 1) {
            return
        }
        cardsView?.dispatchScrolled(1, 1000, 0.5f)
        AppLog.debug("dev_req_17558", "SongCardsViewHolder#toLeft(触发自动切换)")
    }

    /******************************************** 处理器相关 ********************************************/
    private fun getHandler(): Handler? {
        // The existing handler is reused only while its weak reference still resolves; otherwise a
        // new one bound to this holder replaces it.
        if (handler?.getOwner() != null) {
            return handler
        }
        handler = CardsHandler(this)
        return handler
    }

    fun onSwitchMessage(msg: Message?) {
        if (msg == null) {
            return
        }
        // Only switchWhat messages trigger a switch; other or null messages are ignored.
        if (msg.what == switchWhat) {
            switchToNextCard()
        }
    }

    open class CardsHandler(holder: SongCardsViewHolder) : Handler(Looper.getMainLooper()) {
        // 持有弱引用 SongCardsViewHolder，GC 时可回收 Holder
        private var ownerRef: WeakReference<SongCardsViewHolder>? = WeakReference(holder)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            getOwner()?.onSwitchMessage(msg)
        }

        fun getOwner() = ownerRef?.get()
    }

    /******************************************** 动画回调 ********************************************/
    override fun reset() {
        // Resumes both delegates after the base reset.
        super.reset()
        topDelegate?.resume()
        bottomDelegate?.resume()
    }

    /**
     * Pauses both delegates and drops any unconsumed switch flag, so a later onActivated does not
     * report a stale change.
     */
    override fun release() {
        super.release()
        topDelegate?.pause()
        bottomDelegate?.pause()
        switching = false
    }

    override fun onPositionChanged(state: Int) {
        switching = true
        AppLog.debug("dev_req_17558", "SongCardsViewHolder#onCardDismiss(执行切换内容)")
        reportCurrentCard()
    }

    override fun onCardTransformed(view: View?, position: Float, distance: Int) {
        view?.apply {
            val ratio = 1.15f
            // Alpha fades faster than the offset: position 0 gives 1, position 0.5 gives 1 - 0.575
            // = 0.425, and at about ±0.87 or beyond the value reaches 0 and is clamped.
            val absPercent = 1f - abs(ratio * position)
            val alpha = when {
                absPercent < 0 -> {
                    0f
                }

                absPercent > 1 -> {
                    1f
                }

                else -> {
                    absPercent
                }
            }
            this.alpha = alpha
        }
    }

    /**
     * Called when a swipe begins: the top delegate and the timer are paused, so no automatic
     * switch fires mid-gesture.
     */
    override fun onDeactivated() {
        topDelegate?.pause()
        stopAutoSwitch()
        AppLog.debug("dev_req_17558", "SongCardsViewHolder#onCardSwipedStart(切换开始)")
    }

    override fun onActivated() {
        // setReady receives true only if onPositionChanged fired since the last activation, and
        // the flag is then cleared inside the same posted block.
        cardsView?.post {
            topDelegate?.pause()
            topDelegate?.setReady(switching)
            topDelegate?.resume()
            switching = false
        }
        cardsView?.updateCardAlpha(1f, null)
        // The timer restarts only if shouldAnimate has run without a later stop.
        if (started) {
            startAutoSwitch()
        }
        AppLog.debug("dev_req_17558", "SongCardsViewHolder#onCardSwipedEnd(切换结束)")
    }

    override fun setItem(listener: HeadlineAdapter.OnItemClickListener?) {
        super.setItem(listener)
        // Forwards the click listener to the adapter, which owns the card views.
        adapter?.setItemClickListener(listener)
    }
}
