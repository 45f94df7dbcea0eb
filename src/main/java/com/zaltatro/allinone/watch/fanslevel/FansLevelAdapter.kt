/*
 * Supplies the fans-level wheel with one text row per entry in levels, showing 0 as the all-levels
 * label and n as n级. The row at position selectedLevel is drawn black through Html.fromHtml.
 * Setting that position sends no notification, so the caller must redraw the wheel.
 */
package com.zaltatro.allinone.watch.fanslevel

import android.content.Context
import android.text.Html
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds
import com.zaltatro.dorvatia.allinone.common.widget.wheel.AbstractWheelTextAdapter

/**
 * 粉丝团滚轮数据适配器：展示全部等级、选中项高亮。
 */
class FansLevelAdapter(context: Context) :
    AbstractWheelTextAdapter(context, ResourceIds.LayoutRes.fans_level_wheel_item, 0) {

    private var levels: List<Int> = emptyList()
    /**
     * getItemText compares this against row positions, so it holds an index; FansLevelPicker
     * passes wheel.currentItem here.
     */
    private var selectedLevel: Int = 1

    init {
        setItemTextResource(ResourceIds.IdRes.fans_level_wheel_item_text)
    }

    fun setLevels(data: List<Int>) {
        levels = data
        notifyDataChangedEvent()
    }

    override fun getItemsCount(): Int = levels.size

    override fun getItemText(index: Int): CharSequence? {
        val level = levels[getDataPosition(index)]
        return if (selectedLevel == getDataPosition(index)) {
            Html.fromHtml("<font color=\"#000000\">${formatLevel(level)}</font>")
        } else {
            formatLevel(level)
        }
    }

    fun setSelectedLevel(level: Int) {
        selectedLevel = level
    }

    fun getDataPosition(index: Int): Int = index

    private fun formatLevel(level: Int): String =
        if (level == 0) "全部等级" else "${level}级"
}
