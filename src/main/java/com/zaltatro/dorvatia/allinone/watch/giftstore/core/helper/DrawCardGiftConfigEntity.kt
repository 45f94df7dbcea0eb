/*
 * Entrance configuration parsed from the entrance request; its show flag, false by default, drives
 * DrawCardGiftManager.isEntranceShown.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class DrawCardGiftConfigEntity(
    var show: Boolean = false,
    var giftNum: Long = 0,
    var pic: String = "",
    var windowSec: Long = 0,
    var name: String = "",
    var desc: String = "",
    var btnUrl: String = ""
) : BaseEntity
