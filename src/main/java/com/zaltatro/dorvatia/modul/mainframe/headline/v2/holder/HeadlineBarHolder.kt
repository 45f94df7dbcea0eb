/*
 * Shows a horizontally scrolling headline strip inside a parent list and drives three
 * ListAnimController instances over its visible rows. The init block wires the RecyclerView,
 * adapter, spacing, click forwarding, an idle-scroll check and an optional fold listener. Each
 * controller gets a TargetProvider that searches the visible rows every time the controller asks
 * for a target. bind() pushes entity data into the adapter, picks a refresh strategy from the
 * entity's flags, then posts a target refresh. The attach, detach and visibility callbacks switch
 * all three controllers on or off together, and the tertiary provider shares its last pick through
 * currentHolder.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder

import android.app.Activity
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.foldable.Config
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.headline.holder.HeadlineViewHolder
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.adapter.HeadlineAdapter
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim.AnimTarget
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim.ListAnimController
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim.TargetProvider
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim.TimedTarget
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.decoration.ItemSpacingDecoration
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HolderItem
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineBarEntity
import kotlin.math.abs

/**
 * The constructor expects the inflated strip layout, which must contain the headlineList
 * RecyclerView that init looks up.
 */
class HeadlineBarHolder(itemView: View) : HeadlineViewHolder(itemView) {

    private var recyclerView: RecyclerView? = null
    private var layoutManager: FixLinearLayoutManager? = null
    private var adapter: HeadlineAdapter? = null

    /**
     * Remember the style values from the last bind, so the next bind can tell whether the style
     * changed; the first bind compares against these initial values.
     */
    private var songUiType: Int? = 3
    private var operateUiType: Int? = 3

    private var primaryHelper: ListAnimController? = null
    private var secondaryHelper: ListAnimController? = null
    private var tertiaryHelper: ListAnimController? = null
    /**
     * Written only by the tertiary TargetProvider getter and read by the idle-scroll listener to
     * detect that the centred row has changed.
     */
    private var currentHolder: TimedTarget? = null

    /**
     * Assigned once in init; a value of 0 makes onTouch never claim the gesture.
     */
    private val touchSlop: Int
    /**
     * Re-reads getItemView() on every access instead of caching the view.
     */
    private val contentView: View get() = getItemView()
    var itemClickListener: ItemClickListener? = null

    companion object {
        @JvmStatic
        fun create(parent: View): HeadlineBarHolder {
            val stub = parent.findViewById<View>(ResourceIds.ViewIds.headlineBarStub)
            val contentView = if (stub is ViewStub) {
                stub.inflate()
            } else {
                parent.findViewById<View>(ResourceIds.ViewIds.headlineBarLayout)
            }
            return HeadlineBarHolder(contentView)
        }
    }

    init {
        recyclerView = itemView.findViewById(ResourceIds.ViewIds.headlineList)
        layoutManager = FixLinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.layoutManager = layoutManager
        adapter = HeadlineAdapter(itemView.context)
        recyclerView?.adapter = adapter
        // With no item animator, the notify calls in bind and updateItems rebind rows without the
        // default change animations.
        recyclerView?.setItemAnimator(null)
        addSpacingDecoration()


        primaryHelper = ListAnimController()
        // The provider is queried lazily, so the first visible song card is resolved at the time
        // the controller needs it, not when it is registered.
        primaryHelper?.setTargetProvider(object : TargetProvider {
            override val target: AnimTarget? get() {
                return findFirstVisibleHolder()
            }
        })

        adapter?.setPrimaryListener(primaryHelper)

        secondaryHelper = ListAnimController()
        secondaryHelper?.setTargetProvider(object : TargetProvider {
            override val target: AnimTarget? get() {
                // Matches the exact runtime class, so a subclass of SongCardsViewHolder is not
                // found here.
                return findHolderByClass(SongCardsViewHolder::class.java)
            }
        })
        adapter?.setSecondaryListener(secondaryHelper)

        tertiaryHelper = ListAnimController()
        tertiaryHelper?.setTargetProvider(object : TargetProvider {
            override val target: AnimTarget? get() {
                // The getter has a side effect: each lookup stores the chosen holder so the scroll
                // listener can compare it later.
                this@HeadlineBarHolder.currentHolder = findClosestCenterHolder()
                return this@HeadlineBarHolder.currentHolder
            }
        })

        adapter?.setClickListener(object : HeadlineAdapter.OnItemClickListener {
            // The position is dropped, and the click is ignored when no outer listener is set.
            override fun onItemClick(item: HolderItem, position: Int) {
                itemClickListener?.onItemClick(item)
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only once scrolling settles. If the row nearest the centre has a different
                // targetId than the tertiary controller's last target, that controller is paused
                // and resumed. currentHolder itself is updated only when the controller next reads
                // its target.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val holder = findClosestCenterHolder()
                    // Nothing happens until the tertiary provider has run at least once, because
                    // currentHolder starts as null.
                    if (this@HeadlineBarHolder.currentHolder != null && holder != null && holder.targetId != this@HeadlineBarHolder.currentHolder!!.targetId) {
                        this@HeadlineBarHolder.tertiaryHelper?.pause()
                        this@HeadlineBarHolder.tertiaryHelper?.resume()
                    }
                }
            }
        })

