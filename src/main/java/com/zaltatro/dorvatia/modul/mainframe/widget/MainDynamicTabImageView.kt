/*
 * Shows a main-frame tab icon from the skin resources, switching between checked and unchecked
 * images by the selected state, and falls back to a default drawable resource. Callers chain
 * setIconKey, setIconGroup and setDefaultResId, then call refresh. refresh looks the icon up in
 * DynamicStyleManager once and caches the result, including a fallback marker when nothing usable
 * is found. Any exception during loading ends in the default resource.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import com.zaltatro.dorvatia.allinone.common.widget.ImageViewCompat
import com.zaltatro.dorvatia.dynamicstyle.DynamicStyleManager
import com.zaltatro.dorvatia.dynamicstyle.DynamicZipEntity
import java.io.File

/**
 * 主框架Tab用的动态换肤资源view
 */
class MainDynamicTabImageView : ImageViewCompat {

    private var iconKey: String? = ""
    private var iconGroup: String? = ""
    private var defaultResId = 0

    /**
     * Once true, refresh does nothing until applyDefaultIcon clears it.
     */
    private var dynamicApplied = false
    /**
     * Cached lookup result. A DefaultIconEntity marks a key that failed, so later refreshes go
     * straight to the default icon without asking the manager again.
     */
    private var iconEntity: DynamicZipEntity.DynamicIconEntity? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun setIconKey(key: String?) : MainDynamicTabImageView {
        iconKey = key
        return this
    }

    fun setIconGroup(group: String?) : MainDynamicTabImageView {
        iconGroup = group
        return this
    }

    fun setDefaultResId(resId: Int): MainDynamicTabImageView {
        this.defaultResId = resId
        return this
    }

    /**
     * Every fallback path calls this. It clears dynamicApplied, so the next refresh runs the
     * lookup path again.
     */
    fun applyDefaultIcon() {
        dynamicApplied = false
        setImageResource(defaultResId)
    }

    private fun loadDynamicIcon() {
        if (isDynamicApplied()) { // 如果动态换肤资源已经应用，则不再处理
            return
        }
        if (iconKey.isNullOrEmpty()) {
            applyDefaultIcon()
            return
        }

        if (iconEntity == null) { // 动态换肤资源
            iconEntity = DynamicStyleManager.getInstance(context).getIconEntity(iconKey, iconGroup)
        }
        if (iconEntity == null) { // 设置默认资源
            iconEntity = DynamicZipEntity.DefaultIconEntity()
        }

        if (iconEntity == null || iconEntity is DynamicZipEntity.DefaultIconEntity) {
            applyDefaultIcon()
            return
        }

        // Both images are read from the tabbar folder of the skin resources. If either one is
        // missing, the entity is replaced by the fallback marker so the key is not tried again.
        val normalDrawable = DynamicStyleManager.getInstance(context).getDrawable(
            "tabbar" + File.separator + iconEntity?.uncheckedImg
        )
        val selectedDrawable = DynamicStyleManager.getInstance(context).getDrawable(
            "tabbar" + File.separator + iconEntity?.checkedImg
        )
        if (normalDrawable == null || selectedDrawable == null) {
            iconEntity = DynamicZipEntity.DefaultIconEntity()
            applyDefaultIcon()
            return
        }
        // state_selected picks the checked image and the negated state picks the unchecked one, so
        // setSelected alone switches the tab's icon.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_selected),
            selectedDrawable
        )
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_selected),
            normalDrawable
        )
        setImageDrawable(stateListDrawable)
        dynamicApplied = true
    }

    fun refresh() {
        runCatching { loadDynamicIcon() }.getOrElse {
            applyDefaultIcon()
        }
    }

    fun isDynamicApplied() = dynamicApplied
}
