/*
 * Entity pairing a device model string with a screen aspect ratio.
 */
package com.zaltatro.dorvatia.allinone.common.foldable.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 本地检查设备实体
 */
class ModelInfo : BaseEntity {
    var model: String? = ""        //型号
    var screenRate: Float = 0f    //屏幕宽高比
}
