/*
 * Reports whether scroll search shows the default search, using an int config read once on first
 * use of the object; only 1 counts as on.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 滚屏搜索相关方法
 */
object ScrollSearchHelper {

    private var showDefaultSearchFlag: Int = FAConstant.getIntConfig(FAConstantKey.fx_search_scroll_show_default_search)

    @JvmStatic
    fun handleKeyword(keyword: String) {
    }

    @JvmStatic
    fun isScrollShowDefaultSearch(): Boolean {
        return showDefaultSearchFlag == 1
    }
}
