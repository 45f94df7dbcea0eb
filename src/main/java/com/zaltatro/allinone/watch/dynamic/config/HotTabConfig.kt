/*
 * Caches the hot-tab settings read from FAConstant: the start tab index, two play switches, two
 * names and the server hot-tab switch. ensureLoaded reads all of them once, on the first getter
 * call that needs them. setHotTabMode instead stores the given tab index, reads the rest and also
 * marks the cache loaded. getStartTabIndex is the only getter that never loads, so it returns -1
 * until one of the two loading paths has run.
 */
package com.zaltatro.allinone.watch.dynamic.config

import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 热门动态 Tab 配置
 */
object HotTabConfig {

    // ==================== 缓存字段 ====================
    private var initializedHotTabMode = -1
    /**
     * Set from isDynamicsHotListAutoPlayEnabled. It is true until loaded.
     */
    private var cacheEnabled = true
    /**
     * Set from isUserDynamicVideoFullPlay. DynamicsRouter.openDynamicDetail uses it to choose
     * between the full-screen pager and per-type routing.
     */
    private var listEnabled = true
    private var hotTabEnabled = false
    private var hotTabTitle: String? = ""
    private var hotTabSubtitle: String? = ""
    /**
     * Once true, ensureLoaded returns at once, and values change only through setHotTabMode.
     */
    private var initialized = false

    // ==================== 私有方法 ====================
    private fun ensureLoaded() {
        if (initialized) return
        initializedHotTabMode = FAConstant.getStartTabIndex()
        loadHotTabConfig()
        hotTabEnabled = FAConstant.getIntConfig(FAConstantKey.fx_dynamics_hot_tab_enable) == 1
        initialized = true
    }

    /**
     * Shared by both loading paths. It does not touch the tab index or the hot-tab switch.
     */
    private fun loadHotTabConfig() {
        cacheEnabled = FAConstant.isDynamicsHotListAutoPlayEnabled()
        listEnabled = FAConstant.isUserDynamicVideoFullPlay()
        hotTabTitle = FAConstant.getDynamicsHotNameControl()
        hotTabSubtitle = FAConstant.getDynamicsHot2NameControl()
    }

    /** 不触发加载，直接返回当前值 */
    @JvmStatic
    fun getStartTabIndex(): Int {
        return initializedHotTabMode
    }

    // ==================== 对外接口 ====================
    
    @JvmStatic
    fun isHotTabMode(): Boolean {
        ensureLoaded()
        // Only a start tab index of 2 counts as hot-tab mode.
        return initializedHotTabMode == 2
    }

    @JvmStatic
    fun setHotTabMode(tabIndex: Int) {
        // Sets the mode directly, reads the hot tab switch and marks the config loaded, so
        // ensureLoaded never reads the start tab afterwards.
        initializedHotTabMode = tabIndex
        loadHotTabConfig()
        hotTabEnabled = FAConstant.getIntConfig(FAConstantKey.fx_dynamics_hot_tab_enable) == 1
        initialized = true
    }

    /**
     * A constant false. Nothing is loaded.
     */
    @JvmStatic
    fun isFeatureDisabled(): Boolean = false

    /**
     * 进入热门 Tab 模式的条件：
     * 1. 接口配置 fx_dynamics_hot_tab_enable = 1
     * 2. AppRuntime.isDorvatiaApp() 为 true
     */
    @JvmStatic
    fun isHotTabEnabled(): Boolean {
        ensureLoaded()
        // Returns false outside the Dorvatia app even when the server switch is 1.
        if (!AppRuntime.isDorvatiaApp()) return false
        return hotTabEnabled
    }

    @JvmStatic
    fun isCacheEnabled(): Boolean {
        ensureLoaded()
        return cacheEnabled
    }

    @JvmStatic
    fun isListEnabled(): Boolean {
        ensureLoaded()
        return listEnabled
    }

    /**
     * Tab 标题文案：取副标题，若为空则兜底"热门动态"
     */
    @JvmStatic
    fun getHotTabTitle(): String {
        ensureLoaded()
        val title = hotTabSubtitle
        // A null and an empty subtitle both fall back to the default text.
        return if (title.isNullOrEmpty()) "热门动态" else title
    }

}
