/*
 * Holds a tip to show for an H5 page, with a display time that defaults to 5000 ms.
 */
package com.zaltatro.dorvatia.allinone.watch.browser.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FxH5ShowTipsEntity : BaseEntity {
    //功能id
    var funcId = ""

    //提示文字
    var text = ""

    //提示时长 毫秒
    var duration = 5000L
}
