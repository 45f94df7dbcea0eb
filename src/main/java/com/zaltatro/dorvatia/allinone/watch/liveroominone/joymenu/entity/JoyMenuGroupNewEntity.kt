/*
 * Mutable group entity holding a key, title, jump type and link, layout counts and four nullable
 * JoyMenuItemEntity lists.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * gotoType defaults to 99; ordered alone is nullable.
 */
class JoyMenuGroupNewEntity(
    var moduleKey: String = "",
    var title: String = "",
    var gotoType: Int = 99,
    var gotoLink: String = "",
    var ordered: Int? = 0,
    var moduleType: Int = 0,
    var recommendOption: Int = 0,
    var recommendRows: Int = 0,
    var contentRows: Int = 0,
    var maxFunctions: Int = 0,
    var recommendList: List<JoyMenuItemEntity>? = null,
    var contentList: List<JoyMenuItemEntity>? = null,
    var playRecommendList: List<JoyMenuItemEntity>? = null,
    var playContentList: List<JoyMenuItemEntity>? = null
) : BaseEntity {

    /**
     * Not a constructor parameter, so it starts null.
     */
    var data: Any? = null;
}
