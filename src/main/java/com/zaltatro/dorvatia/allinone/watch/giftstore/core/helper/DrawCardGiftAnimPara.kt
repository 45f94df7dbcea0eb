/*
 * Mutable holder, with zero or empty defaults, for draw-card gift animation values;
 * DrawCardGiftManager keeps one in animPara, and topic requests parse into it.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class DrawCardGiftAnimPara(
    var level: Long = 0,
    var levelName: String = "",
    var num: Long = 0,
    var numDesc: String = "",
    var status: Boolean = false,
    var btnText: String = "",
    var btnUrl: String = "",
    var giftId: Long = 0,
    var loop: Long = 0,
    var pic: String = ""
) : BaseEntity
