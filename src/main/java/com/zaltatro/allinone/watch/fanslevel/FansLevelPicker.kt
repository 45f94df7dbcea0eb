/*
 * Drives a five-row WheelView that lists every level from minLevel to maxLevel inclusive. bindView
 * must run first: it finds the wheel, attaches the adapter and registers the listeners, and the
 * selection methods do nothing before it. On each change, and again when a scroll ends, the
 * adapter's highlighted position is set to the wheel's current item and the wheel is redrawn.
 * scrolling records whether a scroll is in progress.
 */
package com.zaltatro.allinone.watch.fanslevel

import android.content.Context
import android.view.View
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds
import com.zaltatro.dorvatia.allinone.common.widget.wheel.OnWheelChangedListener
import com.zaltatro.dorvatia.allinone.common.widget.wheel.OnWheelScrollListener
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelView

/**
 * 设置粉丝团的滚轮控件：处理滚轮状态和数据变更。
 */
class FansLevelPicker(
    private val context: Context,
    private val minLevel: Int,
    private val maxLevel: Int,
) {
    /**
     * Filled once in init; index i holds minLevel + i, which is how wheel positions map back to
     * levels.
     */
    private val levels = mutableListOf<Int>()

    private var wheelView: WheelView? = null
    private var adapter: FansLevelAdapter? = null
    private var scrolling: Boolean = false

    init {
        initLevels()
    }

    /**
     * Reads the level at the wheel's current position, or 0 before bindView.
     */
    val selectedLevel: Int
        get() = wheelView?.let { levels[it.currentItem] } ?: 0

    fun isScrolling(): Boolean = scrolling

    fun bindView(view: View) {
        wheelView = (view.findViewById<View>(ResourceIds.IdRes.fans_level_wheel) as WheelView).apply {
            setVisibleItems(5)
            addChangingListener(object : OnWheelChangedListener {
                override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                    onWheelChanged(wheel)
                }
            })
            addScrollingListener(object : OnWheelScrollListener {
                override fun onScrollingStarted(wheel: WheelView) {
                    scrolling = true
                }

                // Applies the highlight again once scrolling stops, using the item the wheel
                // settled on.
                override fun onScrollingFinished(wheel: WheelView) {
                    scrolling = false
                    onWheelChanged(wheel)
                }
            })
        }

        // The adapter receives the same list instance that init filled.
        adapter = FansLevelAdapter(context).apply { setLevels(levels) }
        wheelView?.setViewAdapter(adapter)
    }

    fun setSelectedLevel(level: Int) {
        // A level outside minLevel..maxLevel falls back to level 1, or to minLevel when 1 is outside that range.
        val lvl = if (level >= minLevel && level <= maxLevel) level else if (1 in minLevel..maxLevel) 1 else minLevel
        // Example: with minLevel 0 and maxLevel 10, level 3 is at index 3. The highlight then
        // takes the position the wheel actually reports.
        wheelView?.let { wheel ->
            wheel.setCurrentItem(levels.indexOf(lvl))
            adapter?.setSelectedLevel(wheel.currentItem)
            wheel.invalidateWheel(false)
        }
    }

    private fun onWheelChanged(wheel: WheelView) {
        // Expects the FansLevelAdapter set in bindView; any other adapter makes this cast throw.
        val curAdapter = wheel.viewAdapter as FansLevelAdapter
        curAdapter.setSelectedLevel(curAdapter.getDataPosition(wheel.currentItem))
        wheel.invalidateWheel(false)
    }

    private fun initLevels() {
        // The range is inclusive; a minLevel above maxLevel leaves levels empty.
        for (lvl in minLevel..maxLevel) {
            levels.add(lvl)
        }
    }

    companion object
}
