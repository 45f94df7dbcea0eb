/*
 * Rotates callback-star entries and an offline star entrance inside a two-child ViewFlipper.
 * bindData rebuilds the item list from the wrapper, binds the current entry into whichever child
 * is showing, and starts or stops a Handler timer. Each timer tick flips to the other child and
 * binds the next entry there. The binder and the timer share the item list, the rotating index,
 * the last position and intervalMs. For source 6, adjustLayout runs after updateItems, so its
 * hiding of the extra view overrides what updateItems set.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.viewholder

import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper
import androidx.core.view.isVisible
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineStarEntranceEntityWrap
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity
import com.zaltatro.dorvatia.common.helper.CollectionUtils
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder
import com.zaltatro.dorvatia.res.R
import java.lang.ref.WeakReference

/**
 * 在 ViewFlipper 中轮播展示 CallbackStar 列表项和离线主播入口
 */
class OfflineStarEntranceViewHolder(itemView: View, private val source: Int = 3) :
    BaseViewHolder(itemView) {
    private var position: Int = 0
    private val items = mutableListOf<BaseEntity>()
    /**
     * Index into items of the entry now shown; each timer flip advances it by one, and showItem
     * wraps it to the list size.
     */
    private var index = 0
    private var entranceWrap: OfflineStarEntranceEntityWrap? = null
    private var rootView: View? = itemView
    private var extraView: View? = null
    private val flipper: ViewFlipper = itemView.findViewById(R.id.offline_entrance_layout)
    /**
     * The two children alternate: on each flip, the one that was hidden slides in and is bound
     * with the next entry.
     */
    private val firstChild: StarEntranceViewHolder = flipper.findViewById<View>(R.id.offline_entrance_child1).let { childView ->
        StarEntranceViewHolder(childView, source)
    }
    private val secondChild: StarEntranceViewHolder = flipper.findViewById<View>(R.id.offline_entrance_child2).let { childView ->
        StarEntranceViewHolder(childView, source)
    }
    private val flipHandler = FlipHandler(this)
    private var clickAction: (() -> Unit)? = null

    init {
        initAnimations()
    }

    /**
     * Both children get the same action, so a tap works whichever child is visible.
     */
    fun setClickAction(action: (() -> Unit)?) {
        clickAction = action
        firstChild.setClickCallback(action)
        secondChild.setClickCallback(action)
    }

    fun bindData(position: Int, wrap: OfflineStarEntranceEntityWrap?) {
        this.position = position
        this.entranceWrap = wrap
        updateItems(position, wrap)
        adjustLayout(wrap, source)
    }

    private fun updateItems(position: Int, wrap: OfflineStarEntranceEntityWrap?) {
        // A null wrapper returns before anything here changes, so the previous items keep
        // rotating.
        wrap ?: return
        items.clear()
        wrap.mCallbackStarListEntity?.let { callback ->
            if (callback.showTime > 0) {
                // showTime is in seconds; for example, 5 gives 5000 ms. A showTime of 0 or less
                // keeps the current interval.
                intervalMs = callback.showTime.toLong() * 1000L
            }
            if (!CollectionUtils.isEmpty(callback.list)) {
                items.addAll(callback.list)
            }
        }
        // The entrance entity, when present, is added last, after the callback-star entries.
        wrap.mOfflineStarEntranceEntity?.let {
            items.add(it)
        }
        // Binds the entry at the current index without advancing; the index is not reset, only
        // wrapped to the new list size.
        showItem(false, position)
        // A single entry needs no rotation, so any pending flip is cancelled.
        if (items.size > 1) {
            startFlipping()
        } else {
            stopFlipping()
        }
        //仅在 position 为 0 时展示额外视图
        if (position == 0) {
            val extraStub: View? = rootView?.findViewById(R.id.offline_entrance_extra)
            // When the found view is a ViewStub it is inflated and the inflated view is kept; any
            // other view is used directly.
            extraView = if (extraStub is ViewStub) {
                extraStub.inflate()
            } else {
                extraStub
            }
            extraView?.isVisible = true
        } else {
            extraView?.isVisible = false
        }

    }

    private fun adjustLayout(wrap: OfflineStarEntranceEntityWrap?, source: Int) {
        //source 为 6 时手动调整布局参数
        if (source == 6) {
            extraView?.isVisible = false
            (flipper.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = 0
                rightMargin = 0
                bottomMargin = DisplayUtil.dipToPx(15)
            }
            // A null wrapper or null callback entity is not equal to false, so the row collapses
            // to zero height; only a non-empty callback entity keeps it wrap-content.
            if (wrap?.mCallbackStarListEntity?.isEmpty == false) {
                itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                itemView.layoutParams.height = 0
            }
        }
    }

    /**
     * Delay between flips in milliseconds; it starts at 10 seconds and is replaced when the data
     * supplies a positive showTime.
     */
    private var intervalMs: Long = DEFAULT_INTERVAL

    private fun showItem(isNext: Boolean, position: Int) {
        if (CollectionUtils.isEmpty(items)) return
        if (isNext) {
            index++
        }

        // Wraps the index: with 3 items, an index of 2 advanced to 3 becomes 0. This also pulls a
        // stale index back into range after the list shrinks.
        index %= items.size

        var entity: BaseEntity? = items[index]

        val currentView = flipper.currentView
        if (entity != null && currentView != null) {
            // A callback-star entry is swapped for the element with the same kugouId in the
            // current wrapper's list; if none matches, the entry itself is used.
            if (entity is CallbackStarListEntity.CallbackStarSingleEntity) {
                val listEntity = entranceWrap?.mCallbackStarListEntity?.list
                val kugouId = entity.kugouId
                if (listEntity != null) {
                    val callbackStar = listEntity.firstOrNull { star ->
                        kugouId == star.kugouId
                    }
                    if (callbackStar != null) {
                        entity = callbackStar
                    }
                }
            }
            // Both children are released before one is bound, so the hidden child keeps nothing
            // from its previous entry.
            firstChild.release()
            secondChild.release()
            // Binds into the child the flipper is showing, which on a timer tick is the child
            // showNext just brought in. The first argument is true for a direct bind and false for
            // a timer advance.
            if (currentView == firstChild.itemView) {
                firstChild.bind(
                    !isNext,
                    entranceWrap?.mCallbackStarListEntity,
                    position,
                    entity
                )
            } else {
                secondChild.bind(
                    !isNext,
                    entranceWrap?.mCallbackStarListEntity,
                    position,
                    entity
                )
            }

        }
    }

    fun startFlipping() {
        if (items.size <= 1) {
            return
        }
        // A flip that is already pending keeps its schedule, so repeated binds do not push the
        // next flip back.
        if (flipHandler.hasMessages(0)) {
            return
        }
        flipHandler.removeCallbacksAndMessages(null)
        flipHandler.sendEmptyMessageDelayed(0, intervalMs)
    }

    fun stopFlipping() {
        flipHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Holds the view holder weakly; once the holder is collected, the next message returns without
     * re-posting, which ends the loop. Handler() uses the looper of the thread that creates the
     * holder.
     */
    private class FlipHandler(viewHolder: OfflineStarEntranceViewHolder) : Handler() {
        private val viewHolderRef = WeakReference(viewHolder)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val viewHolder = viewHolderRef.get() ?: return
            val position = viewHolder.position
            // showNext runs before showItem, so flipper.currentView is already the incoming child
            // when the next entry is bound.
            viewHolder.flipper.showNext()
            viewHolder.showItem(true, position)
            // Each tick re-posts itself, so flipping continues until stopFlipping removes the
            // pending message.
            sendEmptyMessageDelayed(0, viewHolder.intervalMs)
        }
    }

    private fun initAnimations() {
        // The incoming child slides up from one full height below, and the outgoing child slides
        // up out of view.
        val animationIn: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        animationIn.duration = ANIM_DURATION
        val animationOut: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        )
        animationOut.duration = ANIM_DURATION
        flipper.inAnimation = animationIn
        flipper.outAnimation = animationOut
    }

    companion object {
        private const val ANIM_DURATION: Long = 500
        private const val DEFAULT_INTERVAL: Long = 10000
    }
}