        recyclerView?.isNestedScrollingEnabled = false
        val viewConfiguration = ViewConfiguration.get(AppFacade.getApplication())
        // Falls back to 0 when no ViewConfiguration is returned, which turns the swipe check in
        // onTouch off.
        touchSlop = viewConfiguration?.scaledTouchSlop ?: 0
        // The fold listener is registered only on compact fold devices and only when the item
        // view's context is an Activity. Each fold change rebinds every row.
        if (FoldScaleHelper.isCompactFold()) {
            val activity = itemView.context
            if (activity != null && activity is Activity) {
                FoldableListenerHelper.registerScreenFoldListener(activity, object : FoldableHost.ScreenFoldListener {
                    override fun onScreenFoldChanged(newConfig: Config?) {
                        adapter?.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    private fun addSpacingDecoration() {
        // The three spacing values are given in dp and converted to pixels with the holder's
        // context.
        recyclerView?.addItemDecoration(
            ItemSpacingDecoration(
                DisplayUtils.dp2px(this.context, 15f),
                0,
                DisplayUtils.dp2px(this.context, 10f)
            )
        )
    }

    /**
     * 查找第一个可见的SongCardsViewHolder中的当前卡片
     */
    private fun findFirstVisibleHolder(): AnimTarget? {
        // Scans the visible range and returns the current card of the first SongCardsViewHolder it
        // finds, not the holder itself.
        if (recyclerView == null) {
            return null
        }
        val rvLayoutManager = recyclerView?.getLayoutManager()
        if (rvLayoutManager is LinearLayoutManager) {
            var firstVisiblePosition = rvLayoutManager.findFirstVisibleItemPosition()
            var lastVisiblePosition = rvLayoutManager.findLastVisibleItemPosition()

            // 确保position有效
            if (firstVisiblePosition < 0) firstVisiblePosition = 0
            // When nothing is laid out, both positions are -1, so clamping reduces the scan to
            // position 0 alone, whose holder may be null.
            if (lastVisiblePosition < 0) lastVisiblePosition = 0

            // The range is inclusive, so the last visible position is checked too.
            for (position in firstVisiblePosition..lastVisiblePosition) {
                val findViewHolderForAdapterPosition: RecyclerView.ViewHolder? =
                    recyclerView?.findViewHolderForAdapterPosition(position)

                if (findViewHolderForAdapterPosition != null) {
                    // 只查找SongCardsViewHolder
                    if (findViewHolderForAdapterPosition is SongCardsViewHolder) {
                        return findViewHolderForAdapterPosition.getCurrentCardHolder()
                    }
                }
            }
        }
        return null
    }


    /**
     * Returns the first visible holder whose class equals targetClass exactly and that also
     * implements AnimTarget. It returns null for a null class or when no visible holder matches.
     */
    private fun <T> findHolderByClass(targetClass: Class<T>?): AnimTarget? {
        if (targetClass == null) {
            return null
        }
        if (recyclerView == null) {
            return null
        }
        val rvLayoutManager = recyclerView?.getLayoutManager()
        if (rvLayoutManager is LinearLayoutManager) {
            var firstVisiblePosition = rvLayoutManager.findFirstVisibleItemPosition()
            var lastVisiblePosition = rvLayoutManager.findLastVisibleItemPosition()

            // 确保position有效
            if (firstVisiblePosition < 0) firstVisiblePosition = 0
            if (lastVisiblePosition < 0) lastVisiblePosition = 0

            for (position in firstVisiblePosition..lastVisiblePosition) {
                val findViewHolderForAdapterPosition: RecyclerView.ViewHolder? =
                    recyclerView?.findViewHolderForAdapterPosition(position)

                if (findViewHolderForAdapterPosition != null) {
                    val holderClass: Class<out RecyclerView.ViewHolder?> =
                        findViewHolderForAdapterPosition.javaClass


                    if (targetClass == holderClass && findViewHolderForAdapterPosition is AnimTarget) {
                        return findViewHolderForAdapterPosition
                    }
                }
            }
        }
        return null
    }

    // 查找可见项中距离屏幕中心最近的一项
    private fun findClosestCenterHolder(): TimedTarget? {
        // Half the smaller screen dimension is the reference value that each holder's delay is
        // measured against. It is computed before the null check.
        val dpVal = CoverLayoutHelper.getMinScreenSize(AppFacade.getApplication()) / 2
        var swipingCard: TimedTarget? = null
        if (recyclerView == null) {
            return null
        }
        val rvLayoutManager = recyclerView?.getLayoutManager()
        if (rvLayoutManager is LinearLayoutManager) {
            var firstVisiblePosition = rvLayoutManager.findFirstVisibleItemPosition()
            var lastVisiblePosition = rvLayoutManager.findLastVisibleItemPosition()

            if (firstVisiblePosition < 0) firstVisiblePosition = 0
            if (lastVisiblePosition < 0) lastVisiblePosition = 0

            // -1 means no candidate yet, so the first TimedTarget found is always taken.
            var minDis = -1

            for (position in firstVisiblePosition..lastVisiblePosition) {

                val findViewHolderForAdapterPosition: RecyclerView.ViewHolder? =
                    recyclerView?.findViewHolderForAdapterPosition(position)

                if (findViewHolderForAdapterPosition != null && findViewHolderForAdapterPosition is TimedTarget) {
                    val viewHolder: TimedTarget = findViewHolderForAdapterPosition
                    // The holder whose delay is closest to half the smaller screen dimension
                    // wins. For example, with dpVal 540 and delays 300 and 700, the distances are
                    // 240 and 160, so the second holder is chosen. Because the comparison is
                    // strict, a tie keeps the earlier position.
                    val delay = abs((dpVal - viewHolder.delay).toDouble()).toInt()
                    if (minDis == -1 || delay < minDis) {
                        swipingCard = viewHolder
                        minDis = delay
                    }
                }
            }
        }
        return swipingCard
    }


    override fun bind(entity: HeadlineEntity) {
        // Non-bar entities and empty data lists both hide the whole strip instead of showing an
        // empty row.
        if (entity == null) {
            this.contentView.setVisibility(View.GONE)
            return
        }
        if (entity is HeadlineBarEntity) {
            val songUiType = entity.songUiType
            val operateUiType = entity.operateUiType
            // 检查样式变化
            val hasChanged =
                (songUiType != this.songUiType || operateUiType != this.operateUiType)


            this.songUiType = songUiType
            this.operateUiType = operateUiType

            val dataList = entity.getDataList()
            if (dataList.isNullOrEmpty()) {
                this.contentView.setVisibility(View.GONE)
            } else {
                if (this.contentView.getVisibility() != View.VISIBLE) {
                    this.contentView.setVisibility(View.VISIBLE)
                }
                // The new items are set before any notify call, so each refresh path below draws
                // the new list.
                this.adapter?.setItems(dataList)
                // A song column update takes precedence over a headline update. Each flag is
                // cleared once consumed, so binding the same entity again falls back to a full
                // refresh.
                if (entity.isSongColumnUpdate) {
                    this.refreshAdapter()
                    entity.isSongColumnUpdate = false
                } else if (entity.isHeadlineUpdate) {
                    updateItems(hasChanged)
                    entity.isHeadlineUpdate = false
                } else {
                    this.adapter?.notifyDataSetChanged()
                }

                // 确保数据更新后重新查找中心对象
                recyclerView?.post(object : Runnable {
                    override fun run() {
                        tertiaryHelper?.refreshTarget()
                    }
                })
            }
        } else {
            this.contentView.setVisibility(View.GONE)
        }
    }

    private fun refreshAdapter() {
        this.adapter?.notifyDataSetChanged()
    }

    /**
     * A full refresh happens on an empty list, a style change or a missing position. Otherwise
     * only the rows after the group start are refreshed. For example, with 10 items and a group
     * start of 3, rows 4 to 9 are refreshed (start 4, count 6). With a group start of 9,
     * rangeStart is 10, which is not below 10, so the range becomes 0 with count 10, which is
     * every row.
     */
    private fun updateItems(hasChanged: Boolean) {
        val itemCount = adapter?.itemCount ?: 0
        if (itemCount == 0) {
            adapter?.notifyDataSetChanged()
            return
        }
        if (!hasChanged) {
            val headlinePos = adapter?.findVisiblePositionByType(
                recyclerView, 4
            ) ?: -1
            val songPos = adapter?.findGroupStart(4) ?: -1
            if (headlinePos == -1 || songPos == -1) {
                // 没有可见项或找不到分组起点时全部刷新
                adapter?.notifyDataSetChanged()
            } else {
                // 从分组起点的下一项开始刷新，越界时从头刷新
                val rangeStart = songPos + 1
                val position = if (rangeStart < itemCount) {
                    rangeStart
                } else {
                    0
                }
                adapter?.notifyItemRangeChanged(position, itemCount - position);
            }
        } else {
            adapter?.notifyDataSetChanged()
        }
    }


    override fun onViewHolderDetach() {
        // Stops all three controllers when the strip leaves its parent list.
        primaryHelper?.setShouldRun(false)
        secondaryHelper?.setShouldRun(false)
        tertiaryHelper?.setShouldRun(false)
    }

    override fun onToggle(flag: Boolean) {

    }

    override fun onViewHolderAttach() {
        primaryHelper?.setShouldRun(true)
        // Each controller is re-enabled and then made to look up its target again, because the
        // holders it pointed at may have been recycled while the strip was detached.
        primaryHelper?.refreshTarget()
        secondaryHelper?.setShouldRun(true)
        secondaryHelper?.refreshTarget()
        tertiaryHelper?.setShouldRun(true)
        tertiaryHelper?.refreshTarget()
    }

    /**
     * Claims the gesture only when the raw touch point lies inside the strip's on-screen bounds
     * and the horizontal distance between event.x and offsetX exceeds the touch slop. For example,
     * with a slop of 16, event.x 120 and offsetX 100, the distance is 20, so the result is true.
     */
    override fun onTouch(event: MotionEvent?, left: Int, top: Int, offsetX: Int, offsetY: Int): Boolean {
        if (event != null && this.contentView != null) {
            val rawX = event.rawX
            val rawY = event.rawY

            val rect = Rect()

            val location = IntArray(2)
            this.contentView.getLocationOnScreen(location)

            rect.set(
                location[0],
                location[1],
                location[0] + this.contentView.getWidth(),
                location[1] + this.contentView.getHeight()
            )

            // The difference is truncated to Int before abs is applied, so a distance of 16.9
            // counts as 16 and does not exceed a slop of 16.
            return rect.contains(rawX.toInt(), rawY.toInt()) && touchSlop != 0 && abs((event.x - offsetX).toInt().toDouble()) > touchSlop
        }
        return false
    }

    override fun onBindView() {
    }


    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)

        // shouldRun is set before resume or pause, so a resumed controller is already allowed to
        // run.
        this.primaryHelper?.setShouldRun(isVisible)
        this.secondaryHelper?.setShouldRun(isVisible)
        this.tertiaryHelper?.setShouldRun(isVisible)

        if (isVisible) {
            resume()
        } else {
            pause()
        }
    }

    /**
     * Resumes the three controllers in primary, secondary, tertiary order; pause uses the same
     * order.
     */
    private fun resume() {
        this.primaryHelper?.resume()
        this.secondaryHelper?.resume()
        this.tertiaryHelper?.resume()
    }

    private fun pause() {
        this.primaryHelper?.pause()
        this.secondaryHelper?.pause()
        this.tertiaryHelper?.pause()
    }

    /**
     * Receives the HolderItem from adapter clicks, without the row's position.
     */
    interface ItemClickListener {
        fun onItemClick(item: HolderItem?)
    }

}
