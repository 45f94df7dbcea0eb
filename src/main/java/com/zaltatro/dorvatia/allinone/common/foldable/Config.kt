/*
 * Plain entity holding optional screen sizes and whether the screen is currently expanded.
 */
package com.zaltatro.dorvatia.allinone.common.foldable

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 本地配置实体
 */
class Config : BaseEntity {
    var sizes: IntArray? = null            //尺寸
    var isExpandState: Boolean = false  //是否是展开状态
}
